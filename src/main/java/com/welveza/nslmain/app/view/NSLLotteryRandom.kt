/*
 * Row of four quick-pick buttons, each reporting a fixed count (1, 5, 10 or 20) with
 * LotteryType.NONE to a single external listener. The layout is inflated in initView. The click
 * handlers read the listener field at click time, so it may be set before or after construction,
 * and while it is null, clicks are ignored.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.hy.universal.app.view.DelayClickTextView
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.main.lottery.LotteryType
import com.welveza.nslmain.ui.main.lottery.OnClickLotteryRandomListener

class NSLLotteryRandom : LinearLayout {

    /**
     * Reachable both as a public field for Java callers and through the setter below; both write
     * the same property.
     */
    @JvmField var onClickLotteryRandomListener: OnClickLotteryRandomListener? = null
    fun setOnClickLotteryRandomListener(listener: OnClickLotteryRandomListener?) { onClickLotteryRandomListener = listener }

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.nsl_lottery_random, this)

        findViewById<DelayClickTextView>(R.id.vRandom1).setOnClickListener {
            onClickLotteryRandomListener?.onClick(LotteryType.NONE, 1)
        }

        findViewById<DelayClickTextView>(R.id.vRandom5).setOnClickListener {
            onClickLotteryRandomListener?.onClick(LotteryType.NONE, 5)
        }

        findViewById<DelayClickTextView>(R.id.vRandom10).setOnClickListener {
            onClickLotteryRandomListener?.onClick(LotteryType.NONE, 10)
        }

        findViewById<DelayClickTextView>(R.id.vRandom20).setOnClickListener {
            onClickLotteryRandomListener?.onClick(LotteryType.NONE, 20)
        }
    }
}
