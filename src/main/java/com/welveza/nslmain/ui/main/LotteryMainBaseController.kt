/*
 * Shared base for the times and price controllers: it keeps an edit-mode flag and two listener
 * slots that subclasses notify. The subclasses shown override setInEditMode for their views and
 * call super so checkIsEditMode stays accurate.
 */
package com.welveza.nslmain.ui.main

import com.welveza.nslmain.ui.main.lottery.OnLotteryTimesPriceChangeListener

abstract class LotteryMainBaseController {
    @JvmField var onViewEditableListener: OnViewEditableListener? = null
    fun setOnViewEditableListener(listener: OnViewEditableListener?) { onViewEditableListener = listener }
    @JvmField var onLotteryTimesPriceChangeListener: OnLotteryTimesPriceChangeListener? = null
    fun setOnLotteryTimesPriceChangeListener(listener: OnLotteryTimesPriceChangeListener?) { onLotteryTimesPriceChangeListener = listener }
    private var isEditMode = false
    open fun setInEditMode(inEditMode: Boolean) {
        isEditMode = inEditMode
    }

    fun checkIsEditMode(): Boolean {
        return isEditMode
    }

    /**
     * Ignores the digit by default; subclasses that take keypad input override it.
     */
    open fun onKeyInputNumber(number: Int) {

    }
}
