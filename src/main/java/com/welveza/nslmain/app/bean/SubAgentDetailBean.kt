/*
 * Holds a sub-agent's contact details and totals, each figure kept as a mutable String.
 */
package com.welveza.nslmain.app.bean

data class SubAgentDetailBean(
    var userName: String,
    var mobile: String,
    var sales: String,
    var payout: String,
    var cancel: String,
    var commission: String,
    var topUp: String,
    var withdrawal: String)
