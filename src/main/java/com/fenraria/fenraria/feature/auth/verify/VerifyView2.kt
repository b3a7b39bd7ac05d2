/*
 * Lists the calls the presenter makes on the verification screen: loading, navigation, resend
 * timer, messages and received codes.
 */
package com.fenraria.fenraria.feature.auth.verify

import com.fenraria.fenraria.core.base.BaseView

interface VerifyView2 : BaseView {
    fun showLoading(show: Boolean)
    fun navigateTo(nextScreen: Class<*>)
    fun setResendEnabled(enabled: Boolean)
    fun showTimer(formattedTimer: String)
    fun showCodeSent()
    fun showCodeInvalid()
    fun onOtpReceived(otp: String)
}
