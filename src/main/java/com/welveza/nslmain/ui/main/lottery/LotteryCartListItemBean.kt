/*
 * Holds one lottery cart entry: its lottery type, its play type and the raw selection strings for
 * each play, where several choices in one field are joined with "+". sumQuantity() turns the
 * fields of the current play into a bet count in sumCount. sumMoney() multiplies that count by
 * price and times and stores the result. createShowLotteryText() and getOrderNum1/getOrderNum2
 * render the same fields as display and order strings. Because createShowLotteryText() calls
 * sumMoney(), which reads sumCount, sumQuantity() must run after any selection change before
 * amounts or labels are read.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import com.hy.universal.app.HYLogUtil
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.ToastHelper
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.NSLAppManager
import java.util.Random

/**
 * Mutable state for one entry; only the text fields that belong to the current lotteryPlayType are
 * read by the counting and formatting methods, so the others may hold stale values.
 */
class LotteryCartListItemBean(
    var lotteryType: LotteryType, //这个是每注彩票的彩种
    var lotteryPlayType: LotteryPlayType //这个是每注彩票的玩法
) {

    companion object{
        /**
         * One Random instance is shared by every bean and used by randomSingle,
         * randomWin6PlusNormal and randomExtraDigital.
         */
        val random = Random()
    }

    var sumCount = 0L//总共注数
    var sumMoney = 0L//总金额

    /**
     * Each character counts as one channel. The NORMAL, SINGLE, PACK and DOUBLE counts in
     * sumQuantity() are multiplied by channel.length, so "A" multiplies by 1 and a two-character
     * value doubles the count. Those plays also print it in createShowLotteryText().
     */
    var channel = "A"
    //期数
    var times = 1L
    /**
     * Unit amount per bet; sumMoney() multiplies it by sumCount and times.
     */
    var price = 1000L
    /**
     * Per-position selections for NORMAL plays, e.g. "1+2+3" means three choices for that
     * position. LOT2D reads row0 and row1, LOT3D reads row0 to row2 and LOT4D reads all four.
     */
    var row0Text = ""
    var row1Text = ""
    var row2Text = ""
    var row3Text = ""
    /**
     * SINGLE number; sumQuantity() requires at least as many characters as the lottery type has
     * digits.
     */
    var singleText = ""
    /**
     * PACK range bounds as digit strings; sumQuantity() parses both with toInt(), and
     * getOrderNum2() splits endText into dotted digits.
     */
    var startText = ""
    var endText = ""
    /**
     * DOUBLE digits, one character per digit; repeated characters reduce the permutation count.
     */
    var arrangeText = ""
    /**
     * "+"-joined numbers for WIN6PLUSNROMAL; at least six are needed for any bet.
     */
    var win6plusText = ""
    /**
     * BANKLEG picks: bank and leg are each "+"-joined, and sumQuantity() caps them at 5 and 16
     * entries.
     */
    var bankText = ""
    var legText = ""
    /**
     * DIGITAL, SEASON and ODDEVEN selections are "+"-joined, and each option counts as one bet.
     */
    var digitalText = ""
    var seansonText = ""
    var oddEvenText = ""

    /**
     * Builds a separate bean with the same type, play and every var field. Later edits to either
     * bean's fields leave the other unchanged. The companion Random stays shared.
     */
    fun copyBean(): LotteryCartListItemBean {
        val newBean = LotteryCartListItemBean(lotteryType, lotteryPlayType)
        newBean.sumCount = sumCount
        newBean.sumMoney = sumMoney
        newBean.channel = channel
        newBean.times = times
        newBean.price = price
        newBean.startText = startText
        newBean.endText = endText
        newBean.arrangeText = arrangeText
        newBean.win6plusText = win6plusText
        newBean.bankText = bankText
        newBean.legText = legText
        newBean.digitalText = digitalText
        newBean.seansonText = seansonText
        newBean.oddEvenText = oddEvenText
        newBean.row0Text = row0Text
        newBean.row1Text = row1Text
        newBean.row2Text = row2Text
        newBean.row3Text = row3Text
        newBean.singleText = singleText
        return newBean
    }

    /**
     * Clears sumCount and all selection texts but leaves sumMoney, channel, times and price.
     * getTotalAmount() keeps returning the old amount until sumMoney() is called again.
     */
    fun reset() {
        sumCount = 0
        row0Text = ""
        row1Text = ""
        row2Text = ""
        row3Text = ""
        singleText = ""
        startText = ""
        endText = ""
        arrangeText = ""
        win6plusText = ""
        bankText = ""
        legText = ""
        digitalText = ""
        seansonText = ""
        oddEvenText = ""
    }

    /**
     * Builds the order number string without amounts. For NORMAL, rows are joined with ":" and a
     * row holding more than one "+" choice is wrapped in parentheses, e.g. rows "1+2","3","4","5"
     * on LOT4D give "(1+2):3:4:5". Any NORMAL lottery type other than the three listed returns "".
     */
    fun getOrderNum1(): String {
        var result = ""
        when (lotteryPlayType) {
            LotteryPlayType.NORMAL -> {
                when (lotteryType) {
                    LotteryType.LOT4D -> {
                        result = (if (row0Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row0Text}):"
                        } else {
                            "${row0Text}:"
                        }
                                + if (row1Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row1Text}):"
                        } else {
                            "${row1Text}:"
                        }
                                + if (row2Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row2Text}):"
                        } else {
                            "${row2Text}:"
                        } + if (row3Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row3Text})"
                        } else {
                            "${row3Text}"
                        })
                    }

                    LotteryType.LOT3D -> {
                        result = (if (row0Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row0Text}):"
                        } else {
                            "${row0Text}:"
                        }
                                + if (row1Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row1Text}):"
                        } else {
                            "${row1Text}:"
                        }
                                + if (row2Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row2Text})"
                        } else {
                            "${row2Text}"
                        })
                    }

                    LotteryType.LOT2D -> {
                        result = (if (row0Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row0Text}):"
                        } else {
                            "${row0Text}:"
                        }
                                + if (row1Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row1Text})"
                        } else {
                            "${row1Text}"
                        })
                    }

                    else -> {
                    }
                }
            }

            LotteryPlayType.SINGLE -> {
                result = singleText
            }

            // PACK is rendered as "start:end", e.g. "0100:0105".
            LotteryPlayType.PACK -> {
                result = startText + ":" + endText
            }

            // Puts ":" between the characters of arrangeText, so "1123" becomes "1:1:2:3".
            LotteryPlayType.DOUBLE -> {
                for (c in arrangeText) {
                    result += if (result.isBlank()) {
                        "$c"
                    } else {
                        ":$c"
                    }
                }
            }

            LotteryPlayType.WIN6PLUSNROMAL -> {
                result = win6plusText
            }

            // Bank and leg selections are separated by "<", e.g. "3+7<1+2+5+9".
            LotteryPlayType.BANKLEG -> {
                result = bankText + "<" + legText
            }

            LotteryPlayType.DIGITAL -> {
                result = digitalText
            }

            LotteryPlayType.SEASON -> {
                result = seansonText
            }

            LotteryPlayType.ODDEVEN -> {
                result = oddEvenText
            }
        }
        return result
    }

    /**
     * Only PACK produces a value; every other play returns "".
     */
    fun getOrderNum2(): String {
        var result = ""
        when (lotteryPlayType) {
            LotteryPlayType.NORMAL -> {
            }

            LotteryPlayType.SINGLE -> {
            }

            LotteryPlayType.PACK -> {
                val end = endText.length
                var count = 0
                for (c in endText) {
                    result += if (count == end - 1) {
                        c
                    } else {
                        "$c."
                    }
                    count++
                }
            }

            LotteryPlayType.DOUBLE -> {

            }

            LotteryPlayType.WIN6PLUSNROMAL -> {
            }

            LotteryPlayType.BANKLEG -> {
            }

            LotteryPlayType.DIGITAL -> {
            }

            LotteryPlayType.SEASON -> {
            }

            LotteryPlayType.ODDEVEN -> {
            }
        }
        return result
    }

    //获取用户需要支付的总金额
    fun getTotalAmount(): String {
        // Returns the stored field without recomputing it, so it reflects the last sumMoney()
        // call, and is "0" before any call.
        return "$sumMoney"
    }

    /**
     * Builds the cart label as selection, a space, typeText, then "-", channel and " ZX|", then
     * simpleText, "|", the comma-formatted amount and "R". Calling sumMoney() here also overwrites
     * the sumMoney field from the current sumCount.
     */
    fun createShowLotteryText(): String {
        HYLogUtil.debug("lotteryPlayType = ", lotteryPlayType.text)
        var result = ""
        when (lotteryPlayType) {
            LotteryPlayType.NORMAL -> {
                when (lotteryType) {
                    LotteryType.LOT4D -> {
                        // Example for LOT4D rows "1+2","3","4","5" with channel "A": "(1+2):3:4:5
                        // " followed by typeText, "-A ZX|", simpleText, "|", the formatted amount
                        // and "R".
                        result = (if (row0Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row0Text}):"
                        } else {
                            "${row0Text}:"
                        }
                                + if (row1Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row1Text}):"
                        } else {
                            "${row1Text}:"
                        }
                                + if (row2Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row2Text}):"
                        } else {
                            "${row2Text}:"
                        } + if (row3Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row3Text})"
                        } else {
                            "${row3Text}"
                        } + " " + lotteryType.typeText
                                + "-" + channel + " ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney())
                                + "R")
                    }

                    LotteryType.LOT3D -> {
                        result = (if (row0Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row0Text}):"
                        } else {
                            "${row0Text}:"
                        }
                                + if (row1Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row1Text}):"
                        } else {
                            "${row1Text}:"
                        }
                                + if (row2Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row2Text})"
                        } else {
                            "${row2Text}"
                        }
                                + " " + lotteryType.typeText
                                + "-" + channel + " ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney())
                                + "R")
                    }

                    LotteryType.LOT2D -> {
                        result = (if (row0Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row0Text}):"
                        } else {
                            "${row0Text}:"
                        }
                                + if (row1Text?.trim()?.split("+")?.size!! > 1) {
                            "(${row1Text})"
                        } else {
                            "${row1Text}"
                        } + " " + lotteryType.typeText
                                + "-" + channel + " ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney())
                                + "R")
                    }

                    else -> {
                    }
                }
            }

            LotteryPlayType.SINGLE -> {
                result = singleText + " " + lotteryType.typeText +
                        "-" + channel + " ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) +
                        "R"
            }

            LotteryPlayType.PACK -> {
                result = startText + ":" + endText + " " + lotteryType.typeText +
                        "-" + channel + " ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) +
                        "R"
            }

            LotteryPlayType.DOUBLE -> {
                for (c in arrangeText) {
                    result += if (result.isBlank()) {
                        "$c"
                    } else {
                        ":$c"
                    }
                }
                result += " " + lotteryType.typeText +
                        "-" + channel + " ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) +
                        "R"
            }

            // WIN6PLUSNROMAL and BANKLEG omit the channel but keep "ZX|" after the dash.
            LotteryPlayType.WIN6PLUSNROMAL -> {
                HYLogUtil.debug("lotteryType ", lotteryType.typeText," ",lotteryType.type)
                result = win6plusText + " " + lotteryType.typeText + "-" + "ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) +
                        "R"
            }

            LotteryPlayType.BANKLEG -> {
                result = bankText + "<" + legText + " " + lotteryType.typeText + "-" + "ZX|" + lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) +
                        "R"
            }

            LotteryPlayType.DIGITAL -> {
                // DIGITAL, SEASON and ODDEVEN omit both the channel and "ZX|", putting simpleText
                // right after the dash.
                result = digitalText + " " + lotteryType.typeText + "-" +
                        lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) + "R"
            }

            LotteryPlayType.SEASON -> {
                result = seansonText + " " + lotteryType.typeText + "-" +
                        lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) + "R"
            }

            LotteryPlayType.ODDEVEN -> {
                result = oddEvenText + " " + lotteryType.typeText + "-" +
                        lotteryPlayType.simpleText + "|" + HYPriceUtil.wrapPriceWithComma(sumMoney()) + "R"
            }
        }
        return result
    }

    /**
     * Reads the sumCount left by the last sumQuantity() call; it does not recount.
     */
    fun checkCanBuildOne(): Boolean {
        return sumCount > 0
    }

    //获得总注数
    fun sumQuantity(): Long {
        // Zeroing first makes every early return below report 0 bets for incomplete input.
        sumCount = 0
        when (lotteryPlayType) {
            LotteryPlayType.NORMAL -> {
                when (lotteryType) {
                    LotteryType.LOT4D -> {
                        if (row0Text.isNullOrBlank()) {
                            return sumCount
                        }
                        if (row1Text.isNullOrBlank()) {
                            return sumCount
                        }
                        if (row2Text.isNullOrBlank()) {
                            return sumCount
                        }
                        if (row3Text.isNullOrBlank()) {
                            return sumCount
                        }
                        // Product of the choice counts per row times channels. For example, rows
                        // "1+2","3+4+5","6","7" with channel "A" give 2*3*1*1*1 = 6.
                        sumCount = row0Text!!.split("+").size.toLong() * row1Text!!.split("+").size.toLong() * row2Text!!.split("+").size.toLong() * row3Text!!.split("+").size.toLong() * channel.length

                    }

                    LotteryType.LOT3D -> {
                        if (row0Text.isNullOrBlank()) {
                            return sumCount
                        }
                        if (row1Text.isNullOrBlank()) {
                            return sumCount
                        }
                        if (row2Text.isNullOrBlank()) {
                            return sumCount
                        }
                        sumCount = row0Text!!.split("+").size.toLong() * row1Text!!.split("+").size.toLong() * row2Text!!.split("+").size.toLong() * channel.length.toLong()
                    }

                    LotteryType.LOT2D -> {
                        if (row0Text.isNullOrBlank()) {
                            return sumCount
                        }
                        if (row1Text.isNullOrBlank()) {
                            return sumCount
                        }
                        sumCount = row0Text!!.split("+").size.toLong() * row1Text!!.split("+").size.toLong() * channel.length
                    }

                    else -> {
                    }
                }
            }

            LotteryPlayType.SINGLE -> {
                // Required number of digits for the type; an unlisted type needs 0, so any
                // non-blank text passes.
                val mishu = if (lotteryType == LotteryType.LOT2D) {
                    2
                } else {
                    if (lotteryType == LotteryType.LOT3D) {
                        3
                    } else {
                        if (lotteryType == LotteryType.LOT4D) {
                            4
                        } else {
                            0
                        }
                    }
                }

                if (singleText.isNullOrBlank() || singleText.length < mishu) {
                    return sumCount
                }
                // A valid single number is one bet per channel.
                sumCount = channel.length.toLong()
            }

            LotteryPlayType.PACK -> {
                if (endText.isNullOrBlank()) {
                    return sumCount
                }
                if (startText.isNullOrBlank()) {
                    return sumCount
                }

                // Checks the combined digit count of both bounds, e.g. LOT4D needs 8, as two
                // 4-digit strings give.
                val length = endText.length + startText.length
                when (lotteryType) {
                    LotteryType.LOT4D -> {
                        if (length < 8) {
                            return sumCount
                        }
                    }

                    LotteryType.LOT3D -> {
                        if (length < 6) {
                            return sumCount
                        }
                    }

                    LotteryType.LOT2D -> {
                        if (length < 4) {
                            return sumCount
                        }
                    }

                    else -> {
                    }
                }

                // Non-numeric text makes toInt() throw, and the method then returns 0 bets.
                val end = try {
                    endText.toInt()
                } catch (e: Exception) {
                    return sumCount
                }

                val start = try {
                    startText.toInt()
                } catch (e: Exception) {
                    return sumCount
                }

                // The range must ascend, so equal or reversed bounds count 0.
                if (end <= start) {
                    return sumCount
                }

                // Counts every number in the inclusive range per channel: "0100" to "0105" parse
                // to 100 and 105, giving (1 + 5) * 1 = 6 with channel "A".
                sumCount = if (end < start) {
                    1
                } else {
                    1 + (end - start)
                }.toLong() * channel.length
            }

            //这里考虑通过全排列公式算
//            n个数字(或字母）进行排列，所有数字都必须使用，每个数字的使用次数称为“重数”，重数可以为1,表示不重复；也可以为多重，如2重、3重等。
//
//            当有n1个不同的数字进行全排列，所有n1个数字都参与排列 时，排列数为 n1！
//
//            当有n2个数字进行全排列时，其中只有一个数字重复，比如为2重，其他n2-2个数字都不重复，总排列数为
//            (n2)！/ 2！
//
//            当有n3个数字参与排列时，其中有1到2个数字为重数字，比如说有3重、2重数字各一个，其他 n3-5个数字都是不重复的，这种情况下，总排列数为：
//            (n3)！/ (3！*2！)
            LotteryPlayType.DOUBLE -> {
                // For a lottery type not listed here no length check runs, so an empty arrangeText
                // reaches factorial(0), which throws.
                when (lotteryType) {
                    LotteryType.LOT4D -> {
                        if (arrangeText.length < 4) {
                            return sumCount
                        }
                    }

                    LotteryType.LOT3D -> {
                        if (arrangeText.length < 3) {
                            return sumCount
                        }
                    }

                    LotteryType.LOT2D -> {
                        if (arrangeText.length < 2) {
                            return sumCount
                        }
                    }

                    else -> {
                    }
                }

                // Counts how often each digit appears, so that each repeat can divide out its
                // factorial.
                val repeatMap = HashMap<Char, Int>()
                for (c in arrangeText) {
                    if (repeatMap.containsKey(c)) {
                        val oldValue = repeatMap[c]
                        repeatMap[c] = oldValue!! + 1
                    } else {
                        repeatMap[c] = 1
                    }
                }
                var divisor = 1L
                for (entry in repeatMap) {
                    divisor *= factorial(entry.value.toLong())
                }
                // Multiset permutations times channels: "1123" has counts {1:2, 2:1, 3:1}, so
                // 4!/(2!*1!*1!) = 24/2 = 12, and 12 with channel "A".
                sumCount = factorial(arrangeText.length.toLong()) / divisor * channel.length
            }

            LotteryPlayType.WIN6PLUSNROMAL -> {
                // split on a blank string still yields one element, so blank text is forced to 0
                // picks.
                var win6plusNumCount = win6plusText.split("+").size
                if (win6plusText.isNullOrBlank()) {
                    win6plusNumCount = 0
                }
                if (win6plusNumCount < 6) {
                    return sumCount
                }
                // Exactly 6 numbers is one bet. Returning here also keeps factorial(0) from being
                // called for n - 6.
                if (win6plusNumCount == 6) {
                    sumCount = 1
                    return sumCount
                }
                //采用组合公式计算
                HYLogUtil.debug("win6plusNumCount = ", win6plusNumCount)
                // Combinations C(n, 6) = n!/(6!(n-6)!), e.g. 8 numbers give 40320/(720*2) = 28
                // bets. The result is not multiplied by channel.
                val frontNum = factorial(win6plusNumCount.toLong())
                val backNum = factorial(6)
                val tmpNum = factorial(win6plusNumCount.toLong() - 6)
                val numCount = frontNum / (backNum * tmpNum)
                HYLogUtil.debug("numCount = ", numCount," ")
                sumCount = numCount
            }

            LotteryPlayType.BANKLEG -> {
                if (bankText.isNullOrBlank()) {
                    sumCount = 0
                    return sumCount
                }
                if (legText.isNullOrBlank()) {
                    sumCount = 0
                    return sumCount
                }
                // Each "+"-separated entry is one bank or leg number.
                var bankNum = bankText.split("+").size
                var legNum = legText.split("+").size
                //银最多5位
                if (bankNum > 5) {
                    return sumCount
                }
                //闲最多16位
                if (legNum > 16) {
                    return sumCount
                }
                //银闲总数少于6个，一定无法组成有效注数
                if (bankNum + legNum < 6) {
                    sumCount = 0
                    return sumCount
                }
                //银位数不等于0，闲家需要拿出几位
                val lianNum = 6 - bankNum
                //这个也是做除数的那个
                val yuCount = legNum - lianNum
                HYLogUtil.debug("restCount = ", yuCount)
                // The earlier checks guarantee bankNum + legNum >= 6, so yuCount is never
                // negative. When it is 0, every leg is used and the count stays at 1, which equals
                // C(legNum, legNum). Otherwise the count is C(legNum, 6 - bankNum): bank 2 and leg
                // 6 give 720/(24*2) = 15.
                sumCount = 1
                //先检测参数是否都大于0
                if (legNum > 0 && lianNum > 0 && yuCount > 0) {
                    //采用组合公式计算
                    val frontNum = factorial(legNum.toLong())
                    val backNum = factorial(lianNum.toLong())
                    val tmpNum = factorial(yuCount.toLong())
                    sumCount = frontNum / (backNum * tmpNum)
                }
            }

            LotteryPlayType.DIGITAL -> {
                // One bet per "+"-separated option, e.g. "3+8" gives 2; blank text gives 0. The
                // same rule applies to SEASON and ODDEVEN.
                sumCount = if (digitalText.isNotBlank()) {
                    digitalText.split("+").size.toLong()
                } else {
                    0
                }
            }

            LotteryPlayType.SEASON -> {
                sumCount = if (seansonText.isNotBlank()) {
                    seansonText.split("+").size.toLong()
                } else {
                    0
                }
            }

            LotteryPlayType.ODDEVEN -> {
                sumCount = if (oddEvenText.isNotBlank()) {
                    oddEvenText.split("+").size.toLong()
                } else {
                    0
                }
            }
        }
        return sumCount
    }

    private 
    @Synchronized
    fun factorial(num: Long): Long {
        HYLogUtil.debug("num = ", num)
        if (num <= 0) {
            throw Exception("num cannot be 0")
        } else {
            if (num == 1L) {
                HYLogUtil.debug("num1 = ", num)
                return 1
            } else {
                HYLogUtil.debug("num2 = ", num)
                return num * factorial(num - 1L)
            }
        }
    }

    fun sumMoney(): String {
        // Stores and returns count times unit price times periods, e.g. 12 bets at price 1000 for
        // 1 period give "12000".
        sumMoney = sumCount * price * times
        return "$sumMoney"
    }

    /**
     * Fills singleText with one random digit 0-9 per position, leading zeros included, e.g. "0427"
     * for LOT4D. Any other lottery type leaves it "".
     */
    fun randomSingle() {
        singleText = ""
        when (lotteryType) {
            LotteryType.LOT4D -> {
                singleText += "${random.nextInt(10)}${random.nextInt(10)}${
                    random.nextInt(10)
                }${random.nextInt(10)}"
            }

            LotteryType.LOT3D -> {
                singleText += "${random.nextInt(10)}${random.nextInt(10)}${random.nextInt(10)}"
            }

            LotteryType.LOT2D -> {
                singleText += "${random.nextInt(10)}${random.nextInt(10)}"
            }

            else -> {
            }
        }
    }

    /**
     * Picks six distinct indexes from 0 to 39 and joins the matching showText values with "+". The
     * picks keep their draw order and are not sorted. win6FSCaseData must have at least 40
     * entries.
     */
    fun randomWin6PlusNormal() {
        win6plusText = ""
        val pickedIndexes = ArrayList<Int>()
        // Duplicates are redrawn, so the loop runs until six different indexes have been
        // collected.
        while (pickedIndexes.size < 6) {
            val randomIndex = random.nextInt(40)
            HYLogUtil.debug("randomIndex", randomIndex)
            if (!pickedIndexes.contains(randomIndex)) {
                pickedIndexes.add(randomIndex)
            }
            HYLogUtil.debug("randomIndex = ", pickedIndexes.size)
        }
        // The first pick has no leading "+" because win6plusText is blank at that point.
        for (index in pickedIndexes) {
            if (win6plusText.isNullOrBlank()) {
                win6plusText = NSLLotteryManager.get().win6FSCaseData[index].showText
            }else{
                win6plusText += "+" + NSLLotteryManager.get().win6FSCaseData[index].showText
            }
        }
    }

    /**
     * Replaces digitalText with the showText of one random index 0-39 from the same list.
     */
    fun randomExtraDigital() {
        digitalText = ""
        val randomIndex = random.nextInt(40)
        digitalText = NSLLotteryManager.get().win6FSCaseData[randomIndex].showText
    }

    //检测所选号码是否少于6个
    fun checkWin6PlusMaxNum(): Boolean {
        // Blank text still splits into one element, so an empty selection also returns true.
        var win6plusNumCount = win6plusText.split("+").size
        return win6plusNumCount < 6
    }

    /**
     * Returns false and shows a toast once five or more bank numbers are present, so checking
     * before each addition keeps the count at most 5, the limit sumQuantity() accepts. Blank text
     * always passes.
     */
    fun checkBankNumMax(context: Context): Boolean {
        HYLogUtil.debug("bankText = ", bankText, "  legText = ", legText)
        if (bankText.isNullOrBlank()) {
            return true
        }
        var bankNumCount = bankText.split("+").size
        if (bankNumCount >= 5) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(context, R.string.win6_banker_tip_max))
            return false
        }
        return true
    }

    /**
     * Same rule for legs with a limit of 16, matching the leg cap in sumQuantity().
     */
    fun checkLegNumMax(context: Context): Boolean {
        HYLogUtil.debug("bankText = ", bankText, "  legText = ", legText)
        if (legText.isNullOrBlank()) {
            return true
        }
        var legNumCount = legText.split("+").size
        if (legNumCount >= 16) {
            ToastHelper.showShortMsg(NSLAppManager.get().getString(context, R.string.win6_error2))
            return false
        }
        return true
    }
}
