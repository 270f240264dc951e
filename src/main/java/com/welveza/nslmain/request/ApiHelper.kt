package com.welveza.nslmain.request

import com.valmevik.catnetsdk.ApiClientHelper

/**
 * Holds the app's API service, built on catnetsdk's Retrofit at first use.
 */
class ApiHelper private constructor() {

    val apiService: ApiService by lazy { ApiClientHelper.get().getRetrofit().create(ApiService::class.java) }

    companion object {
        private val instance by lazy { ApiHelper() }

        fun get() = instance
    }
}
