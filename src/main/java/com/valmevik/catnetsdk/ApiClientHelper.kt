/*
 * Builds one cached Retrofit client for the SDK and runs Rx request streams so work happens on the
 * IO scheduler and results reach the subscriber on the Android main thread. Companion fields hold
 * shared settings that createClient reads only once, so baseUrl, timeouts, isDebug and
 * registerInterceptor calls must come before the first getRetrofit. With showDialog set, both
 * subscribe methods add a loading transformer that shows a dialog through LoadingDialogHelper.
 */
package com.valmevik.catnetsdk

import android.content.Context
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.reactivestreams.Subscriber
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClientHelper {

    /**
     * Registered interceptors, kept in insertion order without duplicates; read only once, when
     * createClient runs.
     */
    private val interceptors by lazy { ArrayList<Interceptor>() }

    private var cachedRetrofit: Retrofit? = null
    /**
     * Caches the first Retrofit built; every later call returns that same instance.
     */
    fun getRetrofit(): Retrofit {
        var retrofit: Retrofit? = cachedRetrofit
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(createClient())
                .build()
            cachedRetrofit = retrofit
        }
        return retrofit!!
    }

    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS)
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        // Debug builds log full request and response bodies; other builds use Proxy.NO_PROXY, so
        // traffic goes direct and ignores any device proxy setting.
        if (isDebug) {
            // 允许抓包
            val logInterceptor = HttpLoggingInterceptor()
            logInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logInterceptor)
        } else {
            // 不允许抓包
            builder.proxy(Proxy.NO_PROXY)
        }
        // Registered interceptors are added after the logger, so OkHttp calls the logger first and
        // it logs each request before they change it.
        if (interceptors.isNotEmpty()) {
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
        }
        return builder.build()
    }

    fun registerInterceptor(interceptor: Interceptor) {
        // Duplicates, judged by equals, are ignored.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    fun <T> toSubscribe(
        context: Context,
        showDialog: Boolean,
        flowable: Flowable<BaseResult<T>>,
        subscriber: Subscriber<in BaseResult<T>?>
    ) {
        val func = ResponseFunc<T>()
        if (showDialog) {
            // Subscription moves to IO, then the transformer's own subscribeOn(mainThread) shifts
            // it back so its doOnSubscribe shows the dialog on the main thread, and its inner
            // subscribeOn(io) starts the source on IO; unsubscribeOn(io) keeps cancellation off
            // the main thread.
            flowable.map(func)
                .compose(LoadingFlowableTransformer<T>(showDialog = showDialog).io2Main(context))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        } else {
            flowable.map(func)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        }
    }

    fun <T> toSubscribe2(
        context: Context,
        showDialog: Boolean,
        flowable: Flowable<T>,
        subscriber: Subscriber<T>
    ) {
        if (showDialog) {
            // Same scheduling as toSubscribe, but items pass through untouched, with no
            // ResponseFunc mapping.
            flowable.compose(LoadingFlowableTransformer2<T>(showDialog = showDialog).io2Main(context))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        } else {
            flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        }
    }

    companion object {

        // 是否输出调试信息
        var isDebug = true

        // Api域名地址
        var baseUrl = ""

        // 链接超时时间（秒）
        var connectTimeout: Long = 100L

        // 写入超时时间（秒）
        var writeTimeout: Long = 100L

        // 请求超时时间（秒）
        var readTimeout: Long = 100L

        // 网络问题错误报错码
        var ERROR_MSG_NETWORK_CODE = -100001

        // 网络问题错误报错信息
        var ERROR_MSG_NETWORK = ""

        // 请求超时问题错误报错码
        var ERROR_MSG_NETWORK_TIMEOUT_CODE = -100002

        // 请求超时问题错误报错信息
        var ERROR_MSG_NETWORK_TIMEOUT = ""

        // 未知问题错误报错码
        var ERROR_MSG_UNKOWN_CODE = -100003

        // 未知问题错误报错信息
        var ERROR_MSG_UNKOWN = ""

        @Volatile
        private var instance: ApiClientHelper? = null

        fun get(): ApiClientHelper {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ApiClientHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
