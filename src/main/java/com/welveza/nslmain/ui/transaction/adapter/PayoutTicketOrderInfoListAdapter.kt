/*
 * Adapter for payout ticket order info rows, with untyped items; each row holds a line TextView
 * and an amount TextView, which convert looks up by id.
 */
package com.welveza.nslmain.ui.transaction.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welveza.nslmain.R

class PayoutTicketOrderInfoListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.nsl_list_item_payout_ticket_order_info, null) {

    override fun convert(helper: BaseViewHolder, item: Any?) {

        // 奖金线路
        helper.getView<TextView>(R.id.vPayoutListLine)

        // 奖金金额
        helper.getView<TextView>(R.id.vPayoutListAmount)
    }

}
