package com.valmevik.catnetsdk.exception

/**
 * A non-zero server code, with the server's message.
 */
class ApiException(val code: Int, message: String) : RuntimeException(message)
