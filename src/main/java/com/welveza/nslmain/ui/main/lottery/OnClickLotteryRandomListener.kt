/*
 * Callback that receives a LotteryType and an integer randomCase when invoked.
 */
package com.welveza.nslmain.ui.main.lottery

interface OnClickLotteryRandomListener {

    fun onClick(currentLotteryType: LotteryType, randomCase: Int)
}
