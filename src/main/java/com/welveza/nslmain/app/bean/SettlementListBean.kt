/*
 * Wraps one page of settlement items together with its paging counts.
 */
package com.welveza.nslmain.app.bean

data class SettlementListBean(
        var page:Int,
        var pageSize:Int,
        var totalCount:Int,
        var pageCount:Int,
        var data:ArrayList<SettlementListItemBean>
)
