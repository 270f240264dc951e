/*
 * Shows a payout result message in a dialog that is centered horizontally, has a 40 dp margin and
 * ignores outside touches, with the message supplied later through refreshUi.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R

class PayoutResultDialogBuilder(context: Context) :
    BaseBuilder(context, R.layout.dialog_payout_result) {
    init {
        this.setViewGravity(Gravity.CENTER_HORIZONTAL)
        this.setCanceledOnTouchOutside(false)
        this.setMargin(DisplayUtil.dp2px(40f))
    }

    /**
     * Puts text into the result TextView; null leaves it blank, and nothing happens while
     * contentView is null.
     */
    fun refreshUi(text: String?) {
        contentView?.apply {
            val vPayoutResultText: TextView = this.findViewById(R.id.vPayoutResultText)
            vPayoutResultText.text = text
        }
    }
}
