/*
 * Describes one draw period of a lottery category, with its price and its draw, start and end
 * times kept as strings.
 */
package com.welveza.nslmain.app.bean

class LotteryPeriodBean(
    var id: Int,
    var lotteryCategoryId: Int,
    var game: Int,
    var period: String,
    var price: String,
    var drawTime: String,
    var startTime: String,
    var endTime: String
)
