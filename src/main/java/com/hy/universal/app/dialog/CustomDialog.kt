/*
 * Shows a Dialog whose content view, size, position and back-key behavior all come from a
 * BaseBuilder. onCreate sets the content view and dims what is behind the dialog to 0.7. It then
 * picks one of two layouts: anchored at the bottom with a width taken from the builder, or
 * centered with a width derived from the screen less the margins. The builder's
 * canceledOnTouchOutside flag controls both outside touches and the back key. show and dismiss
 * catch and drop any exception raised by the platform call.
 */
package com.hy.universal.app.dialog

import android.os.Bundle
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

import com.hy.universal.app.DisplayUtil

class CustomDialog @JvmOverloads constructor(
        context: Context,
        var builder: BaseBuilder,
        themeResId: Int = 0) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        builder.contentView?.let { setContentView(it) }

        val window = window
        if (window != null) {
            val params = window.attributes
            if (params != null) {
                params.dimAmount = 0.7f
                // A viewGravity of 2 selects the bottom layout; any other value falls through to
                // the centered layout.
                if (builder.viewGravity == 2) {
                    if (builder.dialogWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // A zero margin keeps MATCH_PARENT. Otherwise the width is
                        // DisplayUtil.getScreenWidth minus the margin on both sides, so 1080 with
                        // a margin of 40 gives 1000.
                        if (builder.margin == 0) {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            params.width = DisplayUtil.getScreenWidth(window.context) - builder.margin * 2
                        }
                    } else {
                        params.width = builder.dialogWidth
                    }
                    params.gravity = Gravity.BOTTOM or Gravity.CENTER
                    // Only this branch uses builder.dialogHeight; the centered branch always wraps
                    // its content vertically.
                    window.setLayout(params.width, builder.dialogHeight)
                } else {
                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                    params.width = DisplayUtil.getScreenWidth(window.context) - builder.margin * 2
                    window.setLayout(params.width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            // The gravity and attributes are written back after setLayout, so the window applies
            // the edited params.
            window.setGravity(params!!.gravity)
            window.attributes = params
        }
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
    }

    override fun onBackPressed() {
        if (builder == null) {
            super.onBackPressed()
            return
        }
        // The back key closes the dialog only when canceledOnTouchOutside is true, so that one
        // flag governs both ways of dismissing.
        if (builder.canceledOnTouchOutside) {
            super.onBackPressed()
        }
    }

    /**
     * If super.show() throws, the exception is swallowed, so the caller never sees it.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }
}
