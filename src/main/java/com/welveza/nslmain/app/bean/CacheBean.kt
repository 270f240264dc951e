/*
 * Wraps an optional mutable list of lottery periods, null by default.
 */
package com.welveza.nslmain.app.bean

class CacheBean(
    var cacheLotteryPeriod:MutableList<LotteryPeriodBean>?=null
)
