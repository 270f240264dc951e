/*
 * Handles the stake amount field, which toggles edit mode when tapped and then accepts keypad
 * digits. currentPrice holds the typed digits in hundreds. refreshUi caps the value at MAX_PRICES
 * and renders it with "00" and "R" appended. getCurrentPrices turns the digits into the actual
 * integer amount, and typed digits fire onLotteryTimesPriceChangeListener.
 */
package com.welveza.nslmain.ui.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hy.universal.app.HYPriceUtil
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.LotteryType

class LotteryMainPriceController(var view: View) : LotteryMainBaseController() {


    /**
     * Digits as typed, scaled by 100 when read or shown; may be blank while editing.
     */
    private var currentPrice = "1"
    val vPriceContainer: LinearLayout
    val vPrice: TextView
    val vPriceUnit: TextView

    init {
        vPriceContainer = view.findViewById(R.id.vPriceContainer)
        vPrice = view.findViewById(R.id.vPrice)
        vPriceUnit = view.findViewById(R.id.vPriceUnit)
        vPriceContainer.setOnClickListener {
            setInEditMode(!checkIsEditMode())
            onViewEditableListener?.onViewEditable(checkIsEditMode())
        }
        initPriceUi(LotteryType.LOT4D)
    }


    /**
     * LOT2D, LOT3D and LOT4D default to 1 (100 when read), and any other type defaults to 10
     * (1000).
     */
    fun initPriceUi(lotteryType: LotteryType) {
        when (lotteryType) {
            LotteryType.LOT2D -> {
                currentPrice = "1"
            }
            LotteryType.LOT3D -> {
                currentPrice = "1"
            }
            LotteryType.LOT4D -> {
                currentPrice = "1"
            }
            else -> {
                currentPrice = "10"
            }
        }
        refreshUi()
    }


    // The entered value is in hundreds, so "00" is appended
    fun getCurrentPrices(): Int {
        // A blank or zero entry counts as the minimum of 1, giving 100.
        if (currentPrice.isBlank() || currentPrice == "0") {
            return 100
        }
        // For example, "25" becomes "2500", which is 2500.
        return (currentPrice + "00").toInt()
    }


    fun clearPriceUi() {
        // Clears only while editing and does not notify the change listener.
        if (checkIsEditMode()) {
            currentPrice = ""
            refreshUi()
        }
    }

    private fun refreshUi() {
        // Caps the digits after every keystroke, so "12345" becomes "10000". This keeps the string
        // short enough for toInt.
        if (currentPrice.isNotBlank() && currentPrice.toInt() > MAX_PRICES) {
            currentPrice = MAX_PRICES.toString()
        }
        if (currentPrice.isNotBlank() && currentPrice != "0") {
            vPrice.text = HYPriceUtil.wrapPriceWithComma(currentPrice + "00") + "R"
        } else {
            vPrice.text = "00R"
        }
    }


    override fun setInEditMode(inEditMode: Boolean) {
        super.setInEditMode(inEditMode)
        if (inEditMode) {
            vPrice.isSelected = true
            vPriceUnit.isSelected = true
        } else {
            vPrice.isSelected = false
            vPriceUnit.isSelected = false
        }
    }

    override fun onKeyInputNumber(number: Int) {
        if (checkIsEditMode()) {
            // A leading zero is ignored, so the entry never starts with 0.
            if (currentPrice.isBlank() && number == 0) {
                return
            }
            currentPrice += number.toString()
            refreshUi()
            onLotteryTimesPriceChangeListener?.onChange()
        }
    }

    private companion object {
        const val MAX_PRICES = 10000
    }

}
