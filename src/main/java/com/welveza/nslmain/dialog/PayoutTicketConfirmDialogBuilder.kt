package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.transaction.adapter.PayoutTicketOrderInfoListAdapter

class PayoutTicketConfirmDialogBuilder(context: Context) :
    BaseBuilder(context, R.layout.dialog_payout_ticket_confirm) {

    init {
        this.setViewGravity(Gravity.CENTER_HORIZONTAL)
        this.setCanceledOnTouchOutside(false)
        this.setMargin(DisplayUtil.dp2px(40f))
    }

    /**
     * ticketNo is shown after the "Ticket NO.:" label through its toString. Each call installs a
     * fresh layout manager and a newly constructed adapter, replacing earlier ones, and does
     * nothing while contentView is null.
     */
    fun refreshOrderInfo(ticketNo: Any) {
        contentView?.apply {
            val vPayTicketNo: TextView = this.findViewById(R.id.vPayTicketNo)
            val vPayAmount: TextView = this.findViewById(R.id.vPayAmount)
            val vPayoutList: RecyclerView = this.findViewById(R.id.vPayoutList)
            vPayTicketNo.text = "Ticket NO.:$ticketNo"
            vPayoutList.layoutManager = LinearLayoutManager(context)
            vPayoutList.adapter = PayoutTicketOrderInfoListAdapter()
        }
    }
}
