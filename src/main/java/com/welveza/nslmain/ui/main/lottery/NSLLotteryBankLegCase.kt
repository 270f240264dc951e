/*
 * Banker/leg picking panel. It shows a ten-column number grid in which each tick is tagged with
 * the tab that was active when it was made. The grid reloads from NSLLotteryManager's Win6 data on
 * every reset. Each accepted toggle rebuilds the cart entry's bankText and legText through
 * cacheCartOrder and reports the entry through refreshCaseOrderInfo.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.recyclerview.widget.GridLayoutManager

import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.adapter.Lottery4DNormalAdapter
import kotlinx.android.synthetic.main.nsl_lottery_bank_leg_case.view.*

class NSLLotteryBankLegCase : LotteryCaseView {

    private val lottery4DNormalAdapter = Lottery4DNormalAdapter()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs, defStyleAttr)
    }

    // Sets the lottery kind before initView so the cart entry is created with it. The XML
    // constructors keep the LOT4D default.
    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        currentLotType = lotteryType
        initView(null, 0)
    }

    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        // Built before reset runs, so reset clears this entry instead of skipping it.
        currentCacheCartListItemBean =
            LotteryCartListItemBean(currentLotType, LotteryPlayType.BANKLEG)

        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_bank_leg_case, this)

        lottery4DNormalAdapter.currentLotteryPlayType = LotteryPlayType.BANKLEG
        vRecyclerView.layoutManager = GridLayoutManager(context, 10)
        vRecyclerView.adapter = lottery4DNormalAdapter

        reset()

        lottery4DNormalAdapter.setOnItemClickListener { _, _, pos ->
            val lotteryBetBean = lottery4DNormalAdapter.getItem(pos)
            lotteryBetBean?.let {
                // A ticked number can be unticked only while its own tab is active. For example, a
                // banker pick tapped on the leg tab stays unchanged.
                if (it.checked) {
                    if (lottery4DNormalAdapter.currentBankMode != lotteryBetBean.bankMode) {
                        // 点击时候处于另外一个模式
                    } else {
                        it.checked = it.checked.not()
                        lottery4DNormalAdapter.notifyDataSetChanged()
                        refreshCaseOrderInfo()
                    }
                } else {
                    // Before ticking, the entry checks the limit for the active group. If the
                    // check returns false, nothing changes.
                    currentCacheCartListItemBean?.let { itCache ->
                        val checkBankLegNumMax =
                            if (lottery4DNormalAdapter.currentBankMode == LotteryBankLegMode.MODE_BANK)
                                itCache.checkBankNumMax(context)
                            else
                                itCache.checkLegNumMax(context)
                        HYLogUtil.debug("checkBankLegNumMax = ", checkBankLegNumMax)
                        if (checkBankLegNumMax) {

                            // 未开启过属性，初始化所在模式
                            it.checked = it.checked.not()

                            // This is always true here, because the number was unchecked. The
                            // number is stamped with the active tab's group.
                            if (it.checked) {
                                it.bankMode = lottery4DNormalAdapter.currentBankMode
                            }

                            lottery4DNormalAdapter.notifyDataSetChanged()
                            refreshCaseOrderInfo()
                        }
                    }
                }
            }
        }

        // Switching tabs changes only the mode used for new ticks and redraws the grid. Existing
        // picks keep their bankMode.
        vTabBankerLeg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.vTab0) {
                lottery4DNormalAdapter.currentBankMode = LotteryBankLegMode.MODE_BANK
            } else if (checkedId == R.id.vTab1) {
                lottery4DNormalAdapter.currentBankMode = LotteryBankLegMode.MODE_LEG
            }
            lottery4DNormalAdapter.notifyDataSetChanged()
        }

        // Starts on the banker tab. If the selection changes, this also fires the listener above.
        vTabBankerLeg.check(R.id.vTab0)

    }

    // Clears the cart entry, resets the manager's Win6 state and reloads the grid from the
    // manager's data.
    override fun reset() {
        currentCacheCartListItemBean?.reset()
        NSLLotteryManager.get().resetWin6FSCaseState()
        lottery4DNormalAdapter.setNewData(NSLLotteryManager.get().win6FSCaseData)
    }

    override fun cacheCartOrder() {
        currentCacheCartListItemBean?.let { currentLotteryListItemBean ->
            currentLotteryListItemBean.bankText = ""
            currentLotteryListItemBean.legText = ""

            lottery4DNormalAdapter.data?.let { data ->
                // 按各号码所属模式拼接数字
                data.filter { it.checked }.forEach {
                    // Any mode other than MODE_BANK goes to the leg text.
                    if (it.bankMode == LotteryBankLegMode.MODE_BANK) {
                        if (currentLotteryListItemBean.bankText.isNullOrBlank()) {
                            currentLotteryListItemBean.bankText += it.showText
                        } else {
                            currentLotteryListItemBean.bankText += "+${it.showText}"
                        }
                    } else {
                        if (currentLotteryListItemBean.legText.isNullOrBlank()) {
                            currentLotteryListItemBean.legText += it.showText
                        } else {
                            currentLotteryListItemBean.legText += "+${it.showText}"
                        }
                    }
                }
            }

            HYLogUtil.debug(
                "cacheCartOrder ",
                "bankText = ",
                currentLotteryListItemBean.bankText,
                " legText",
                currentLotteryListItemBean.legText
            )
        }
    }

    override fun clearNumber() {
        // Clearing the numbers is the same as a full reset.
        reset()
    }

}
