package com.valmevik.catnetsdk

/**
 * The server's envelope: code 0 is success, any other code is an error described by message.
 */
class BaseResult<T>(val data: T?, val code: Int, val message: String)
