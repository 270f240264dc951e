/*
 * Single no-argument callback, onChange, that passes no data to implementers.
 */
package com.welveza.nslmain.ui.main.lottery

interface OnLotteryTimesPriceChangeListener {
    fun onChange()

}
