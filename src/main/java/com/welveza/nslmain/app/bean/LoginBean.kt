/*
 * Holds an access token, its lifetime in expires_in, and a refresh token.
 */
package com.welveza.nslmain.app.bean

data class LoginBean(
    var access_token: String, var expires_in: Int, var refresh_token: String
)
