/*
 * Checks each BaseResult: null becomes a result with code -1, a non-zero code is thrown as
 * ApiException with that code and message, and code 0 passes through.
 */
package com.valmevik.catnetsdk

import com.valmevik.catnetsdk.exception.ApiException

import io.reactivex.rxjava3.functions.Function

class ResponseFunc<T> : Function<BaseResult<T>?, BaseResult<T>?> {
    override fun apply(httpResult: BaseResult<T>?): BaseResult<T>? {
        // 过滤返回结果，状态不对则抛出异常
        return if (httpResult == null) {
            BaseResult(null, -1, "data is null")
        } else {
            if (httpResult.code != 0) {
                throw ApiException(httpResult.code, httpResult.message)
            }
            httpResult
        }
    }
}
