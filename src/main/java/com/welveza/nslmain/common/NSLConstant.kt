package com.welveza.nslmain.common

/**
 * Key for the current-language setting. Every reader and writer must use this same string.
 */
const val KEY_CURRENT_LANGUAGE = "key_current_language"

const val KEY_USER_NAME = "key_user_name"

const val KEY_ACCESS_TOKEN = "key_access_token"

const val KEY_REFRESH_TOKEN = "key_refresh_token"

/**
 * The access token's expiry as an absolute time in ms.
 */
const val KEY_TOKEN_EXPIRED_TIME = "key_token_expired_time"

/**
 * The last periods fetched, as Gson JSON of CacheBean.
 */
const val KEY_CACHE_BEAN = "key_cache_bean"
