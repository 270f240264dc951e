/*
 * Binds each transaction record to a row showing its name, code, time and amount, the amount
 * formatted by HYPriceUtil.wrapPriceWithComma with a " R" suffix. TransactionRecordListFragment
 * supplies the pages and drives its load-more state.
 */
package com.welveza.nslmain.ui.query.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.TransactionRecordListItemBean

class TransactionRecordListAdapter : BaseQuickAdapter<TransactionRecordListItemBean, BaseViewHolder>(R.layout.nsl_list_item_transaction_record) {
    override fun convert(helper: BaseViewHolder, item: TransactionRecordListItemBean?) {
        val vListItemTitle = helper.getView<TextView>(R.id.vListItemTitle)
        val vListItemNumber = helper.getView<TextView>(R.id.vListItemNumber)
        val vListItemTime = helper.getView<TextView>(R.id.vListItemTime)
        val vListItemMoney = helper.getView<TextView>(R.id.vListItemMoney)

        // A null item writes nothing, leaving the views as they were.
        item?.let {
            vListItemTitle.text = it.transName
            vListItemNumber.text = it.code
            vListItemTime.text = it.transTime
            vListItemMoney.text = HYPriceUtil.wrapPriceWithComma(it.amount) + " R"
        }
    }
}
