/*
 * One page of draw results plus page, size and count totals.
 */
package com.welveza.nslmain.app.bean

data class DrawResultListBean (
    var page:Int,
    var pageSize:Int,
    var totalCount:Int,
    var pageCount:Int,
    //列表
    var data:ArrayList<DrawResultBean>
    )
