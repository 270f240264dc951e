/*
 * Collects a single bet as one digit sequence of up to maxLength digits and writes it to the cart
 * bean as singleText. Keypad digits are appended through onKeyInputNumber, and clearNumber removes
 * the last one. Each change redraws the four slots and refreshes the order info. Clicks on the
 * random control are passed on to this view's own random listener, and the view starts reset and
 * in edit mode.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.R
import kotlinx.android.synthetic.main.nsl_lottery_single_case.view.*

class NSLLotteryNDSingleCase : LotteryCaseView {

    // 选号的单式
    private val cacheSingleCase = arrayListOf<String>()

    // 最大长度
    private var maxLength: Int = 4

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr)
    }

    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        currentLotType = lotteryType
        when (currentLotType) {
            LotteryType.LOT2D -> maxLength = 2
            LotteryType.LOT3D -> maxLength = 3
            LotteryType.LOT4D -> maxLength = 4
            else -> {
            }
        }
        initView(null, 0)
    }

    /**
     * 初始化
     */
    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        currentCacheCartListItemBean = LotteryCartListItemBean(currentLotType, LotteryPlayType.SINGLE)
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_single_case, this)

        vSingleNumContainer.setOnClickListener {
            setInEditMode(true)
        }

        vNSLLotteryRandom.setOnClickLotteryRandomListener(object : OnClickLotteryRandomListener {
            override fun onClick(currentLotteryType: LotteryType, randomCase: Int) {
                // Forwards the view's own currentLotType rather than the type the random control
                // reports.
                onClickLotteryRandomListener?.onClick(currentLotType, randomCase)
            }
        })

        reset()
        setInEditMode(true)
    }

    /**
     * 删除最后一个号码
     */
    override fun clearNumber() {
        if (cacheSingleCase.size > 0) {
            cacheSingleCase.removeAt(cacheSingleCase.size - 1)
            refreshUi()
            refreshCaseOrderInfo()
        }
    }

    override fun onKeyInputNumber(number: Int) {
        HYLogUtil.debug("NSLLotteryNDSingleCase onKeyInputNumber = ", number)
        // Digits beyond maxLength are ignored, e.g. for 3D the fourth key press changes nothing.
        if (cacheSingleCase.size < maxLength) {
            cacheSingleCase.add("$number")
            refreshUi()
            refreshCaseOrderInfo()
        }
    }

    /**
     * 设置编辑状态
     */
    override fun setInEditMode(editable: Boolean) {
        super.setInEditMode(editable)
        if (editable) {
            // The container highlight follows edit mode, on when editable and off otherwise.
            vSingleNumContainer.checkView(true)
            onViewEditableListener?.onViewEditable(true)
        } else {
            vSingleNumContainer.checkView(false)
        }
    }

    /**
     * 重置
     */
    override fun reset() {
        currentCacheCartListItemBean?.reset()
        cacheSingleCase.clear()
        vSingleNumber1.text = ""
        vSingleNumber2.text = ""
        vSingleNumber3.text = ""
        vSingleNumber4.text = ""
        refreshUi()
        setInEditMode(true)
    }

    /**
     * 刷新UI
     */
    private fun refreshUi() {
        vSingleNumber1.text = ""
        vSingleNumber2.text = ""
        vSingleNumber3.text = ""
        vSingleNumber4.text = ""
        var index = 0
        // Left-aligned, unlike the range view: the first digit typed fills slot 1, so 5,8 shows 5,
        // 8, blank, blank.
        cacheSingleCase.forEach {
            when (index) {
                0 -> vSingleNumber1.text = it
                1 -> vSingleNumber2.text = it
                2 -> vSingleNumber3.text = it
                3 -> vSingleNumber4.text = it
            }
            index += 1
        }
        refreshCaseOrderInfo()
    }

    /**
     * 缓存订单
     */
    override fun cacheCartOrder() {
        currentCacheCartListItemBean?.let {
            it.singleText = ""
            // Joins the digits in entry order with no separator, e.g. 0,7,3 gives "073"; it is
            // cleared first so an emptied selection stores an empty text.
            cacheSingleCase?.forEach { number ->
                it.singleText = it.singleText + number
            }
            HYLogUtil.debug("singleText = ", it.singleText)
        }
    }

}
