/*
 * Shows an empty-state placeholder whose message text can be replaced at runtime through
 * refreshTips.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.welveza.nslmain.R

/**
 * 公共空页面
 */
class NSLCommonEmpty : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(
        context: Context?,
        attributeSet: AttributeSet?,
        defaultAttr: Int
    ) : super(context, attributeSet, defaultAttr) {
        initView()
    }

    /**
     * Every constructor calls this, so the layout is attached as children before refreshTips looks
     * up vEmptyDataText.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.nsl_layout_common_empty, this)
    }

    /**
     * 刷新提示内容
     */
    fun refreshTips(tips: String) {
        // The text view is looked up again on each call rather than cached.
        findViewById<TextView>(R.id.vEmptyDataText).text = tips
    }
}
