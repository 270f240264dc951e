/*
 * One row of a transaction record list, holding every field as a string.
 */
package com.welveza.nslmain.app.bean

data class TransactionRecordListItemBean(
    var operation: String,
    var transName: String,
    var code: String,
    var transTime: String,
    var amount: String
)
