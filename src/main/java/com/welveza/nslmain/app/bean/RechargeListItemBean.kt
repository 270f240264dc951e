package com.welveza.nslmain.app.bean

/**
 * amount is a Float, so values beyond about seven significant digits lose precision.
 */
class RechargeListItemBean(
        var rechargeType:Int,//类型
        var bankName:String,//银行名称或者渠道
        var bankAccount:String,
        var amount:Float,//金额
        var status:Int,//状态
        var createTime:String,//申请时间
        var remarks:String//备注
)
