package com.welveza.nslmain.app.bean

/**
 * One page of top-up applications with paging totals for the whole list.
 */
data class RechargeListBean(
    var page: Int,
    var pageSize: Int,
    var totalCount: Int,
    var pageCount: Int,
    var data: ArrayList<RechargeListItemBean>
)
