package com.hy.universal.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that ignores a second click on itself within DELAY_CLICK_MS.
 */
class DelayClickImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clickDelay = ClickDelay()

    override fun performClick() = !clickDelay.tooSoon() && super.performClick()
}
