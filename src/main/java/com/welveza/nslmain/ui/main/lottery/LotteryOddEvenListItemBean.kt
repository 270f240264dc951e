/*
 * Pairs an odd/even choice with whether it is ticked.
 */
package com.welveza.nslmain.ui.main.lottery

class LotteryOddEvenListItemBean(
    var checked: Boolean = false,
    var type: LotteryOddEvenType
)
