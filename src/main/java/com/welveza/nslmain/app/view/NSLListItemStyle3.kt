/*
 * Compound list row that inflates a title-and-input layout into this LinearLayout. During
 * construction it fills the title text and the input hint from XML attributes, and afterwards it
 * lets callers read or clear the input. Every constructor goes through initView, so attributes are
 * applied once, right after inflation, and later lookups find the inflated children by id.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welveza.nslmain.R

class NSLListItemStyle3 : LinearLayout {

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
        // Passing this as root attaches the inflated children directly, which is what lets
        // findViewById here and in the public methods locate them.
        LayoutInflater.from(context).inflate(R.layout.nsl_layout_list_item_style3, this)

        // Load attributes
        context?.let { context ->
            val typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.NSLListItemStyle3, defStyle, 0
            )

            typedArray?.apply {
                getString(R.styleable.NSLListItemStyle3_style3listItemTitle)?.let {
                    // A missing or empty attribute leaves whatever text the layout already has.
                    if (!TextUtils.isEmpty(it)) {
                        findViewById<TextView>(R.id.vListItemTitle).text = it
                    }
                }

                getString(R.styleable.NSLListItemStyle3_style3listItemInputHint)?.let {
                    if (!TextUtils.isEmpty(it)) {
                        findViewById<EditText>(R.id.vListItemInput).hint = it
                    }
                }
                recycle()
            }
        }
    }

    public fun getInputContent(): String {
        return findViewById<EditText>(R.id.vListItemInput).text.toString()
    }

    public fun reset() {
        findViewById<EditText>(R.id.vListItemInput).setText("")
    }

}
