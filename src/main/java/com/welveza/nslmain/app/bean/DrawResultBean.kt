/*
 * One lottery issue's draw, with its category, name, time and per-channel details.
 */
package com.welveza.nslmain.app.bean

data class DrawResultBean (
    var lotteryCategoryId:String,
    var lotteryName:String,
    var issue:String,
    var drawTime:String,
    //详情列表
    var details:ArrayList<DrawResultDetailListItemBean>
    )
