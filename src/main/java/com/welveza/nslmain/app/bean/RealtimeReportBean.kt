/*
 * Bundles balance figures as strings with a nested today-statistics bean.
 */
package com.welveza.nslmain.app.bean

class RealtimeReportBean(
        var cash:String,//会员余额
        var bonus:String,//会员奖金
        var loan:String,
        var debt:String,//会员欠款
        var todayStatistics:TodayStatisticsBean//当日统计
)
