/*
 * Groups an order's header fields with its issue list and detail list, both mutable ArrayLists.
 */
package com.welveza.nslmain.app.bean

class OrderResultBean(
        var orderId:String,
        var orderCode:String,
        var time:String,
        var userName:String,
        var totalAmount:Double,
        var issues:ArrayList<OrderIssuesResultBean>,
        var details:ArrayList<OrderDetailResultBean>
)
