/*
 * Describes one lottery game by its type code and name, with its maximum amount, price and price
 * unit.
 */
package com.welveza.nslmain.app.bean

data class LotteryTypeBean(
    var id: Int,
    var gameType: Int,
    var name: String,
    var maxAmount: Double,
    var price: String,
    var priceUnit: Int
)
