/*
 * Holds one dated settlement row; every amount is a mutable String, not a number.
 */
package com.welveza.nslmain.app.bean

data class SettlementListItemBean(
    var date:String,
    var topUp:String,
    var withdrawal:String,
    var withdrawlRefund:String,
    var sales:String,
    var comsales:String,
    var payout:String,
    var comPay:String,
    var cancel:String
)
