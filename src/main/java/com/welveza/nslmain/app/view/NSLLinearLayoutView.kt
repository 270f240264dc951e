/*
 * A LinearLayout that stores a checked flag and shows it as a red or a gray rounded background.
 */
package com.welveza.nslmain.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.welveza.nslmain.R

class NSLLinearLayoutView:LinearLayout {
    var keyChecked: Boolean = false
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * Sets keyChecked before the background, so the flag always matches the drawable last applied;
     * nothing here reacts to taps.
     */
    fun checkView(checked:Boolean){
        keyChecked=checked
        if (keyChecked){
            setBackgroundResource(R.drawable.dr_red_corner_8dp)
        }else{
           setBackgroundResource(R.drawable.dr_gray_corner_8dp)
        }
    }
}
