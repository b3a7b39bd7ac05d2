/*
 * Callbacks the presenter uses to set the version label, loading overlay, errors, force-logout
 * prompt and logout row state.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.setting

import com.fenraria.fenraria.core.base.BaseView

interface SettingView : BaseView {

    fun showAppVersion(appVersion: String, flavor: String)

    fun showLoading(isLoading: Boolean)

    fun showError()

    fun showForceLogoutDialog()

    fun setLogoutEnabled(enable: Boolean)

}
