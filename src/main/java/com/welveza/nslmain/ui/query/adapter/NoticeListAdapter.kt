package com.welveza.nslmain.ui.query.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welveza.nslmain.R

class NoticeListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.nsl_list_item_draw_result) {
    /**
     * Binds nothing, so rows show the draw-result layout as inflated.
     */
    override fun convert(helper: BaseViewHolder, item: Any?) {

    }
}
