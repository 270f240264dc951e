/*
 * A NiceDialog that notifies the optional dismissListener after both a cancel and an explicit
 * dismiss, so callers can react however the dialog closes.
 */
package com.welveza.nslmain.dialog

import android.content.DialogInterface
import com.shehuan.nicedialog.NiceDialog

class DrawListDialog : NiceDialog() {

    var dismissListener: DismissListener? = null

    interface DismissListener {

        fun dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {

        super.onCancel(dialog)

        dismissListener?.dismiss()
    }

    override fun dismiss() {

        super.dismiss()

        dismissListener?.dismiss()
    }
}
