/*
 * A keypad panel for the lottery screen: it inflates its layout into itself, wires each key either
 * to switch the selected lottery type or to forward the tap to onClickKeyListener, and shows cart,
 * balance and sales figures. Type keys write currentLotType and then call refreshLotteryTypeUi,
 * which redraws the checked key and reports the new type to the listener. Action and digit keys
 * keep no state and only forward to the listener, so their taps do nothing until a listener is
 * set. The host pushes totals in through the refresh methods at any time after construction.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.hy.universal.app.HYPriceUtil
import com.hy.universal.app.view.DelayClickImageView
import com.hy.universal.app.view.DelayClickTextView
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.LotteryCaseView
import com.welveza.nslmain.ui.main.lottery.LotteryType

class NSLKeyboardArea : LotteryCaseView {
    /**
     * Receives every key event. It is still null while initView runs during construction, so the
     * refresh at the end of initView reports to nobody, and a host that sets it later first hears
     * the type on the next type-key tap.
     */
    var onClickKeyListener: OnClickKeyListener? = null

    /**
     * Each constructor runs initView after the superclass is built, so the panel is complete
     * whichever constructor code or XML inflation uses.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.nsl_layout_keyboard, this)

        // Type keys only change the selection and let refreshLotteryTypeUi notify the listener, so
        // tapping the key that is already selected reports the same type again.
        findViewById<NSLKeyView>(R.id.vKeyboard2D).setOnClickListener {
            currentLotType = LotteryType.LOT2D
            refreshLotteryTypeUi()
        }
        findViewById<NSLKeyView>(R.id.vKeyboard3D).setOnClickListener {
            currentLotType = LotteryType.LOT3D
            refreshLotteryTypeUi()
        }
        findViewById<NSLKeyView>(R.id.vKeyboard4D).setOnClickListener {
            currentLotType = LotteryType.LOT4D
            refreshLotteryTypeUi()
        }
        findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).setOnClickListener {
            currentLotType = LotteryType.LOTWIN6Plus
            refreshLotteryTypeUi()
        }
        findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).setOnClickListener {
            currentLotType = LotteryType.LOTEXTRAWIN
            refreshLotteryTypeUi()
        }
        findViewById<NSLKeyView>(R.id.vKeyboardBingo).setOnClickListener {
            currentLotType = LotteryType.LOTBINGO
            refreshLotteryTypeUi()
        }

        // Action keys hold no local state; with no listener set, the tap is simply dropped.
        findViewById<DelayClickTextView>(R.id.vKeyboardPlus).setOnClickListener {
            onClickKeyListener?.onClickAddOrder()
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardPrint).setOnClickListener {
            onClickKeyListener?.onClickPrintOrder()
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardClear).setOnClickListener {
            onClickKeyListener?.onClickClear()
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardFn).setOnClickListener {
            onClickKeyListener?.onClickFn()
        }
        findViewById<DelayClickImageView>(R.id.vBtnHideLotteryCaseArea).setOnClickListener {
            onClickKeyListener?.onClickSwitchLotteryArea()
        }
        findViewById<DelayClickImageView>(R.id.vBtnRefreshBalanceAndSales).setOnClickListener {
            onClickKeyListener?.onClickRefresh()
        }

        // Each digit key passes its face value, 0 to 9, as an Int; putting the digits together
        // into a number is left to the listener.
        findViewById<DelayClickTextView>(R.id.vKeyboardNum0).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(0)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum1).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(1)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum2).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(2)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum3).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(3)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum4).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(4)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum5).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(5)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum6).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(6)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum7).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(7)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum8).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(8)
        }
        findViewById<DelayClickTextView>(R.id.vKeyboardNum9).setOnClickListener {
            onClickKeyListener?.onClickKeyNumber(9)
        }

        // Draws the check state for whatever currentLotType starts as, and sets both cart totals
        // from "0" so they begin at zero instead of the layout's own text.
        refreshLotteryTypeUi()
        refreshCartLotteryOrderInfo("0", "0")
    }

    /**
     * Each of the five typed branches checks exactly one key. LOTBINGO opens its own screen, so all
     * five are unchecked.
     */
    private fun refreshLotteryTypeUi() {

        // Every branch sets all five typed keys, so no earlier check survives a switch; the Bingo
        // key's own check state is never set in this method.
        when (currentLotType) {
            LotteryType.LOTWIN6Plus -> {
                findViewById<NSLKeyView>(R.id.vKeyboard2D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard3D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard4D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).checkView(true)
                findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).checkView(false)
            }
            LotteryType.LOTEXTRAWIN -> {
                findViewById<NSLKeyView>(R.id.vKeyboard2D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard3D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard4D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).checkView(true)
            }
            LotteryType.LOT2D -> {
                findViewById<NSLKeyView>(R.id.vKeyboard2D).checkView(true)
                findViewById<NSLKeyView>(R.id.vKeyboard3D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard4D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).checkView(false)
            }
            LotteryType.LOT3D -> {
                findViewById<NSLKeyView>(R.id.vKeyboard2D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard3D).checkView(true)
                findViewById<NSLKeyView>(R.id.vKeyboard4D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).checkView(false)
            }
            LotteryType.LOT4D -> {
                findViewById<NSLKeyView>(R.id.vKeyboard2D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard3D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard4D).checkView(true)
                findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).checkView(false)
            }
            LotteryType.LOTBINGO -> {
                findViewById<NSLKeyView>(R.id.vKeyboard2D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard3D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboard4D).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardWin6Plus).checkView(false)
                findViewById<NSLKeyView>(R.id.vKeyboardExtraWin).checkView(false)
            }
        }
        // Runs after the keys are redrawn, on every call, including the one from initView where
        // the listener is still null.
        onClickKeyListener?.onClickLotteryType(currentLotType)
    }

    /**
     * 刷新购物车中的注数和总金额
     */
    fun refreshCartLotteryOrderInfo(sumQuantity: String, sumTotalAmount: String) {
        // The quantity gets no currency suffix, while the total has "R" appended after formatting,
        // so a total of "0" shows as the formatted zero followed by "R".
        findViewById<TextView>(R.id.vSumListQuantity).text =
            HYPriceUtil.wrapPriceWithComma(sumQuantity)
        findViewById<TextView>(R.id.vSumTotalAmount).text =
            HYPriceUtil.wrapPriceWithComma(sumTotalAmount) + "R"
    }

    /**
     * 刷新账户余额
     */
    fun refreshAccountInfo(balance:String){
        // The balance carries the same "R" suffix as the cart total.
        findViewById<TextView>(R.id.vKeyHeaderBalance).text=HYPriceUtil.wrapPriceWithComma(balance)+"R"
    }
    /**
     * Sales use the same formatting as the balance but without the "R" suffix.
     */
    fun refreshAccountSales(sales: String){
        findViewById<TextView>(R.id.vKeyHeaderSales).text= HYPriceUtil.wrapPriceWithComma(sales)
    }

}
