package com.welveza.nslmain.app.bean

/**
 * 今日收支实体类
 */
data class TodayStatisticsBean(
    var sales: String,
    var payout: String,
    var commission: String,
    var topUp: String,
    var withdrawal: String
)
