/*
 * Sets up a printing-progress dialog that is centred horizontally, has a 40dp margin and ignores
 * touches outside it. refreshUi writes a new tip into its loading label.
 */
package com.welveza.nslmain.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.hy.universal.app.DisplayUtil
import com.hy.universal.app.dialog.BaseBuilder
import com.welveza.nslmain.R

class PrintingDialogBuilder(context: Context) : BaseBuilder(context, R.layout.dialog_printing) {

    init {
        setViewGravity(Gravity.CENTER_HORIZONTAL)
        setCanceledOnTouchOutside(false)
        setMargin(DisplayUtil.dp2px(40f))
    }

    /**
     * 刷新
     */
    fun refreshUi(tips: String) {
        // If contentView is null, the tip is dropped without error. The layout must contain
        // vLoadingTips, or the assignment fails.
        contentView?.also { view ->
            //进度条提示
            val vLoadingTips = view.findViewById<TextView>(R.id.vLoadingTips)
            vLoadingTips.text = tips
        }
    }

}
