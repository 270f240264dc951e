/*
 * Forwards dialog and toast calls to the LoadingDialog the app assigns; while loadingDialog is
 * null, every call is silently skipped.
 */
package com.valmevik.catnetsdk

import android.content.Context

object LoadingDialogHelper {

    var loadingDialog: LoadingDialog? = null

    fun showDialogForLoading(context: Context, msg: String, cancelable: Boolean) {
        loadingDialog?.showDialogForLoading(context, msg, cancelable)
    }

    fun stopDialog() {
        loadingDialog?.stopDialog()
    }

    fun showToast(msg: String) {
        loadingDialog?.showToast(msg)
    }
}
