/*
 * Base Flowable subscriber that requests every item, closes the loading dialog and sends both
 * non-zero BaseResult codes and thrown errors to one _onError(code, message) callback. onError
 * first calls onComplete to close the dialog. It then maps the exception type to a code and
 * message and can show a toast. Subclasses supply _onNext and _onError.
 */
package com.valmevik.catnetsdk

import android.util.Log

import com.valmevik.catnetsdk.exception.ApiException

import io.reactivex.rxjava3.core.FlowableSubscriber

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.reactivestreams.Subscription

abstract class RxSubscriber<T>(var showToast: Boolean = true, var showDialog: Boolean = true) : FlowableSubscriber<T> {
    override fun onSubscribe(subscription: Subscription?) {
        // Long.MAX_VALUE asks for an unbounded stream, so backpressure never holds items back.
        subscription?.request(Long.MAX_VALUE)
    }

    override fun onNext(t: T) {
        Log.d("OkHttp", "onNext")
        if (showDialog) {
            LoadingDialogHelper.stopDialog()
        }
        try {
            // A BaseResult with a non-zero code goes to _onError and skips _onNext; any other
            // value, including types that are not BaseResult, goes to _onNext.
            if (t is BaseResult<*> && t.code != 0) {
                _onError(t.code, t.message)
                return
            }
            _onNext(t)
        } catch (aex: Exception) {
            onError(aex)
        }

    }

    abstract fun _onNext(t: T)
    abstract fun _onError(code: Int, error: String)
    override fun onError(e: Throwable?) {
        Log.d("OkHttp", "onError")
        if (ApiClientHelper.isDebug && e != null) {
            e.printStackTrace()
        }
        // This reuses onComplete to close the dialog, so it runs even when e is null.
        onComplete()
        if (e == null) {
            return
        }
        when (e) {
            is ConnectException -> {
                if (showToast) {
                    LoadingDialogHelper.showToast(ApiClientHelper.ERROR_MSG_NETWORK)
                }
                _onError(ApiClientHelper.ERROR_MSG_NETWORK_CODE, ApiClientHelper.ERROR_MSG_NETWORK)
            }
            is SocketTimeoutException -> {
                if (showToast) {
                    LoadingDialogHelper.showToast(ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT)
                }
                _onError(ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT_CODE, ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT)
            }
            is SocketTimeoutException -> {
                if (showToast) {
                    LoadingDialogHelper.showToast(ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT)
                }
                _onError(ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT_CODE, ApiClientHelper.ERROR_MSG_NETWORK_TIMEOUT)
            }
            is ApiException -> {
                if (showToast) {
                    LoadingDialogHelper.showToast(e.message ?: "")
                }
                _onError(e.code, e.message ?: "")
            }
            else -> {
                if (showToast) {
                    LoadingDialogHelper.showToast(ApiClientHelper.ERROR_MSG_UNKOWN)
                }
                _onError(ApiClientHelper.ERROR_MSG_UNKOWN_CODE, ApiClientHelper.ERROR_MSG_UNKOWN)
            }
        }
    }

    override fun onComplete() {
        Log.d("OkHttp", "onComplete")
        if (showDialog) {
            LoadingDialogHelper.stopDialog()
        }
    }

}
