/*
 * Asks the repository for update data through subscribeSecondary and stores any UpdateModel it
 * gets in AppPrefs. When that model calls for it, it clears the app data of a logged-in user.
 * Showing the update dialog is left to UpdateDialogHelper.
 */
package com.fenraria.fenraria.feature.update

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.update.constant.UpdateMode
import com.fenraria.fenraria.settings.AppDataCleaner
import com.fenraria.fenraria.global.component.dialog.UpdateDialogHelper
import com.fenraria.fenraria.repository.GeneralRepository
import org.koin.java.KoinJavaComponent.inject

/**
 * Fetches the server's version info into AppPrefs and shows the stored update message.
 */
object UpdateManager {

    /**
     * Koin resolves this lazily, so the repository is looked up on the first use of value, not
     * when the object loads.
     */
    private val repository = inject<GeneralRepository>(GeneralRepository::class.java)

    fun showUpdateDialog(context: Context, fragmentManager: FragmentManager, onDone: () -> Unit) {
        // Building the helper is all this does; the instance is not kept.
        UpdateDialogHelper(context, fragmentManager, onDone)
    }

    fun checkUpdate() {
        repository.value.subscribeSecondary(object : ApiCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>) {
                (response.data as? UpdateModel)?.let {
                    // Saved before the logout test, so the info is stored even when clearAppData
                    // then runs.
                    AppPrefs.saveUpdateInfo(it)
                    // A release of mode log_out above this build (121) ends the session.
                    if (it.type == UpdateMode.LOGOUT.value && it.vc > 121 && UserSettings.isLoggedIn)
                        AppDataCleaner.clearAppData("UpdateManager - checkUpdate()", true)
                }
            }
        })
    }
}
