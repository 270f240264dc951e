/*
 * A list row that inflates a title-and-description layout into itself and fills both texts from
 * XML attributes when it is built. All three constructors go through initView, passing null
 * attributes or style 0 where none are given. setDescription replaces the description text later
 * at runtime.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.welveza.nslmain.R

class NSLListItemStyle1:LinearLayout {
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
        LayoutInflater.from(context).inflate(R.layout.nsl_layout_list_item_style1, this)

        // The context parameter is nullable, so a null typed array skips attribute reading and
        // leaves the layout's own texts; no default style resource is used (0).
        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.NSLListItemStyle1, defStyle, 0)
        if (typedArray != null) {
            val title = typedArray.getString(R.styleable.NSLListItemStyle1_listItemTitle)
            // An absent or empty attribute keeps the layout's default text instead of blanking it.
            if (!TextUtils.isEmpty(title)) findViewById<TextView>(R.id.vListItemTitle).text = title
            val description =
                typedArray.getString(R.styleable.NSLListItemStyle1_listItemDescription)
            if (!TextUtils.isEmpty(description)) findViewById<TextView>(R.id.vListItemDescription).text =
                description
            // Recycled only after both reads, since the typed array must not be used after
            // recycling.
            typedArray.recycle()
        }
    }

    fun setDescription(description: String) {
        findViewById<TextView>(R.id.vListItemDescription).text=description
    }

}
