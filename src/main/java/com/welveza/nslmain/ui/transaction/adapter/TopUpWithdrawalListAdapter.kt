/*
 * Binds each capital record to a list row, writing its type name, target user name, date and
 * formatted amount followed by " R" into the row's TextViews.
 */
package com.welveza.nslmain.ui.transaction.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.CaptialRecordListItemBean

class TopUpWithdrawalListAdapter : BaseQuickAdapter<CaptialRecordListItemBean, BaseViewHolder>(R.layout.nsl_list_item_topup_withdrawal, null) {

    override fun convert(helper: BaseViewHolder, item: CaptialRecordListItemBean?) {

        // 消息标题
        helper.getView<TextView>(R.id.vListItemTitle)

        // 用户名称
        helper.getView<TextView>(R.id.vListItemUsername)

        // 时间
        helper.getView<TextView>(R.id.vListItemDate)

        // 金额
        helper.getView<TextView>(R.id.vListItemAmount)

        // A null item leaves the row's TextViews as they are.
        item?.apply {

            // 消息标题
            helper.getView<TextView>(R.id.vListItemTitle).text = this.typeName

            // 用户名称
            helper.getView<TextView>(R.id.vListItemUsername).text = when (targetUserName) {
                // A null targetUserName becomes an empty string, so a recycled row never keeps a
                // previous user's name.
                null -> ""
                else -> targetUserName
            }

            // 时间
            helper.getView<TextView>(R.id.vListItemDate).text = this.date

            // 金额
            helper.getView<TextView>(R.id.vListItemAmount).text = "${HYPriceUtil.wrapPriceWithComma(amount)} R"
        }
    }
}
