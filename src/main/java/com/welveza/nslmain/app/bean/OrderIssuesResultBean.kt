/*
 * Holds one issue of an order result: category, type and issue string.
 */
package com.welveza.nslmain.app.bean

class OrderIssuesResultBean(
        var lotteryCategoryId:Int,
        var type:Int,
        var issue:String,
)
