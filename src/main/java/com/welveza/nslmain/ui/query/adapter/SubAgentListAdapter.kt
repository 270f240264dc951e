/*
 * Lists sub-agents with name, mobile, balance and sales, and opens a detail screen from each row's
 * arrow icon. The owner sets currentAgentType, which is passed to Navigator.navToSubAgentDetail
 * with the member id.
 */
package com.welveza.nslmain.ui.query.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.Navigator
import com.welveza.nslmain.app.bean.SubAgentListItemBean
import com.welveza.nslmain.ui.NSLAppManager

class SubAgentListAdapter : BaseQuickAdapter<SubAgentListItemBean, BaseViewHolder>(R.layout.nsl_list_item_subagent) {
    /**
     * Read when the arrow is clicked, not at bind time, so a change also applies to rows already
     * on screen.
     */
    var currentAgentType = 0

    override fun convert(helper: BaseViewHolder, item: SubAgentListItemBean?) {
        val vListItemTitle = helper.getView<TextView>(R.id.vListItemTitle)
        val vListItemDescription = helper.getView<TextView>(R.id.vListItemDescription)
        val vListItemBalance = helper.getView<TextView>(R.id.vListItemBalance)
        val vListItemSales = helper.getView<TextView>(R.id.vListItemSales)
        val vListItemNext = helper.getView<ImageView>(R.id.vListItemNext)

        item?.let {
            vListItemTitle.text = it.userName
            vListItemDescription.text = it.mobile
            // The label text comes from NSLAppManager for the row's context, followed by the
            // formatted amount and " R".
            vListItemBalance.text = NSLAppManager.get().getString(helper.itemView.context,R.string.account_balance_title) + HYPriceUtil.wrapPriceWithComma(it.balance) + " R"
            vListItemSales.text =NSLAppManager.get().getString(helper.itemView.context, R.string.sales_title) + HYPriceUtil.wrapPriceWithComma(it.sales) + " R"
        }

        // Set even for a null item; such a click does nothing.
        vListItemNext.setOnClickListener { view ->
            item?.let {
                Navigator.navToSubAgentDetail(view.context, it.memberId, currentAgentType)
            }
        }
    }

}
