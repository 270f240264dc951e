/*
 * Runs a Flowable's upstream work on the IO scheduler and delivers its results on the Android main
 * thread, showing a loading dialog on the main thread at subscription when showDialog is true.
 */
package com.valmevik.catnetsdk

import android.content.Context

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.FlowableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadingFlowableTransformer2<T>(message: String = "", var showDialog: Boolean = true) {
    fun io2Main(context: Context): FlowableTransformer<T, T> {
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        if (showDialog) LoadingDialogHelper.showDialogForLoading(context, "", false)
                    }
                    // 指定上述doOnSubscribe在UI主线程运行
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
