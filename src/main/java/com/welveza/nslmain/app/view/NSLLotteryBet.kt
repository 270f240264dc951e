/*
 * AppCompatTextView subclass whose three constructors forward to the matching super constructor
 * and then call initView, which has an empty body, so it behaves as a plain AppCompatTextView.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NSLLotteryBet : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {

    }
}
