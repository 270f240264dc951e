/*
 * A lottery case view for season bets, with four season tiles and a four-entry list of season
 * flags that the tiles toggle on their own, so any mix of seasons can be chosen. Each tap flips
 * one flag, repaints all four tiles from the list, then calls refreshCaseOrderInfo from
 * LotteryCaseView. cacheCartOrder turns the checked seasons into the cart bean's seansonText, and
 * reset or clearNumber clears the bean and every flag. The cart bean is built during setup from
 * currentLotType, so that type must be set before initView runs.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.NSLAppManager

class NSLLotterySeasonCase : LotteryCaseView {

    /**
     * One entry per season in spring, summer, autumn, winter order, and that order fixes the order
     * of names in seansonText. Kotlin runs this initializer right after the super call, so the
     * list exists before initView uses it.
     */
    private val cacheSeasonList: MutableList<LotterySeasonListItemBean> = arrayListOf()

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

    /**
     * Sets currentLotType before initView because the cart bean created there copies it; the other
     * two constructors leave it at whatever LotteryCaseView holds.
     */
    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        this.currentLotType = lotteryType
        initView(null, 0)
    }

    /**
     * Builds the cart bean, inflates the layout into this view, seeds the season list and wires
     * one click listener per tile. Inflation must come before the findViewById calls or the
     * lookups find nothing.
     */
    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {

        currentCacheCartListItemBean = LotteryCartListItemBean(currentLotType, LotteryPlayType.SEASON)
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_season_case, this)
        initSeason()

        findViewById<LinearLayout>(R.id.vSeasonSpring).setOnClickListener {
            refreshUiState(LotterySeasonType.LOTSPRING)
        }
        findViewById<LinearLayout>(R.id.vSeasonSummer).setOnClickListener {
            refreshUiState(LotterySeasonType.LOTSUMMER)
        }
        findViewById<LinearLayout>(R.id.vSeasonAutumn).setOnClickListener {
            refreshUiState(LotterySeasonType.LOTAUTUMN)
        }
        findViewById<LinearLayout>(R.id.vSeasonWinter).setOnClickListener {
            refreshUiState(LotterySeasonType.LOTWINTER)
        }
    }

    /**
     * On first use adds four unchecked entries; later calls, such as from reset, only uncheck the
     * existing ones, so the list never grows past four.
     */
    private fun initSeason() {
        if (cacheSeasonList.isNullOrEmpty()) {
            cacheSeasonList.add(LotterySeasonListItemBean(false,LotterySeasonType.LOTSPRING))
            cacheSeasonList.add(LotterySeasonListItemBean(false,LotterySeasonType.LOTSUMMER))
            cacheSeasonList.add(LotterySeasonListItemBean(false,LotterySeasonType.LOTAUTUMN))
            cacheSeasonList.add(LotterySeasonListItemBean(false,LotterySeasonType.LOTWINTER))
        } else {
            cacheSeasonList.forEach {
                it.checked = false
            }
        }
    }

    /**
     * Flips the flag of the entry matching the tapped season, so a second tap deselects it; only a
     * match triggers a repaint.
     */
    private fun refreshUiState(lotterySeasonType: LotterySeasonType) {
        for (item in cacheSeasonList) {
            if (item.type == lotterySeasonType) {
                item.checked = !item.checked
                refreshUi()
                break
            }
        }
    }

    /**
     * Repaints every tile, not just the changed one: checked tiles get dr_red_corner_4dp with
     * white text, unchecked ones the gray stroke with red text. With summer and winter checked,
     * those two turn red and spring and autumn go back to outlined.
     */
    private fun refreshUi() {
        cacheSeasonList.forEach{
            when (it.type) {
                LotterySeasonType.LOTSPRING -> {

                    if (it.checked) {
                        findViewById<LinearLayout>(R.id.vSeasonSpring).setBackgroundResource(R.drawable.dr_red_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonSpringTitle).setTextColor(NSLAppManager.get().getColor(R.color.white))
                        findViewById<TextView>(R.id.vSeasonSpringText).setTextColor(NSLAppManager.get().getColor(R.color.white))
                    } else {
                        findViewById<LinearLayout>(R.id.vSeasonSpring).setBackgroundResource(R.drawable.dr_stroke_gray_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonSpringTitle).setTextColor(NSLAppManager.get().getColor(R.color.red))
                        findViewById<TextView>(R.id.vSeasonSpringText).setTextColor(NSLAppManager.get().getColor(R.color.red))
                    }
                }
                LotterySeasonType.LOTSUMMER->{

                    if (it.checked) {
                        findViewById<LinearLayout>(R.id.vSeasonSummer).setBackgroundResource(R.drawable.dr_red_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonSummerTitle).setTextColor(NSLAppManager.get().getColor(R.color.white))
                        findViewById<TextView>(R.id.vSeasonSummerText).setTextColor(NSLAppManager.get().getColor(R.color.white))
                    } else {
                        findViewById<LinearLayout>(R.id.vSeasonSummer).setBackgroundResource(R.drawable.dr_stroke_gray_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonSummerTitle).setTextColor(NSLAppManager.get().getColor(R.color.red))
                        findViewById<TextView>(R.id.vSeasonSummerText).setTextColor(NSLAppManager.get().getColor(R.color.red))
                    }
                }
                LotterySeasonType.LOTAUTUMN->{

                    if (it.checked) {
                        findViewById<LinearLayout>(R.id.vSeasonAutumn).setBackgroundResource(R.drawable.dr_red_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonAutumnTitle).setTextColor(NSLAppManager.get().getColor(R.color.white))
                        findViewById<TextView>(R.id.vSeasonAutumnText).setTextColor(NSLAppManager.get().getColor(R.color.white))
                    } else {
                        findViewById<LinearLayout>(R.id.vSeasonAutumn).setBackgroundResource(R.drawable.dr_stroke_gray_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonAutumnTitle).setTextColor(NSLAppManager.get().getColor(R.color.red))
                        findViewById<TextView>(R.id.vSeasonAutumnText).setTextColor(NSLAppManager.get().getColor(R.color.red))
                    }
                }
                LotterySeasonType.LOTWINTER->{

                    if (it.checked) {
                        findViewById<LinearLayout>(R.id.vSeasonWinter).setBackgroundResource(R.drawable.dr_red_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonWinterTitle).setTextColor(NSLAppManager.get().getColor(R.color.white))
                        findViewById<TextView>(R.id.vSeasonWinterText).setTextColor(NSLAppManager.get().getColor(R.color.white))
                    } else {
                        findViewById<LinearLayout>(R.id.vSeasonWinter).setBackgroundResource(R.drawable.dr_stroke_gray_corner_4dp)
                        findViewById<TextView>(R.id.vSeasonWinterTitle).setTextColor(NSLAppManager.get().getColor(R.color.red))
                        findViewById<TextView>(R.id.vSeasonWinterText).setTextColor(NSLAppManager.get().getColor(R.color.red))
                    }
                }
            }
        }



        // Runs after every repaint, whether it comes from a tap or from reset.
        refreshCaseOrderInfo()
    }

    /**
     * Rebuilds seansonText from scratch: clears it, then appends each checked season's type value
     * in list order, with a plus sign before every value but the first. With summer and winter
     * checked, the result is the summer type value, a plus sign, then the winter type value; with
     * none checked it stays empty. Does nothing when there is no cart bean.
     */
    override fun cacheCartOrder() {
        currentCacheCartListItemBean?.let {
            it.seansonText = ""
            cacheSeasonList.forEach {
                if (it.checked) {
                    if (currentCacheCartListItemBean?.seansonText.isNullOrBlank()) {
                        currentCacheCartListItemBean?.seansonText =
                            currentCacheCartListItemBean?.seansonText + it.type.type
                    } else {
                        currentCacheCartListItemBean?.seansonText =
                            currentCacheCartListItemBean?.seansonText + "+" + it.type.type
                    }
                }
            }
        }
    }

    /**
     * Clears the cart bean, unchecks every season and repaints, which also calls
     * refreshCaseOrderInfo.
     */
    override fun reset() {
        currentCacheCartListItemBean?.reset()
        initSeason()
        refreshUi()
    }

    /**
     * For this case, clearing numbers is the same as a full reset.
     */
    override fun clearNumber() {
        reset()
    }


}
