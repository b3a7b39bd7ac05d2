/*
 * Drives the settings screen through SettingView: it supplies the version label text and runs
 * logout. Logout checks the network, disables the logout row, then asks SyncQueueManager to flush
 * pending data. Only after a successful sync does it call the logout API and, on success, clear
 * app data. A failed sync re-enables the row and lets the screen offer a force logout, which
 * clears app data without the API call.
 */
package com.fenraria.fenraria.feature.main.sheet.profile.setting

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.core.logging.SyncQueueManager
import com.fenraria.fenraria.core.logging.ToggleListener
import com.fenraria.fenraria.repository.AuthRepository
import com.fenraria.fenraria.settings.AndroidHelper
import com.fenraria.fenraria.settings.AppDataCleaner
import org.koin.java.KoinJavaComponent.inject
import retrofit2.Response

class SettingPresenter(view: SettingView) : BasePresenter<SettingView>(view) {
    private val authApi: AuthRepository by inject<AuthRepository>(AuthRepository::class.java)

    fun showVersion() {
        // The version and flavor are fixed literals here, not read at runtime.
        view.showAppVersion("4.1.0.1", "playStoreProduction")
    }

    fun logout() {
        if (!AndroidHelper.isNetworkConnected()) {
            view.showError()
        } else {
            view.setLogoutEnabled(false)
            SyncQueueManager.doSyncData(object : ToggleListener {
                override fun onStateChanged(synced: Boolean) {
                    if (synced) {
                        callApiLogout2()
                    } else {
                        view.setLogoutEnabled(true)
                        view.showForceLogoutDialog()
                    }
                }
            }, true)
        }
    }

    private fun callApiLogout2() {
        view.showLoading(true)
        authApi.logout(object : ApiCallback<Response<Void>>() {
            override fun onSuccess(response: Response<Void>) {
                // Local data is cleared only after the server accepts the logout; the string
                // labels the caller.
                AppDataCleaner.clearAppData("SettingActivityPresenter - callApiLogout() -> onSuccess :59 ", true)
                view.showLoading(false)
            }

            override fun onFailure(baseData: ApiResponse<*>) {
                view.setLogoutEnabled(true)
                view.showMessage(baseData.message)
                view.showLoading(false)
            }

            // Every error re-enables the row, but only the no-network error shows a message.
            override fun onError(error: ApiCallback.ApiError): Boolean {
                view.setLogoutEnabled(true)
                if (error == ApiCallback.ApiError.SERVER_NOT_NETWORK_AVAILABLE_ERROR) {
                    view.showError()
                }
                view.showLoading(false)
                return false
            }
        })
    }

    fun forceLogout2() {
        AppDataCleaner.clearAppData("SettingActivityPresenter - forceLogout() -> Line:53 ", true)
    }
}
