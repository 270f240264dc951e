/*
 * Callback that hands a LotteryCartListItemBean to the implementer through onLotterySelected.
 */
package com.welveza.nslmain.ui.main.lottery

interface OnLotterySelectedListener {

    fun onLotterySelected(cartListItemBean: LotteryCartListItemBean)
}
