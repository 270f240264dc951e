/*
 * One selectable grid cell with its label, row, checked state and a banker/leg mode that defaults
 * to banker.
 */
package com.welveza.nslmain.ui.main.lottery

class LotteryBetBean(
    var type: Int,               // 卡片类型
    var rowIndex: Int,          // 卡片索引
    var showText: String,       // 显示文本
    var checked: Boolean,       // 是否选中
    var bankMode: Int = LotteryBankLegMode.MODE_BANK    //默认为庄模式
)
