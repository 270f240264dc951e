package com.hy.universal.app.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that ignores a second click on itself within DELAY_CLICK_MS.
 */
open class DelayClickTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val clickDelay = ClickDelay()

    override fun performClick() = !clickDelay.tooSoon() && super.performClick()
}

const val DELAY_CLICK_MS = 300L

/**
 * Remembers a view's last click.
 */
internal class ClickDelay {
    private var lastClickTime = -DELAY_CLICK_MS

    fun tooSoon(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < DELAY_CLICK_MS) {
            return true
        }
        lastClickTime = now
        return false
    }
}
