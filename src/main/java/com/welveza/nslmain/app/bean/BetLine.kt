package com.welveza.nslmain.app.bean

/**
 * 玩法注单
 * */

class BetLine (

    /**注单倍数*/
    var bet_M:String,//倍M
    /**注单注数*/
    var bet_count:String,//投注数-注
    /**注单元素*/
    var bet_line_str:String,//注单属性
    /**注单金额*/
    var bet_times:String,//投注倍-转
    /**注单玩法类型*/
    var bet_type:String,//投注玩法类型Code
    /**注单玩法中文名*/
    var game_name:String,//注单玩法-中文
    /**投注一注金额*/
    var single_bet_amount:String,//一注金额
    /**投注单线金额*/
    var single_line_amount:String
)//单线金额
