/*
 * Sets up a printer-connecting dialog: centred horizontally, with a 40dp margin, and not closed by
 * a touch outside it.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R

class PrinterTipDialogBuilder(context: Context) :
    BaseBuilder(context, R.layout.dialog_printer_connecting) {

    init {
        setViewGravity(Gravity.CENTER_HORIZONTAL)
        setCanceledOnTouchOutside(false)
        setMargin(DisplayUtil.dp2px(40f))
    }

    /**
     * 刷新
     */
    fun refreshUi() {
        contentView
    }

}
