package com.welveza.nslmain.app.bean

/**
 * One page of sub-agents with paging totals for the whole list.
 */
data class SubAgentListBean(
    var page: Int,
    var pageSize: Int,
    var totalCount: Int,
    var pageCount: Int,
    var data: ArrayList<SubAgentListItemBean>
)
