/*
 * Season options with string codes "1" to "4" and display labels.
 */
package com.welveza.nslmain.ui.main.lottery

enum class LotterySeasonType(
    var type: String,   // 类型
    var typeText: String // 类型文字
) {
    LOTSPRING("1", "Spring"),
    LOTSUMMER("2", "Summer"),
    LOTAUTUMN("3", "Autumn"),
    LOTWINTER("4", "Winter"),
}
