package com.hy.universal.app.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that ignores a second click on itself within DELAY_CLICK_MS.
 */
class DelayClickImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var lastClickTime = -DELAY_CLICK_MS

    override fun performClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < DELAY_CLICK_MS) {
            return false
        }
        lastClickTime = now
        return super.performClick()
    }
}
