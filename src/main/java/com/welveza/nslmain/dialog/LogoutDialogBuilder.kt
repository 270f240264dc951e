/*
 * Sets up a dialog from the logout layout, centered horizontally with a 40 dp margin and not
 * dismissed by an outside touch; it adds nothing else.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R

class LogoutDialogBuilder(context: Context) : BaseBuilder(context, R.layout.dialog_logout) {
    init {
        this.setViewGravity(Gravity.CENTER_HORIZONTAL)
        this.setCanceledOnTouchOutside(false)
        this.setMargin(DisplayUtil.dp2px(40f))
    }
}
