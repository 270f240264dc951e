/*
 * Collects a pack bet as two digit sequences, a start number and an end number, each capped at
 * maxLength digits. Keypad digits arrive through onKeyInputNumber and go to whichever container is
 * keyChecked. Once the start is full, focus and further digits spill into the end. clearNumber
 * acts as a backspace that empties the end before the start. Each change redraws the affected row
 * and calls refreshCaseOrderInfo, and cacheCartOrder copies the digits into the bean's startText
 * and endText.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.welveza.nslmain.R
import kotlinx.android.synthetic.main.nsl_lottery_range_case.view.*

class NSLLotteryNDRangeCase : LotteryCaseView {

    // 最大长度
    private var maxLength: Int = 4

    // 选号的起始和结束范围
    private val cacheRangeStart = arrayListOf<String>()
    private val cacheRangeEnd = arrayListOf<String>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr)
    }

    constructor(context: Context, lotteryType: LotteryType) : super(context) {
        // The type must be set before initView, which builds the cart bean from currentLotType;
        // any other type leaves maxLength at 4.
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
        currentCacheCartListItemBean = LotteryCartListItemBean(currentLotType, LotteryPlayType.PACK)

        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_range_case, this)

        vRangeStartContainer.keyChecked = true
        vRangeEndContainer.keyChecked = false

        // Tapping either container moves input focus to it and turns editing on, so the start can
        // be extended again after digits have spilled into the end.
        vRangeStartContainer.setOnClickListener {
            vRangeStartContainer.checkView(true)
            vRangeEndContainer.checkView(false)
            setInEditMode(true)
        }

        vRangeEndContainer.setOnClickListener {
            vRangeStartContainer.checkView(false)
            vRangeEndContainer.checkView(true)
            setInEditMode(true)
        }

    }

    override fun clearNumber() {
        if (checkIsEditMode()) {
            // Deletes from the end number first and reaches the start only when the end is empty,
            // highlighting the side being shortened; e.g. start 12, end 3 becomes start 12, end
            // empty, then start 1.
            if (cacheRangeEnd.size > 0) {
                vRangeEndContainer.checkView(true)
                cacheRangeEnd.removeAt(cacheRangeEnd.size - 1)
                refreshEndUi()
            } else {
                if (cacheRangeStart.size > 0) {
                    vRangeStartContainer.checkView(true)
                    cacheRangeStart.removeAt(cacheRangeStart.size - 1)
                    refreshStartUi()
                }
            }
        }
    }

    override fun onKeyInputNumber(number: Int) {
        addRangeStart(number)
    }

    private fun addRangeStart(number: Int) {
        // A full start routes the digit to the end rather than dropping it; e.g. with maxLength 3
        // and start 123, typing 4 moves focus to the end and begins it with 4.
        if (vRangeStartContainer.keyChecked) {
            if (cacheRangeStart.size < maxLength) {
                cacheRangeStart.add("$number")
            } else {
                vRangeEndContainer.checkView(true)
                addRangeEnd(number)
            }
            refreshStartUi()
        } else {
            vRangeEndContainer.checkView(true)
            addRangeEnd(number)
        }
    }

    private fun addRangeEnd(number: Int) {
        // The digit is stored only while the end container reports keyChecked and the end holds
        // fewer than maxLength digits; the row is redrawn either way.
        if (vRangeEndContainer.keyChecked) {
            if (cacheRangeEnd.size < maxLength) {
                cacheRangeEnd.add("$number")
            }
            refreshEndUi()
        }
    }

    private fun refreshStartUi() {
        cacheRangeStart?.let {
            vRangeStartNumber1.text = ""
            vRangeStartNumber2.text = ""
            vRangeStartNumber3.text = ""
            vRangeStartNumber4.text = ""
            // Digits are right-aligned: walking from the newest, index 0 fills slot 4, index 1
            // slot 3 and so on, so start 1,2 shows blank, blank, 1, 2; slots are blanked first so
            // removed digits vanish.
            val numberSize = it.size
            var index = 0
            it.forEach { _ ->
                var number = "${it[numberSize - index - 1]}"
                when (index) {
                    0 -> vRangeStartNumber4.text = number
                    1 -> vRangeStartNumber3.text = number
                    2 -> vRangeStartNumber2.text = number
                    3 -> vRangeStartNumber1.text = number
                }
                index += 1
            }
        }
        refreshCaseOrderInfo()
    }

    private fun refreshEndUi() {
        cacheRangeEnd?.let {
            vRangeEndNumber1.text = ""
            vRangeEndNumber2.text = ""
            vRangeEndNumber3.text = ""
            vRangeEndNumber4.text = ""
            val numberSize = it.size
            var index = 0
            it.forEach { _ ->
                var number = "${it[numberSize - index - 1]}"
                when (index) {
                    0 -> vRangeEndNumber4.text = number
                    1 -> vRangeEndNumber3.text = number
                    2 -> vRangeEndNumber2.text = number
                    3 -> vRangeEndNumber1.text = number
                }
                index += 1
            }
        }
        refreshCaseOrderInfo()
    }

    /**
     * 设置编辑状态
     */
    override fun setInEditMode(editable: Boolean) {
        super.setInEditMode(editable)
        if (editable) {
            onViewEditableListener?.onViewEditable(true)
        }
    }

    /**
     * 缓存订单信息
     */
    override fun cacheCartOrder() {
        // Digits are joined in entry order with no separator, e.g. start 0,4,5 becomes "045"; both
        // texts are cleared first so no earlier value survives.
        currentCacheCartListItemBean?.let {
            it.startText = ""
            it.endText = ""
            cacheRangeStart?.forEach { text ->
                it.startText = it.startText + text
            }
            cacheRangeEnd?.forEach { text ->
                it.endText = it.endText + text
            }
        }
    }

    /**
     * 重置
     */
    override fun reset() {
        currentCacheCartListItemBean?.reset()
        cacheRangeStart.clear()
        cacheRangeEnd.clear()
        vRangeStartContainer.keyChecked = true
        vRangeEndContainer.keyChecked = false
        refreshStartUi()
        refreshEndUi()
        setInEditMode(true)
    }
}
