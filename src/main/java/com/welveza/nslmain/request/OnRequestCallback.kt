package com.welveza.nslmain.request

/**
 * The answer of one AppRequestManager request, on the main thread.
 */
interface OnRequestCallback<out T> {
    fun onSuccess(data: @UnsafeVariance T?)

    fun onError(code: Int?, msg: String?)
}
