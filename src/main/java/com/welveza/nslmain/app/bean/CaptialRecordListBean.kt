/*
 * One page of account-change records, with page number, page size and totals.
 */
package com.welveza.nslmain.app.bean

data class CaptialRecordListBean (
    var page:Int,     //页数
    var pageSize:Int, //一页显示多少条
    var totalCount:Int, //总共多少条
    var pageCount:Int,  //总共多少页
    var data:ArrayList<CaptialRecordListItemBean>
)
