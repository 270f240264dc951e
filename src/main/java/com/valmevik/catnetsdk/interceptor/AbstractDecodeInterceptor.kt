/*
 * Base OkHttp interceptor that reads the whole response body as a string and passes it through the
 * subclass's decodeResult. It returns a copy of the response that carries the decoded text with
 * the original content type.
 */
package com.valmevik.catnetsdk.interceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

abstract class AbstractDecodeInterceptor : Interceptor {
    abstract fun decodeResult(encodeResult: String): String

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response? = chain.proceed(chain.request())
        if (response != null) {
            val body = response.body
            if (body != null) {
                var result = body.string()
                return response.newBuilder().body(ResponseBody.create(body.contentType(), decodeResult(result))).build()
            }
        }
        return   response!!
    }
}
