/*
 * Holds one detail line of an order result; multiple defaults to 1 when omitted.
 */
package com.welveza.nslmain.app.bean

class OrderDetailResultBean(
        var type: Int,
        var playType: Int,
        var playTypeName: String,
        var channel: String,
        var amount: Double,
        var price: Double,
        var multiple: Int = 1,
        var num: String,
        var quality: Int
)
