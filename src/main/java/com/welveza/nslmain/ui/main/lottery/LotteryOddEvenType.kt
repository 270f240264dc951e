/*
 * Odd/even options, each with a string code and a display label.
 */
package com.welveza.nslmain.ui.main.lottery

enum class LotteryOddEvenType(
    var type: String,   // 类型
    var typeText: String // 类型文字
) {
    LOTODD("1", "Odd"),
    LOTEVEN("2", "Even"),
}
