/*
 * Binds notice items to the nsl_list_item_notice row for a BaseQuickAdapter list.
 */
package com.welveza.nslmain.ui.query.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welveza.nslmain.R
import com.welveza.nslmain.app.bean.NoticeListItemBean

class NoticeListAdapter : BaseQuickAdapter<NoticeListItemBean, BaseViewHolder>(R.layout.nsl_list_item_notice) {
    /**
     * Shows the notice's title, date and body.
     */
    override fun convert(helper: BaseViewHolder, item: NoticeListItemBean?) {
        // For a null item all three views receive null, which TextView shows as empty text.
        helper.setText(R.id.vListItemTitle, item?.title)
            .setText(R.id.vListItemTime, item?.date)
            .setText(R.id.vListItemDescription, item?.body)
    }
}
