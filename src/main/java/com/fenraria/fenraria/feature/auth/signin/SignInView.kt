/*
 * Callbacks SignInActivity implements: showing loading, errors and dialogs, and navigating to
 * verification or any given activity class.
 */
package com.fenraria.fenraria.feature.auth.signin

import com.fenraria.fenraria.core.base.BaseView

interface SignInView : BaseView {
    fun openVerifyScreen()
    fun showLoading(isLoading: Boolean)
    fun showGenericError()
    fun showGoogleError()
    fun showHelpDialog()
    fun showMobileError(errorText: String)
    fun confirmLogout()
    fun navigateTo(cls: Class<*>)
}
