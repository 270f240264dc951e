/*
 * Mutable data class holding one notice entry, including whether it was read.
 */
package com.welveza.nslmain.app.bean

data class NoticeListItemBean(
        var id:String,
        var title:String,
        var body:String,
        var date:String,
        var createUserName:String,
        var isRead:Boolean//是否读
)
