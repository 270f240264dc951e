/*
 * Shows a centred pay-password dialog with 40dp margins that ignores outside taps. refreshUi must
 * run after the content view exists so that it can look up vPayPwd. Until then, getInputContent
 * returns an empty string and clearContent does nothing.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.view.NSLCustomPayEditText

class InputPayPwdDialogBuilder(context: Context) : BaseBuilder(context, R.layout.dialog_input_pay_pwd) {

    private var vPayPwd: NSLCustomPayEditText? = null

    init {

        setViewGravity(Gravity.CENTER_HORIZONTAL)

        setCanceledOnTouchOutside(false)

        setMargin(DisplayUtil.dp2px(40f))
    }

    fun refreshUi() {

        contentView?.let {

            vPayPwd = it.findViewById(R.id.vPayPwd)
        }
    }

    fun getInputContent(): String = vPayPwd?.text?.toString() ?: ""

    fun clearContent() {

        vPayPwd?.setText("")
    }
}
