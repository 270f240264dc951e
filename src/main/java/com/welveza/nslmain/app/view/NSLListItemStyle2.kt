/*
 * A list row with a title and an input field, built the same way as the description row: its
 * layout is inflated into itself, and the title and input hint come from XML attributes when
 * present.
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

class NSLListItemStyle2 : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs, defStyleAttr)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.nsl_layout_list_item_style2, this)
        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.NSLListItemStyle2, defStyle, 0)
        if (typedArray != null) {
            val title = typedArray.getString(R.styleable.NSLListItemStyle2_style2listItemTitle)
            if (!TextUtils.isEmpty(title)) findViewById<TextView>(R.id.vListItemTitle).text = title
            val hint = typedArray.getString(R.styleable.NSLListItemStyle2_style2listItemInputHint)
            // An empty or missing hint leaves the EditText's layout hint in place; the input's
            // text itself is never set here.
            if (!TextUtils.isEmpty(hint)) findViewById<EditText>(R.id.vListItemInput).hint = hint
            // Released after both reads, since the typed array may not be read once recycled.
            typedArray.recycle()
        }
    }
}
