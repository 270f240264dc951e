/*
 * Callback contract for key presses: one method carries a digit, one a LotteryType, and six are
 * argument-free actions.
 */
package com.welveza.nslmain.app.view

import com.welveza.nslmain.ui.main.lottery.LotteryType

interface OnClickKeyListener {

    fun onClickKeyNumber(number: Int)

    fun onClickPrintOrder()

    fun onClickLotteryType(lotteryType: LotteryType)

    fun onClickAddOrder()

    fun onClickClear()

    fun onClickSwitchLotteryArea()

    fun onClickFn()

    fun onClickRefresh()

}
