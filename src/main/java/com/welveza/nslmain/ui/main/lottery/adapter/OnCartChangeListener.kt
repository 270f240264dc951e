/*
 * Callback that LotteryCartListAdapter fires after a cart row is deleted.
 */
package com.welveza.nslmain.ui.main.lottery.adapter

interface OnCartChangeListener {
    fun onChange()

}
