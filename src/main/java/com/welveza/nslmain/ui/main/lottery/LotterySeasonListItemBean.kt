/*
 * Pairs a season choice with whether it is ticked.
 */
package com.welveza.nslmain.ui.main.lottery

class LotterySeasonListItemBean(
        var checked: Boolean = false,
        var type: LotterySeasonType
)
