/*
 * Names the two one-time-code actions: resending the code or verifying it.
 */
package com.fenraria.fenraria.feature.auth.signin.type

enum class OtpAction {
    RESEND_CODE,
    VERIFY
}
