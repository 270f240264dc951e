package com.welveza.nslmain.common

/**
 * Key for the current-language setting. Every reader and writer must use this same string.
 */
const val KEY_CURRENT_LANGUAGE = "key_current_language"
