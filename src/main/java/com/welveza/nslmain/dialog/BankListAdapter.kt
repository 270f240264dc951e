/*
 * Binds each BankListItemBean to a list_item_bank row by showing its name in vListItemTitle. A
 * null item sets no text, so the row keeps whatever it showed before.
 */
package com.welveza.nslmain.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.BankListItemBean

class BankListAdapter : BaseQuickAdapter<BankListItemBean, BaseViewHolder>(R.layout.list_item_bank, null) {

    override fun convert(helper: BaseViewHolder, item: BankListItemBean?) {

        val vListItemTitle = helper.getView<TextView>(R.id.vListItemTitle)

        item?.let {

            vListItemTitle.text = it.name
        }
    }
}
