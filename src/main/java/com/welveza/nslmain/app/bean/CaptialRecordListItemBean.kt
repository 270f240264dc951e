/*
 * One account-change entry: type description, time, amount and the transfer target's user name.
 */
package com.welveza.nslmain.app.bean

data class CaptialRecordListItemBean (
    var typeName:String,  //账变类型描述
    var date:String,  //账变时间
    var amount:String,  //账变金额
    var targetUserName:String  //同级用户名：若账户流水为“会员间转账”，则有代表“转账转给了哪个会员”，有值，没有则为null
    )
