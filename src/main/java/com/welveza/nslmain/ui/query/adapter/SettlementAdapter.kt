/*
 * Renders one settlement record per row: its date in a plain TextView and eight amounts, each as
 * the description of an NSLListItemStyle1 view. Each amount goes through
 * HYPriceUtil.wrapPriceWithComma and gets a " R" suffix. The list and its data are supplied by
 * whoever owns this adapter; it only binds.
 */
package com.welveza.nslmain.ui.query.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.SettlementListItemBean
import com.welveza.nslmain.app.view.NSLListItemStyle1

class SettlementAdapter : BaseQuickAdapter<SettlementListItemBean, BaseViewHolder>(R.layout.nsl_list_item_settlement) {
    override fun convert(helper: BaseViewHolder, item: SettlementListItemBean?) {
        // All nine views are fetched by id on every bind before the item is checked.
        val vListItemDate = helper.getView<TextView>(R.id.vListItemDate)
        val vListItemTopUp = helper.getView<NSLListItemStyle1>(R.id.vListItemTopUp)
        val vListItemWithdrawal = helper.getView<NSLListItemStyle1>(R.id.vListItemWithdrawal)
        val vListItemWithdrawalRefund = helper.getView<NSLListItemStyle1>(R.id.vListItemWithdrawalRefund)
        val vListItemSales = helper.getView<NSLListItemStyle1>(R.id.vListItemSales)
        val vListItemComsales = helper.getView<NSLListItemStyle1>(R.id.vListItemComsales)
        val vListItemPayout = helper.getView<NSLListItemStyle1>(R.id.vListItemPayout)
        val vListItemComPay = helper.getView<NSLListItemStyle1>(R.id.vListItemComPay)
        val vListItemCancel = helper.getView<NSLListItemStyle1>(R.id.vListItemCancel)

        // Nothing is written for a null item, so the views keep whatever they showed before.
        item?.let {
            vListItemDate.text = it.date
            vListItemTopUp.setDescription(HYPriceUtil.wrapPriceWithComma(it.topUp) + " R")
            vListItemWithdrawal.setDescription(HYPriceUtil.wrapPriceWithComma(it.withdrawal) + " R")
            // The refund row reads the bean field spelled withdrawlRefund.
            vListItemWithdrawalRefund.setDescription(HYPriceUtil.wrapPriceWithComma(it.withdrawlRefund) + " R")
            vListItemSales.setDescription(HYPriceUtil.wrapPriceWithComma(it.sales) + " R")
            // comsales and comPay feed their own rows, separate from sales and payout.
            vListItemComsales.setDescription(HYPriceUtil.wrapPriceWithComma(it.comsales) + " R")
            vListItemPayout.setDescription(HYPriceUtil.wrapPriceWithComma(it.payout) + " R")
            vListItemComPay.setDescription(HYPriceUtil.wrapPriceWithComma(it.comPay) + " R")
            vListItemCancel.setDescription(HYPriceUtil.wrapPriceWithComma(it.cancel) + " R")
        }
    }

}
