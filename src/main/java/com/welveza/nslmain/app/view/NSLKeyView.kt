/*
 * Key button that switches between a checked and a normal look. checkView is the one method that
 * updates both the flag and the background and text colour together, so the two stay in step.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import com.hy.universal.app.view.DelayClickTextView
import com.welveza.nslmain.R
import com.welveza.nslmain.ui.NSLAppManager

/**
 * 可切换选中状态的按键
 */
class NSLKeyView : DelayClickTextView {
    /**
     * Assigning this directly changes no visuals; use checkView so the drawable and colour follow.
     */
    var keyChecked: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defaultAttr: Int
    ) : super(context, attributeSet, defaultAttr)

    fun checkView(checked: Boolean) {
        keyChecked = checked
        if (checked) {
            setBackgroundResource(R.drawable.dr_key_checked)
            setTextColor(NSLAppManager.get().getColor(R.color.white))
        } else {
            setBackgroundResource(R.drawable.dr_key_normal)
            setTextColor(NSLAppManager.get().getColor(R.color.black_font))
        }
    }
}
