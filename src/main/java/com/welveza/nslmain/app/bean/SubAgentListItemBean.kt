/*
 * Holds one sub-agent list row, memberId through sales, all as Strings.
 */
package com.welveza.nslmain.app.bean

data class SubAgentListItemBean(
    var memberId:String,
    var userName:String,
    var mobile:String,
    var balance:String,
    var sales:String
)
