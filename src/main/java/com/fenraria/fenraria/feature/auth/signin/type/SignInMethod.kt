/*
 * Names three sign-in paths: phone login, Google login and manual phone.
 */
package com.fenraria.fenraria.feature.auth.signin.type

enum class SignInMethod {
    LOGIN_METHOD_PHONE,
    LOGIN_METHOD_GOOGLE,
    MANUAL_METHOD_PHONE
}
