/*
 * Integer kinds for grid cells: a title row or a number.
 */
package com.welveza.nslmain.ui.main.lottery

object LotteryBetType {

    const val BET_TYPE_TITLE = 0         // 标题
    const val BET_TYPE_NUM = 1           // 数字

}
