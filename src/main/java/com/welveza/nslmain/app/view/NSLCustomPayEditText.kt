/*
 * Subclass of the AppCompat edit text that only forwards its three constructors and adds no
 * behaviour of its own.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 自定义支付输入框
 */
class NSLCustomPayEditText : AppCompatEditText {
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defaultAttr: Int
    ) : super(context, attributeSet, defaultAttr)
}
