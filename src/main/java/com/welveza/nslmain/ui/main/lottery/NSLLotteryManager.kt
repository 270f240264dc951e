/*
 * Builds and holds one process-wide set of bet-cell lists: D1 to D4, D1 to D3 and D1 to D2 rows,
 * each a title plus digits 0 to 9, and the Win6 numbers 01 to 40. Each list is built lazily on its
 * first request. After that the same cached list is returned, so checked flags set by callers
 * persist across views until the matching reset call clears them. The single instance is reached
 * through get().
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.NSLAppManager

/**
 *全局彩票信息管理
 */
class NSLLotteryManager {

    //D1~D4
    private val cache4DFSCase = ArrayList<LotteryBetBean>()

    /**
     * Builds rows D1 to D4, each of 11 beans: a type 0 title, then type 1 digits "0" to "9", 44
     * beans in all. The row index goes into every bean of that row.
     */
    fun get4DFSCaseData(context: Context): ArrayList<LotteryBetBean> {
        // Builds only while the cache is empty. Later calls return the first build even with a
        // different context, so the titles keep the strings resolved at that time.
        if (cache4DFSCase.size <= 0) {
            cache4DFSCase.clear()
            var rowIndex = 0
            while (true) {
                var cellIndex = 0
                var nextRowIndex = rowIndex + 1
                // For each cell, nextCellIndex is fixed before cellIndex is changed. Cell 0 is the
                // title and the loop stops after cell 10, giving 11 beans per row.
                cells@ while (true) {
                    var nextCellIndex = cellIndex + 1
                    // Every bean starts unchecked with the row index as its second argument. The
                    // type and text set below overwrite the defaults.
                    var bean = LotteryBetBean(LotteryBetType.BET_TYPE_TITLE, rowIndex, "", false)
                    //第一列D1~D4
                    if (cellIndex == 0) {
                        bean.type = LotteryBetType.BET_TYPE_TITLE
                        when (rowIndex) {
                            0 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d1_title)
                            }
                            1 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d2_title)
                            }
                            2 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d3_title)
                            }
                            3 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d4_title)
                            }
                        }
                    }
                    //后面的数字
                    else {
                        bean.type = LotteryBetType.BET_TYPE_NUM
                        // cellIndex counts cells from 1, so cell 1 shows "0" and cell 10 shows "9".
                        // Lowering cellIndex here does not skip a cell, since the next cell takes
                        // nextCellIndex.
                        cellIndex--
                        bean.showText = "" + cellIndex
                    }
                    cache4DFSCase.add(bean)
                    if (nextCellIndex > 10) break@cells
                    cellIndex = nextCellIndex
                }
                rowIndex = nextRowIndex
                // Rows 0 to 3 are built, and the loop ends once rowIndex reaches 4.
                if (rowIndex > 3) break
            }
        }
        return cache4DFSCase
    }

    /**
     * Clears only what has been built. Before the first get4DFSCaseData call the cache is empty
     * and nothing happens.
     */
    fun reset4DFSCaseState() {
        for (bean in cache4DFSCase) {
            bean.checked = false
        }
    }

    //D1~D3
    private val cache3DFSCase = ArrayList<LotteryBetBean>()

    /**
     * Builds the same layout as get4DFSCaseData but stops after three rows, D1 to D3, giving 33
     * beans. The title branch for row 3 is never reached here.
     */
    fun get3DFSCaseData(context: Context): ArrayList<LotteryBetBean> {
        if (cache3DFSCase.size <= 0) {
            cache3DFSCase.clear()
            var rowIndex = 0
            while (true) {
                var cellIndex = 0
                var nextRowIndex = rowIndex + 1
                cells@ while (true) {
                    var nextCellIndex = cellIndex + 1
                    var bean = LotteryBetBean(LotteryBetType.BET_TYPE_TITLE, rowIndex, "", false)
                    //第一列D1~D4
                    if (cellIndex == 0) {
                        bean.type = LotteryBetType.BET_TYPE_TITLE
                        when (rowIndex) {
                            0 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d1_title)
                            }
                            1 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d2_title)
                            }
                            2 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d3_title)
                            }
                            3 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d4_title)
                            }
                        }
                    }
                    //后面的数字
                    else {
                        bean.type = LotteryBetType.BET_TYPE_NUM
                        // Same cell counting as get4DFSCaseData: cell 1 shows "0" and cell 10
                        // shows "9".
                        cellIndex--
                        bean.showText = "" + cellIndex
                    }
                    cache3DFSCase.add(bean)
                    if (nextCellIndex > 10) break@cells
                    cellIndex = nextCellIndex
                }
                rowIndex = nextRowIndex
                if (rowIndex > 2) break
            }
        }
        return cache3DFSCase
    }

    /**
     * Has no effect until get3DFSCaseData has filled the cache.
     */
    fun reset3DFSCaseState() {
        for (bean in cache3DFSCase) {
            bean.checked = false
        }
    }

    //D1~D2
    private val cache2DFSCase = ArrayList<LotteryBetBean>()

    /**
     * Two rows, D1 and D2, of 11 beans each, 22 in all. Only the first two title branches are
     * reached.
     */
    fun get2DFSCaseData(context: Context): ArrayList<LotteryBetBean> {
        if (cache2DFSCase.size <= 0) {
            cache2DFSCase.clear()
            var rowIndex = 0
            while (true) {
                var cellIndex = 0
                var nextRowIndex = rowIndex + 1
                cells@ while (true) {
                    var nextCellIndex = cellIndex + 1
                    var bean = LotteryBetBean(LotteryBetType.BET_TYPE_TITLE, rowIndex, "", false)
                    //第一列D1~D4
                    if (cellIndex == 0) {
                        bean.type = LotteryBetType.BET_TYPE_TITLE
                        when (rowIndex) {
                            0 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d1_title)
                            }
                            1 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d2_title)
                            }
                            2 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d3_title)
                            }
                            3 -> {
                                bean.showText = NSLAppManager.get().getString(context, R.string.d4_title)
                            }
                        }
                    }
                    //后面的数字
                    else {
                        bean.type = LotteryBetType.BET_TYPE_NUM
                        cellIndex--
                        bean.showText = "" + cellIndex
                    }
                    cache2DFSCase.add(bean)
                    if (nextCellIndex > 10) break@cells
                    cellIndex = nextCellIndex
                }
                rowIndex = nextRowIndex
                // Stops once rowIndex reaches 2.
                if (rowIndex > 1) break
            }
        }
        return cache2DFSCase
    }

    fun reset2DFSCaseState() {
        for (bean in cache2DFSCase) {
            bean.checked = false
        }
    }

    //Win6 Number
    private val cacheWin6FSCase = ArrayList<LotteryBetBean>()

    /**
     * Builds 40 number beans, with the number itself as the second argument and as the text. The
     * text is zero-padded below ten: 1 gives "01", 9 gives "09", 10 gives "10" and 40 gives "40".
     * No context is needed, since no string resource is read.
     */
    val win6FSCaseData: ArrayList<LotteryBetBean> get() {
        if (cacheWin6FSCase.size <= 0) {
            cacheWin6FSCase.clear()
            var number = 1
            while (true) {
                var nextNumber = number + 1
                var bean = LotteryBetBean(LotteryBetType.BET_TYPE_NUM, number, "", false)
                bean.type = LotteryBetType.BET_TYPE_NUM
                //后面的数字
                if (number < 10) {
                    bean.showText = "0" + number
                } else {
                    bean.showText = "" + number
                }
                cacheWin6FSCase.add(bean)
                number = nextNumber
                // The bean for 40 is added before this check, so 40 is the last number.
                if (number > 40) break
            }
        }
        return cacheWin6FSCase
    }

    /**
     * NSLLotteryDigitalCase.reset calls this before handing the list to its adapter, so a fresh
     * case starts with nothing checked.
     */
    fun resetWin6FSCaseState() {
        for (bean in cacheWin6FSCase) {
            bean.checked = false
        }
    }
    companion object {
        @Volatile
        private var instance: NSLLotteryManager? = null

        fun get() =
            instance ?: synchronized(this) {
                instance ?: NSLLotteryManager().also { instance = it }
            }
    }

}
