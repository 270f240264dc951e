/*
 * Holds a member's profile: user and real names, mobile, ID card, email, avatar and birthday, with
 * gender and user type as integer codes.
 */
package com.welveza.nslmain.app.bean

data class MemberInfoBean(
    var userName: String,
    var name: String,
    var gender: Int,
    var mobile: String,
    var idCard: String,
    var email: String,
    var avatar: String,
    var birthday: String,
    var userType: Int
)
