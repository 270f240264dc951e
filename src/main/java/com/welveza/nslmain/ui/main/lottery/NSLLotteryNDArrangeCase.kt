/*
 * Lets the user key in a number of up to maxLength digits for the DOUBLE play type, one digit per
 * slot across eight text views. Keypad digits come in through onKeyInputNumber and are held in
 * cacheArrangeCase. clearNumber removes the last digit while in edit mode, and every change
 * redraws the slots through refreshUi. cacheCartOrder joins the digits into the cart bean's
 * arrangeText, and reset empties both and puts the view back into edit mode.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.hy.universal.app.HYLogUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOT2D
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOT3D
import com.welveza.nslmain.ui.main.lottery.LotteryType.LOT4D
import kotlinx.android.synthetic.main.nsl_lottery_arrange_case.view.*

/**
 *彩票 arrange case
 */
class NSLLotteryNDArrangeCase : LotteryCaseView {

    private var cacheArrangeCase = ArrayList<String>()
    // Eight matches the eight slot views. initView lowers it to 2, 3 or 4 for LOT2D, LOT3D and
    // LOT4D and leaves it at 8 for any other type.
    private var maxLength = 8 //最多8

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
        // maxLength is chosen from currentLotType at construction only, so a later change of type
        // does not change the limit.
        when (currentLotType) {
            LOT2D -> {
                maxLength = 2
            }
            LOT3D -> {
                maxLength = 3
            }
            LOT4D -> {
                maxLength = 4
            }
            else -> {
            }
        }
        currentCacheCartListItemBean =
            LotteryCartListItemBean(currentLotType, LotteryPlayType.DOUBLE)
        // Inflation must come before reset(), since reset redraws the slot views that the layout
        // creates.
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_arrange_case, this)
        vArrangeContainer.setOnClickListener {
            setInEditMode(true)
        }
        reset()
    }

    // Passes the new state to the container in both cases, but tells onViewEditableListener only
    // when editing turns on.
    override fun setInEditMode(editable: Boolean) {
        super.setInEditMode(editable)
        if (editable) {
            vArrangeContainer.checkView(editable)
            onViewEditableListener?.onViewEditable(editable)
        } else {
            vArrangeContainer.checkView(editable)
        }
    }

    override fun clearNumber() {
        // Removes one digit from the end per call, and only in edit mode. With no digits it does
        // nothing.
        if (checkIsEditMode()) {
            if (cacheArrangeCase.size > 0) {
                cacheArrangeCase.removeAt(cacheArrangeCase.size - 1)
                refreshUi()
            }
        }
    }

    override fun onKeyInputNumber(number: Int) {
        HYLogUtil.debug("NSLLotteryNDArrangeCase onKeyInputNumber = ", number)
        // Digits past maxLength are dropped: for LOT3D, the keys 5, 0, 7, 2 keep only 5, 0, 7.
        // This path does not check edit mode.
        if (cacheArrangeCase.size < maxLength) {
            cacheArrangeCase.add(number.toString())
            refreshUi()
            refreshCaseOrderInfo()
        }
    }

    override fun reset() {
        currentCacheCartListItemBean?.reset()
        cacheArrangeCase.clear()
        refreshUi()
        // Ends in edit mode, so after a reset the view is ready for keypad input and its listener
        // is notified.
        setInEditMode(true)
    }

    private fun refreshUi() {
        // All eight slots are blanked first so a removed digit does not stay on screen. Then the
        // kept digits fill the slots from the left.
        vArrangeNumber1.text = ""
        vArrangeNumber2.text = ""
        vArrangeNumber3.text = ""
        vArrangeNumber4.text = ""
        vArrangeNumber5.text = ""
        vArrangeNumber6.text = ""
        vArrangeNumber7.text = ""
        vArrangeNumber8.text = ""
        cacheArrangeCase.forEachIndexed { index, value ->
            when (index) {
                0 -> {
                    vArrangeNumber1.text = "" + value
                }
                1 -> {
                    vArrangeNumber2.text = "" + value
                }
                2 -> {
                    vArrangeNumber3.text = "" + value
                }
                3 -> {
                    vArrangeNumber4.text = "" + value
                }
                4 -> {
                    vArrangeNumber5.text = "" + value
                }
                5 -> {
                    vArrangeNumber6.text = "" + value
                }
                6 -> {
                    vArrangeNumber7.text = "" + value
                }
                7 -> {
                    vArrangeNumber8.text = "" + value
                }
            }
        }
        // Every redraw also refreshes the order info, so clearNumber and reset update it through
        // this call.
        refreshCaseOrderInfo()
    }

    override fun cacheCartOrder() {
        currentCacheCartListItemBean?.let { cacheCartListItemBean ->
            cacheCartListItemBean.arrangeText = ""
            // Digits are joined without separators, so 5, 0, 7 give "507". An empty list leaves
            // the text empty.
            cacheArrangeCase.forEach {
                cacheCartListItemBean.arrangeText =
                    cacheCartListItemBean.arrangeText + it
            }
        }
    }
}
