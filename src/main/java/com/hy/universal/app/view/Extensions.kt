/*
 * View helpers: dp-to-pixel conversion rounded half up, and a visibility setter that skips
 * redundant writes.
 */
package com.hy.universal.app.view

import android.view.View

fun View.dp2px(dp: Float): Int {
    val scale = resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun View.changeVisibility(visibility: Int) {
    if (this.visibility != visibility) {
        this.visibility = visibility
    }
}
