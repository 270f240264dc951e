/*
 * Shows a grid of number cells for the Win6+, 2D, 3D and 4D lottery types and turns the user's
 * taps into a cart entry bean. Every constructor ends in initView, which picks the grid width and
 * cart bean from currentLotType and then calls reset to load the cells from NSLLotteryManager and
 * clear the four per-row caches. Taps flip the checked flag on adapter items, and for 2D, 3D and
 * 4D each row cache is kept in step so the tap rules can count picks per row. cacheCartOrder later
 * reads the checked flags again to write the text fields of the cart bean, and clearNumber reuses
 * reset.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.adapter.Lottery4DNormalAdapter
import kotlinx.android.synthetic.main.nsl_lottery_normal_case.view.*

class NSLLotteryNDNormalCase : LotteryCaseView {

    // One adapter serves every lottery type; reset swaps its data list instead of creating a new
    // adapter.
    private val lottery4DNormalAdapter = Lottery4DNormalAdapter()

    // Checked number items of rows 0 to 3, one list per row. The tap rules read their sizes to
    // keep at most one row holding more than one pick, and reset empties all four.
    private var cacheLine1CheckedBean = arrayListOf<LotteryBetBean>()
    private var cacheLine2CheckedBean = arrayListOf<LotteryBetBean>()
    private var cacheLine3CheckedBean = arrayListOf<LotteryBetBean>()
    private var cacheLine4CheckedBean = arrayListOf<LotteryBetBean>()


    // initView branches on currentLotType, which this constructor and the next do not set, so they
    // take the layout for whatever value the superclass holds.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr)
    }

    // currentLotType is assigned before initView because initView chooses the grid, cart bean and
    // random button from it.
    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        currentLotType = lotteryType
        initView(null, 0)
    }

    /**
     * 重置
     */
    override fun reset() {
        // The cart bean and the row caches are cleared first so that no cache still holds items
        // from the data list that is about to be replaced.
        currentCacheCartListItemBean?.reset()
        cacheLine1CheckedBean.clear()
        cacheLine2CheckedBean.clear()
        cacheLine3CheckedBean.clear()
        cacheLine4CheckedBean.clear()
        // Each known type resets its state in NSLLotteryManager before fetching that type's cell
        // list. Any other type keeps the current adapter data, and only the caches are cleared.
        when (currentLotType) {
            LotteryType.LOTWIN6Plus -> {
                NSLLotteryManager.get().resetWin6FSCaseState()
                lottery4DNormalAdapter.setNewData(NSLLotteryManager.get().win6FSCaseData)
            }
            LotteryType.LOT2D -> {
                NSLLotteryManager.get().reset2DFSCaseState()
                lottery4DNormalAdapter.setNewData(
                    NSLLotteryManager.get().get2DFSCaseData(context)
                )
            }
            LotteryType.LOT3D -> {
                NSLLotteryManager.get().reset3DFSCaseState()
                lottery4DNormalAdapter.setNewData(
                    NSLLotteryManager.get().get3DFSCaseData(context)
                )
            }
            LotteryType.LOT4D -> {
                NSLLotteryManager.get().reset4DFSCaseState()
                lottery4DNormalAdapter.setNewData(
                    NSLLotteryManager.get().get4DFSCaseData(context)
                )
            }
            else -> {
            }
        }
        // A full refresh is used because the whole list may have changed.
        lottery4DNormalAdapter.notifyDataSetChanged()
    }

    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        // The layout must be inflated before vRecyclerView and vNSLLotteryRandom are touched
        // below, since the synthetic view accessors look them up in this view.
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_normal_case, this)

        when (currentLotType) {
            LotteryType.LOTWIN6Plus -> {
                currentCacheCartListItemBean = LotteryCartListItemBean(
                    currentLotType,
                    LotteryPlayType.WIN6PLUSNROMAL
                )
                // Win6+ lays its cells out in 10 columns, while 2D, 3D and 4D use 11.
                vRecyclerView.layoutManager = GridLayoutManager(context, 10)

                // Only Win6+ shows the random-pick control; the other types hide it.
                if (vNSLLotteryRandom.visibility != View.VISIBLE)
                    vNSLLotteryRandom.visibility = View.VISIBLE

                vNSLLotteryRandom.setOnClickLotteryRandomListener(object :
                    OnClickLotteryRandomListener {
                    // The callback forwards this view's currentLotType rather than the type passed
                    // in, together with the chosen randomCase.
                    override fun onClick(currentLotteryType: LotteryType, randomCase: Int) {
                        onClickLotteryRandomListener?.onClick(currentLotType, randomCase)
                    }
                })
            }
            LotteryType.LOT2D -> {
                currentCacheCartListItemBean =
                    LotteryCartListItemBean(currentLotType, LotteryPlayType.NORMAL)
                vRecyclerView.layoutManager = GridLayoutManager(context, 11)

                if (vNSLLotteryRandom.visibility != View.GONE)
                    vNSLLotteryRandom.visibility = View.GONE
            }
            LotteryType.LOT3D -> {
                currentCacheCartListItemBean =
                    LotteryCartListItemBean(currentLotType, LotteryPlayType.NORMAL)
                vRecyclerView.layoutManager = GridLayoutManager(context, 11)

                if (vNSLLotteryRandom.visibility != View.GONE)
                    vNSLLotteryRandom.visibility = View.GONE
            }
            LotteryType.LOT4D -> {
                currentCacheCartListItemBean =
                    LotteryCartListItemBean(currentLotType, LotteryPlayType.NORMAL)
                vRecyclerView.layoutManager = GridLayoutManager(context, 11)

                if (vNSLLotteryRandom.visibility != View.GONE)
                    vNSLLotteryRandom.visibility = View.GONE
            }
            else -> {
            }
        }

        // reset fills the adapter data after the layout manager is set and before the adapter is
        // attached, so the first layout already has cells.
        reset()
        vRecyclerView.adapter = lottery4DNormalAdapter

        // Taps go to one of three paths: Win6+ with a pick limit, 2D/3D/4D normal play with
        // per-row rules, or a plain toggle for any other type.
        lottery4DNormalAdapter.setOnItemClickListener { adapter, view, position ->
            val listItem = lottery4DNormalAdapter.getItem(position)
            if (null != listItem) {
                val cacheCartListItemBean = currentCacheCartListItemBean
                if (null != cacheCartListItemBean) {
                    if (cacheCartListItemBean.lotteryPlayType == LotteryPlayType.WIN6PLUSNROMAL) {    //Win6+标准数据处理

                        if (!listItem.checked) {
                            // Checking a cell is allowed only while checkWin6PlusMaxNum returns
                            // true. Unchecking is always allowed.
                            if (cacheCartListItemBean.checkWin6PlusMaxNum()) {
                                listItem.checked = !listItem.checked
                                lottery4DNormalAdapter.notifyItemChanged(position)
                                refreshCaseOrderInfo()
                            }
                        } else {
                            listItem.checked = !listItem.checked
                            lottery4DNormalAdapter.notifyItemChanged(position)
                            refreshCaseOrderInfo()
                        }

                    } else {    //其他彩种标准数据处理
                        when (cacheCartListItemBean.lotteryType) {
                            LotteryType.LOT2D, LotteryType.LOT3D, LotteryType.LOT4D -> {

                                // For 2D, 3D or 4D with a play type other than NORMAL, a tap
                                // changes nothing.
                                if (cacheCartListItemBean.lotteryPlayType == LotteryPlayType.NORMAL) {

                                    // Number cells toggle one pick. Any other cell type acts as a
                                    // toggle for its whole row, handled in the else branch.
                                    if (listItem.type == LotteryBetType.BET_TYPE_NUM) {
                                        when (listItem.rowIndex) {
                                            0 -> {
                                                // A row that already has a pick cannot gain another
                                                // while some other row has several picks; only
                                                // unchecking is allowed then. For example, with row
                                                // 1 holding 3 picks and row 0 holding 1, tapping an
                                                // unchecked row-0 cell does nothing, and tapping the
                                                // checked one clears it. An empty row can still take
                                                // its first pick.
                                                if (!cacheLine1CheckedBean.isNullOrEmpty() && (cacheLine2CheckedBean.size > 1 || cacheLine3CheckedBean.size > 1 || cacheLine4CheckedBean.size > 1)) {
                                                    if (cacheLine1CheckedBean.size >= 1 && listItem.checked) {
                                                        listItem.checked = !listItem.checked
                                                        refreshLine1(
                                                            listItem,
                                                            position
                                                        )
                                                    }
                                                } else {
                                                    listItem.checked = !listItem.checked
                                                    refreshLine1(listItem, position)
                                                }

                                            }
                                            1 -> {
                                                // Same rule as row 0, applied to row 1 against rows
                                                // 0, 2 and 3.
                                                if (!cacheLine2CheckedBean.isNullOrEmpty() && (cacheLine1CheckedBean.size > 1 || cacheLine3CheckedBean.size > 1 || cacheLine4CheckedBean.size > 1)) {
                                                    if (cacheLine2CheckedBean.size >= 1 && listItem.checked) {
                                                        listItem.checked = !listItem.checked
                                                        refreshLine2(
                                                            listItem,
                                                            position
                                                        )
                                                    }
                                                } else {
                                                    listItem.checked = !listItem.checked
                                                    refreshLine2(listItem, position)
                                                }

                                            }
                                            2 -> {
                                                // Same rule applied to row 2 against rows 0, 1 and
                                                // 3.
                                                if (!cacheLine3CheckedBean.isNullOrEmpty() && (cacheLine1CheckedBean.size > 1 || cacheLine2CheckedBean.size > 1 || cacheLine4CheckedBean.size > 1)) {
                                                    if (cacheLine3CheckedBean.size >= 1 && listItem.checked) {
                                                        listItem.checked = !listItem.checked
                                                        refreshLine3(
                                                            listItem,
                                                            position
                                                        )
                                                    }
                                                } else {
                                                    listItem.checked = !listItem.checked
                                                    refreshLine3(listItem, position)
                                                }
                                            }
                                            3 -> {
                                                // Same rule applied to row 3 against rows 0, 1 and
                                                // 2.
                                                if (!cacheLine4CheckedBean.isNullOrEmpty() && (cacheLine1CheckedBean.size > 1 || cacheLine2CheckedBean.size > 1 || cacheLine3CheckedBean.size > 1)) {
                                                    if (cacheLine4CheckedBean.size >= 1 && listItem.checked) {
                                                        listItem.checked = !listItem.checked
                                                        refreshLine4(
                                                            listItem,
                                                            position
                                                        )
                                                    }
                                                } else {
                                                    listItem.checked = !listItem.checked
                                                    refreshLine4(listItem, position)
                                                }
                                            }
                                        }
                                    } else {
                                        //已多选的行，后面的行优先
                                        val multiPickRowIndex = when {
                                            cacheLine4CheckedBean.size > 1 -> 3
                                            cacheLine3CheckedBean.size > 1 -> 2
                                            cacheLine2CheckedBean.size > 1 -> 1
                                            cacheLine1CheckedBean.size > 1 -> 0
                                            else -> -1
                                        }

                                        // multiPickRowIndex is the last row holding more than one
                                        // pick, with later rows winning, or -1 if there is none.
                                        // With none, the tapped toggle acts on its own row.
                                        // Otherwise only that row's toggle responds, because
                                        // filling another row would leave two rows with several
                                        // picks.
                                        if (multiPickRowIndex == -1 || ((multiPickRowIndex != -1) && (multiPickRowIndex == listItem.rowIndex))) {


                                            // Both branches yield the tapped row, because the
                                            // condition above admits a multi-pick row only when it
                                            // is listItem.rowIndex.
                                            val rowIndex = if (multiPickRowIndex == -1) {
                                                listItem.rowIndex
                                            } else {
                                                multiPickRowIndex
                                            }


                                            when {
                                                // A full row is cleared, and otherwise every cell in
                                                // it is checked. For example, with 3 of 10 cells
                                                // checked, the other 7 are checked and added to the
                                                // cache.
                                                checkLineAllChecked(rowIndex) -> {
                                                    checkLineAllChecked(rowIndex, false)
                                                }
                                                else -> {
                                                    checkLineAllChecked(rowIndex, true)
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            else -> {
                                // Other lottery types have no row rules, so the tapped cell simply
                                // flips and is redrawn.
                                listItem.checked = !listItem.checked
                                lottery4DNormalAdapter.notifyItemChanged(position)
                                refreshCaseOrderInfo()
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * 刷新
     */
    private fun refreshLine1(listItem: LotteryBetBean?, position: Int) {
        // The cache follows the flag that the caller has just flipped: a checked item is appended,
        // and an unchecked one is removed if present.
        if (null == listItem) return
        if (listItem.checked)
            cacheLine1CheckedBean.add(listItem!!)
        else
            if (cacheLine1CheckedBean.contains(listItem))
                cacheLine1CheckedBean.remove(listItem)

        // Only the tapped cell is redrawn before the order info is refreshed.
        lottery4DNormalAdapter.notifyItemChanged(position)
        refreshCaseOrderInfo()
    }

    // Row-1 counterpart of refreshLine1, keeping cacheLine2CheckedBean in step.
    private fun refreshLine2(listItem: LotteryBetBean?, position: Int) {
        if (null == listItem) return
        if (listItem.checked)
            cacheLine2CheckedBean.add(listItem!!)
        else
            if (cacheLine2CheckedBean.contains(listItem))
                cacheLine2CheckedBean.remove(listItem)

        lottery4DNormalAdapter.notifyItemChanged(position)
        refreshCaseOrderInfo()
    }
    // Row-2 counterpart of refreshLine1, keeping cacheLine3CheckedBean in step.
    private fun refreshLine3(listItem: LotteryBetBean?, position: Int) {
        if (null == listItem) return
        if (listItem.checked)
            cacheLine3CheckedBean.add(listItem!!)
        else
            if (cacheLine3CheckedBean.contains(listItem))
                cacheLine3CheckedBean.remove(listItem)

        lottery4DNormalAdapter.notifyItemChanged(position)
        refreshCaseOrderInfo()
    }
    // Row-3 counterpart of refreshLine1, keeping cacheLine4CheckedBean in step.
    private fun refreshLine4(listItem: LotteryBetBean?, position: Int) {
        if (null == listItem) return
        if (listItem.checked)
            cacheLine4CheckedBean.add(listItem!!)
        else
            if (cacheLine4CheckedBean.contains(listItem))
                cacheLine4CheckedBean.remove(listItem)

        lottery4DNormalAdapter.notifyItemChanged(position)
        refreshCaseOrderInfo()
    }


    /**
     * 检查整行数据是否全部选择
     */
    private fun checkLineAllChecked(rowIndex: Int): Boolean {
        // Starts at true and ANDs in each number cell of the row. A row with no such cells, or a
        // null data list, therefore counts as fully checked.
        var result = true
        lottery4DNormalAdapter.data?.forEach {
            if (it.type == LotteryBetType.BET_TYPE_NUM && it.rowIndex == rowIndex) {
                result = result && it.checked
            }
        }
        return result
    }
    // Sets every type-1 item in rowIndex that is not yet in that state and mirrors the change in
    // that row's cache. A full refresh is used because many positions change at once.
    private fun checkLineAllChecked(rowIndex: Int, checked: Boolean) {
        lottery4DNormalAdapter.data?.forEach {
            // Only cells whose flag actually changes are touched, so a cell is never added twice
            // to a cache, nor removed when it was never there.
            if (it.type == LotteryBetType.BET_TYPE_NUM && it.rowIndex == rowIndex && it.checked != checked) {
                it.checked = checked

                // rowIndex picks which of the four caches mirrors the change; any other index
                // changes flags only.
                when (rowIndex) {
                    0 -> {
                        if (checked)
                            cacheLine1CheckedBean.add(it)
                        else
                            if (cacheLine1CheckedBean.contains(it))
                            cacheLine1CheckedBean.remove(it)
                    }
                    1 -> {
                        if (checked)
                            cacheLine2CheckedBean.add(it)
                        else
                            if (cacheLine2CheckedBean.contains(it))
                            cacheLine2CheckedBean.remove(it)
                    }
                    2 -> {
                        if (checked)
                            cacheLine3CheckedBean.add(it)
                        else
                            if (cacheLine3CheckedBean.contains(it))
                            cacheLine3CheckedBean.remove(it)
                    }
                    3 -> {
                        if (checked)
                            cacheLine4CheckedBean.add(it)
                        else
                            if (cacheLine4CheckedBean.contains(it))
                            cacheLine4CheckedBean.remove(it)
                    }
                }
            }
        }

        // Redraws the whole list and then refreshes the order info once for the entire row change.
        lottery4DNormalAdapter.notifyDataSetChanged()
        refreshCaseOrderInfo()
    }


    /**
     * 添加大彩种单式信息到缓存列表
     */
    override fun cacheCartOrder() {
        // Rebuilds the cart bean's text from the checked flags in the adapter, not from the row
        // caches. Checked cells appear in adapter order.
        currentCacheCartListItemBean?.also {
            if (it.lotteryPlayType == LotteryPlayType.NORMAL) {
                // The texts are emptied first so that each call rebuilds them and does not append
                // to an earlier result.
                it.row0Text = ""
                it.row1Text = ""
                it.row2Text = ""
                it.row3Text = ""
                lottery4DNormalAdapter.data.forEach { bean ->
                    if (bean.type == LotteryBetType.BET_TYPE_NUM && bean.checked) {
                        when (bean.rowIndex) {
                            0 -> {
                                // The first pick is written without a separator and later ones
                                // follow a "+". For example, checked row-0 cells "1" and "5" give
                                // "1+5".
                                it.row0Text = if (it.row0Text.isNullOrBlank()) {
                                    it.row0Text + bean.showText
                                } else {
                                    it.row0Text + "+" + bean.showText
                                }
                            }
                            1 -> {
                                it.row1Text = if (it.row1Text.isNullOrBlank()) {
                                    it.row1Text + bean.showText
                                } else {
                                    it.row1Text + "+" + bean.showText
                                }
                            }
                            2 -> {
                                it.row2Text = if (it.row2Text.isNullOrBlank()) {
                                    it.row2Text + bean.showText
                                } else {
                                    it.row2Text + "+" + bean.showText
                                }
                            }
                            3 -> {
                                it.row3Text = if (it.row3Text.isNullOrBlank()) {
                                    it.row3Text + bean.showText
                                } else {
                                    it.row3Text + "+" + bean.showText
                                }
                            }
                        }
                    }
                }

                // Logs the four built row texts for debugging.
                HYLogUtil.debug("row0Text = ", it.row0Text)
                HYLogUtil.debug("row1Text = ", it.row1Text)
                HYLogUtil.debug("row2Text = ", it.row2Text)
                HYLogUtil.debug("row3Text = ", it.row3Text)
            } else if (it.lotteryPlayType == LotteryPlayType.WIN6PLUSNROMAL) {
                // Win6+ joins every checked number cell into one "+"-separated string, regardless
                // of row.
                it.win6plusText = ""
                lottery4DNormalAdapter.data.forEach { bean ->
                    if (bean.type == LotteryBetType.BET_TYPE_NUM && bean.checked) {
                        it.win6plusText = if (it.win6plusText.isNullOrBlank()) {
                            bean.showText
                        } else {
                            it.win6plusText + "+" + bean.showText
                        }
                    }
                }
                HYLogUtil.debug("win6plusText = ", it.win6plusText)
            }
        }
    }

    /**
     * 清除数据
     */
    override fun clearNumber() {
        // Clearing the picks is the same as a full reset: caches emptied, manager state reset and
        // cell data reloaded.
        reset()
    }

}
