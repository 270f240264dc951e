/*
 * Abstract base for number-picking panels. It holds the listeners, the lottery kind and the cart
 * entry being built, and offers empty hooks for subclasses to override. A subclass fills
 * currentCacheCartListItemBean inside cacheCartOrder. refreshCaseOrderInfo runs that hook first
 * and then hands the entry to onLotterySelectedListener, so the listener sees freshly rebuilt
 * data.
 */
package com.welveza.nslmain.ui.main.lottery

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.welveza.nslmain.ui.main.OnViewEditableListener

abstract class LotteryCaseView : LinearLayout {

    @JvmField var onViewEditableListener: OnViewEditableListener? = null     // 选号界面是否进入编辑模式
    fun setOnViewEditableListener(listener: OnViewEditableListener?) { onViewEditableListener = listener }

    /**
     * 当前操作的投注注单数据
     */
    @JvmField var currentCacheCartListItemBean: LotteryCartListItemBean? = null
    fun getCurrentCacheCartListItemBean() = currentCacheCartListItemBean

    @JvmField var onLotterySelectedListener: OnLotterySelectedListener? = null
    fun setOnLotterySelectedListener(listener: OnLotterySelectedListener?) { onLotterySelectedListener = listener }

    /**
     * 当前彩种
     */
    var currentLotType = LotteryType.LOT4D

    private var isEditMode = false   //是否处于编辑模式

    /**
     * 机选点击事件
     */
    @JvmField var onClickLotteryRandomListener: OnClickLotteryRandomListener? = null
    fun setOnClickLotteryRandomListener(listener: OnClickLotteryRandomListener?) { onClickLotteryRandomListener = listener }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun refreshCurrentLotteryCase(currentLotteryCase: LotteryType) {
    }

    open fun reset() {
    }

    open fun cacheCartOrder() {
    }

    open fun onKeyInputNumber(number: Int) {
    }

    open fun clearNumber() {
    }

    /**
     * Subclasses overriding this should call super so that checkIsEditMode reports the same state.
     */
    open fun setInEditMode(editable: Boolean) {
        isEditMode = editable
    }

    /**
     * 检查当前界面是否处于编辑模式
     */
    fun checkIsEditMode(): Boolean {
        return isEditMode
    }

    /**
     * If no cart entry exists, the listener is skipped. The hook runs before the listener so the
     * entry is up to date when the listener reads it.
     */
    fun refreshCaseOrderInfo() {
        cacheCartOrder()
        currentCacheCartListItemBean?.let {
            onLotterySelectedListener?.onLotterySelected(it)
        }
    }

}
