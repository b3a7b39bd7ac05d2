/*
 * Two sign-in steps, each carrying a fixed integer value, 0 and 1.
 */
package com.fenraria.fenraria.feature.auth.signin.type

enum class SignInStep(val value: Int) {
    ENTER_MOBILE(0),
    MANUAL_LOGOUT_MOBILE(1)
}
