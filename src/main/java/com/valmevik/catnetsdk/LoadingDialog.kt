/*
 * Contract the SDK calls to show or dismiss a loading dialog and show toasts.
 */
package com.valmevik.catnetsdk

import android.content.Context

interface LoadingDialog {

    fun showDialogForLoading(context: Context, msg: String, cancelable: Boolean)

    fun stopDialog()

    fun showToast(msg: String)

}
