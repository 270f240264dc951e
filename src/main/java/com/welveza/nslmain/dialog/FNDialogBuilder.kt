/*
 * Sets up the dialog_fn dialog through BaseBuilder setters in init, giving it view gravity 2, no
 * margin and dismissal on an outside tap.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R

class FNDialogBuilder(context: Context) : BaseBuilder(context, R.layout.dialog_fn) {

    init {

        setViewGravity(2)

        setCanceledOnTouchOutside(true)

        setMargin(DisplayUtil.dp2px(0f))
    }

    fun refreshUi() {

        contentView?.let {

        }
    }
}
