/*
 * Provides a reusable title bar built from an inflated layout, with a back button, a title and a
 * container for extra views on the right. Callers configure it after construction through the
 * setter methods, each of which looks up its child view by id.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.hy.universal.app.view.DelayClickImageView
import com.welveza.nslmain.R

/**
 * 自定义标题栏
 */
class NSLCommonTopBar : LinearLayout {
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

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.nsl_layout_common_topbar, this)
    }

    fun setLeftClickListener(listener: OnClickListener) {
        // The listener is wrapped, so the view it receives is the back button itself.
        findViewById<DelayClickImageView>(R.id.vTopBarBack).setOnClickListener {
            listener.onClick(it)
        }
    }

    fun setTitle(resId: Int) {
        findViewById<TextView>(R.id.vTopBarTitle).setText(resId)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.vTopBarTitle).text = title
    }

    /**
     * Views are appended to the container, so repeated calls stack several views instead of
     * replacing the previous one.
     */
    fun addRightView(rightView: View) {
        findViewById<FrameLayout>(R.id.vTopBarRightContainer).addView(rightView)
    }
}
