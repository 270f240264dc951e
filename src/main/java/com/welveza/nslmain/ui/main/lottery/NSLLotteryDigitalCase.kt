/*
 * Shows NSLLotteryManager's Win6 numbers 01 to 40 as a ten-column grid of cells for the digital
 * play, and each cell can be turned on or off. Tapping a cell flips its checked flag and refreshes
 * the order info. cacheCartOrder later joins the checked cells into the cart bean's digitalText.
 * reset and clearNumber both clear the cart bean and the checked flags held in the manager's
 * shared Win6 list, then load that list into the adapter.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.adapter.Lottery4DNormalAdapter
import kotlinx.android.synthetic.main.nsl_lottery_normal_case.view.*

/**
 *彩票 digital case
 */
class NSLLotteryDigitalCase : LotteryCaseView {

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

    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        this.currentLotType = lotteryType
        initView(null, 0)
    }

    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        // The cart bean is made before reset() runs below, so reset has a bean to clear. The two
        // attribute constructors use whatever currentLotType the base class holds.
        currentCacheCartListItemBean =
            LotteryCartListItemBean(currentLotType, LotteryPlayType.DIGITAL)
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_normal_case, this)
        // Ten columns lay the 40 numbers out as four rows of ten.
        vRecyclerView.layoutManager = GridLayoutManager(context, 10)
        vRecyclerView.adapter = lottery4DNormalAdapter
        reset()
        //注册事件
        lottery4DNormalAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean = lottery4DNormalAdapter.getItem(position)
                // getItem can give null for a position outside the data, and then the tap is
                // ignored.
                bean?.let {
                    bean.checked = !bean.checked
                    lottery4DNormalAdapter.notifyItemChanged(position)
                    refreshCaseOrderInfo()
                }
            }
        if (vNSLLotteryRandom.visibility != View.VISIBLE) vNSLLotteryRandom.visibility =
            View.VISIBLE
        vNSLLotteryRandom.onClickLotteryRandomListener =
            object : OnClickLotteryRandomListener {
                override fun onClick(currentLotteryType: LotteryType, randomCase: Int) {
                    // Forwards this view's own currentLotType, not the type the random view passed
                    // in.
                    onClickLotteryRandomListener?.onClick(currentLotType, randomCase)
                }
            }
    }

    override fun cacheCartOrder() {
        currentCacheCartListItemBean?.let { cacheCartListItemBean ->
            cacheCartListItemBean.digitalText = ""
            lottery4DNormalAdapter.data.let { caseData ->
                for (bean in caseData) {
                    if (bean.checked) {
                        // The first checked number goes in bare and each later one after a plus,
                        // so checked 03, 17 and 40 give "03+17+40". With nothing checked the text
                        // stays empty.
                        if (cacheCartListItemBean.digitalText.isNullOrBlank()) cacheCartListItemBean.digitalText =
                            cacheCartListItemBean.digitalText + bean.showText
                        else cacheCartListItemBean.digitalText =
                            cacheCartListItemBean.digitalText + "+" + bean.showText
                    }
                }
            }

        }
    }

    override fun reset() {
        currentCacheCartListItemBean?.reset()
        // The checked flags live on the manager's shared beans, so they are cleared there before
        // the list is handed to the adapter again.
        NSLLotteryManager.get().resetWin6FSCaseState()
        lottery4DNormalAdapter.setNewData(NSLLotteryManager.get().win6FSCaseData)
    }

    override fun clearNumber() {
        reset()
    }
}
