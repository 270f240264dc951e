/*
 * Lottery kinds with numeric ids 201 to 206, a display name and a code. NONE uses -1 and empty
 * strings.
 */
package com.welveza.nslmain.ui.main.lottery

enum class LotteryType(
        var type: Int,       // 类型
        var typeText: String, // 类型文字
        var code: String      // 彩种代码
) {
    NONE(-1, "", ""),
    LOT2D(201, "2D", "a"),
    LOT3D(202, "3D", "a"),
    LOT4D(203, "4D", "a"),
    LOTWIN6Plus(204, "Win6+", "a"),
    LOTEXTRAWIN(205, "ExtraWin", "a"),
    LOTBINGO(206, "Bingo", "a"),
}
