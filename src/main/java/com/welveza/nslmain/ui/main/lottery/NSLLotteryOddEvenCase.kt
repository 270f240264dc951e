/*
 * Lets the user toggle an odd option and an even option independently and records the choices on
 * the cart bean as oddEvenText. cacheOddEvenList holds one item per type, created on first
 * initialisation and unchecked on later resets. A tap flips the matching item, repaints both
 * buttons and refreshes the order info. cacheCartOrder then builds the text from whichever items
 * are checked. Clearing a number resets both choices, since this view holds no digits.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.welveza.nslmain.R
import com.welveza.nslmain.ui.NSLAppManager
import kotlinx.android.synthetic.main.nsl_lottery_odd_even_case.view.*

/**
 * 单双选号布局
 */
class NSLLotteryOddEvenCase : LotteryCaseView {

    // 单双
    private val cacheOddEvenList = arrayListOf<LotteryOddEvenListItemBean>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr)
    }

    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        currentLotType = lotteryType
        initView(null, 0)
    }

    /**
     * 初始化
     */
    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        currentCacheCartListItemBean = LotteryCartListItemBean(currentLotType, LotteryPlayType.ODDEVEN)
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_odd_even_case, this)

        // This only fills the list; nothing is repainted here, so the buttons keep their layout
        // appearance until the first tap or reset.
        initOddEven()

        vOdd.setOnClickListener {
            refreshUiState(LotteryOddEvenType.LOTODD)
        }

        vEven.setOnClickListener {
            refreshUiState(LotteryOddEvenType.LOTEVEN)
        }

    }

    private fun initOddEven() {
        // Creates the two items once, odd first; later calls reuse them and only clear the checks,
        // so the list never holds duplicates.
        if (cacheOddEvenList.isEmpty()) {
            cacheOddEvenList.add(
                LotteryOddEvenListItemBean(
                    false,
                    LotteryOddEvenType.LOTODD
                )
            )
            cacheOddEvenList.add(
                LotteryOddEvenListItemBean(
                    false,
                    LotteryOddEvenType.LOTEVEN
                )
            )
        } else {
            cacheOddEvenList.forEach {
                it.checked = false
            }
        }
    }

    /**
     * 切换单双选中状态
     */
    private fun refreshUiState(lotteryOddEvenType: LotteryOddEvenType) {
        // Flips only the first item of the tapped type, so tapping odd twice returns it to
        // unchecked while the even choice stays as it was.
        for (item in cacheOddEvenList) {
            if (item.type == lotteryOddEvenType) {
                item.checked = !item.checked
                refreshUi()
                break
            }
        }
    }

    /**
     * 刷新UI
     */
    private fun refreshUi() {
        // Checked buttons get the filled red background with white text; unchecked ones get the
        // grey outline with red text.
        for (item in cacheOddEvenList) {
            when (item.type) {
                LotteryOddEvenType.LOTODD -> {
                    if (item.checked) {
                        vOdd.setBackgroundResource(R.drawable.dr_red_corner_4dp)
                        vOddTitle.setTextColor(NSLAppManager.get().getColor(R.color.white))
                        vOddText.setTextColor(NSLAppManager.get().getColor(R.color.white))
                    } else {
                        vOdd.setBackgroundResource(R.drawable.dr_stroke_gray_corner_4dp)
                        vOddTitle.setTextColor(NSLAppManager.get().getColor(R.color.red))
                        vOddText.setTextColor(NSLAppManager.get().getColor(R.color.red))
                    }
                }
                LotteryOddEvenType.LOTEVEN -> {
                    if (item.checked) {
                        vEven.setBackgroundResource(R.drawable.dr_red_corner_4dp)
                        vEvenTitle.setTextColor(NSLAppManager.get().getColor(R.color.white))
                        vEvenText.setTextColor(NSLAppManager.get().getColor(R.color.white))
                    } else {
                        vEven.setBackgroundResource(R.drawable.dr_stroke_gray_corner_4dp)
                        vEvenTitle.setTextColor(NSLAppManager.get().getColor(R.color.red))
                        vEvenText.setTextColor(NSLAppManager.get().getColor(R.color.red))
                    }
                }
            }
        }
        refreshCaseOrderInfo()
    }

    /**
     * 缓存订单
     */
    override fun cacheCartOrder() {
        currentCacheCartListItemBean?.let {
            it.oddEvenText = ""
            // Checked types are joined with "+" in list order, so odd always precedes even: both
            // checked gives odd's type text, a plus, then even's; none checked leaves the text
            // empty.
            for (item in cacheOddEvenList) {
                if (item.checked) {
                    if (it.oddEvenText.isNullOrBlank()) {
                        it.oddEvenText = it.oddEvenText + item.type.type
                    } else {
                        it.oddEvenText = it.oddEvenText + "+" + item.type.type
                    }
                }
            }
        }

    }

    /**
     * 重置
     */
    override fun reset() {
        // Unchecks both choices and repaints, which also refreshes the order info.
        currentCacheCartListItemBean?.reset()
        initOddEven()
        refreshUi()
    }

    override fun clearNumber() {
        reset()
    }

}
