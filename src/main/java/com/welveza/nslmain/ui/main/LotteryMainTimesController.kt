/*
 * Handles the multiplier ("times") field in the same edit-mode and keypad pattern as the price
 * field. currentTimes holds the typed digits, and refreshUi caps them at MAX_TIMES and shows them
 * as they are. getCurrentTimes reads the value as an integer, and each accepted digit notifies
 * onLotteryTimesPriceChangeListener.
 */
package com.welveza.nslmain.ui.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welveza.nslmain.R

class LotteryMainTimesController(var view: View) : LotteryMainBaseController() {

    /**
     * Typed digits; may be blank while editing after clearTimesUi.
     */
    private var currentTimes = "1"
    val vTimesContainer: LinearLayout
    val vTimes: TextView
    val vTimesUnit: TextView

    init {
        vTimesContainer = view.findViewById(R.id.vTimesContainer)
        vTimes = view.findViewById(R.id.vTimes)
        vTimesUnit = view.findViewById(R.id.vTimesUnit)
        vTimesContainer.setOnClickListener {
            setInEditMode(!checkIsEditMode())
            onViewEditableListener?.onViewEditable(checkIsEditMode())
        }
        resetTimesUi()
    }

    fun resetTimesUi() {
        currentTimes = "1"
        refreshUi()
    }



    /**
     * A blank entry counts as 1.
     */
    fun getCurrentTimes(): Int {
        if (currentTimes.isBlank()) {
            return 1
        }
        return currentTimes.toInt()
    }

    /**
     * Takes effect only in edit mode and does not fire the change listener.
     */
    fun clearTimesUi() {
        if (checkIsEditMode()) {
            currentTimes = ""
            refreshUi()
        }
    }

    private fun refreshUi() {
        // Clamps after each digit, so typing 1, 5, 0 gives "150", which becomes "100".
        if (currentTimes.isNotBlank() && currentTimes.toInt() > MAX_TIMES) {
            currentTimes = MAX_TIMES.toString()
        }
        vTimes.text = currentTimes
    }

    override fun setInEditMode(inEditMode: Boolean) {
        super.setInEditMode(inEditMode)
        if (inEditMode) {
            vTimes.isSelected = true
            vTimesUnit.isSelected = true
        } else {
            vTimes.isSelected = false
            vTimesUnit.isSelected = false
        }
    }

    override fun onKeyInputNumber(number: Int) {
        if (checkIsEditMode()) {
            // A zero is dropped when the field is empty, so the multiplier never starts with 0.
            if (currentTimes.isBlank() && number == 0) {
                return
            }
            currentTimes += number.toString()
            refreshUi()
            onLotteryTimesPriceChangeListener?.onChange()
        }
    }

    private companion object {
        const val MAX_TIMES = 100
    }
}
