/*
 * Holds one order list row; getTicketNumber splits num1 on "+", so "1+2+3" gives 3, and an empty
 * num1 still gives 1.
 */
package com.welveza.nslmain.app.bean

class OrderListItemBean(
        var index:Int,
        var lotteryCategoryId:Int,
        var periodId:Int,
        var playType:Int,
        var num1:String,
        var num2:String,
        var totalAmount:Long,
        var channel:String,
) {
    // 注数：num1 中以 "+" 分隔的段数
    fun getTicketNumber() = num1.split("+").size
}
