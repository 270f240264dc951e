/*
 * Builds a centred confirmation dialog with 40dp margins that an outside tap does not close.
 * refreshAmount writes the amount, formatted by HYPriceUtil.wrapPriceWithComma with an " R"
 * suffix, into vCopyTicketAmount. It does nothing while contentView is null.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R

class CopyTicketConfirmDialogBuilder(context: Context) : BaseBuilder(context, R.layout.dialog_copy_ticket_confirm) {

    init {

        setViewGravity(Gravity.CENTER_HORIZONTAL)

        setCanceledOnTouchOutside(false)

        setMargin(DisplayUtil.dp2px(40f))
    }

    fun refreshAmount(amount: String?) {

        contentView?.let {

            val textView = it.findViewById<TextView>(R.id.vCopyTicketAmount)

            textView.text = "${HYPriceUtil.wrapPriceWithComma(amount)} R"
        }
    }
}
