/*
 * Supplies a FlowableTransformer that, when showDialog is true at subscribe time, opens a
 * non-cancelable loading dialog through LoadingDialogHelper as the stream is subscribed, with that
 * step and all emissions moved to the Android main thread and the source subscribed on IO.
 */
package com.valmevik.catnetsdk

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadingFlowableTransformer<T> constructor(
    message: String = "",
    var showDialog: Boolean = true
) {

    fun io2Main(context: Context): FlowableTransformer<BaseResult<T>?, BaseResult<T>?> {
        return FlowableTransformer { upstream ->
            upstream
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { subscription ->
                    if (showDialog) {
                        LoadingDialogHelper.showDialogForLoading(context, "", false)
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
