/*
 * Integer codes marking a picked number as banker or leg.
 */
package com.welveza.nslmain.ui.main.lottery

object LotteryBankLegMode {

    /**
     * 庄家
     */
    const val MODE_BANK = 0

    /**
     * 闲家
     */
    const val MODE_LEG = 1

}
