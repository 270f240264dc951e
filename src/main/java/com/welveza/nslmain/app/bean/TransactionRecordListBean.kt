package com.welveza.nslmain.app.bean

/**
 * 交易记录实体类
 */
data class TransactionRecordListBean(
    var page: Int,
    var pageSize: Int,
    var totalCount: Int,
    var pageCount: Int,
    var data: ArrayList<TransactionRecordListItemBean>
)
