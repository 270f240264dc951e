/*
 * Play modes, each with a display label, a short code and a numeric value. NONE uses -1 and empty
 * strings.
 */
package com.welveza.nslmain.ui.main.lottery

enum class LotteryPlayType(
    var text: String,        // 显示文字
    var simpleText: String,      // 简写类型
    var value: Int           // 类型代号
) {

    NONE("", "", -1),
    NORMAL("Normal", "FS", 1),
    SINGLE("Single", "DS", 2),
    PACK("Pack", "FW", 3),
    DOUBLE("Double", "BH", 4),
    /**
     * Shares value 2 with SINGLE, and its text and code with NORMAL.
     */
    WIN6PLUSNROMAL("Normal", "FS", 2),
    BANKLEG("bank leg", "DT", 5),
    DIGITAL("digital", "DG", 6),
    SEASON("Orientation","ORI",7),         //四季
    ODDEVEN("Odd/Even","OE",8);
}
