/*
 * Fetches settings from the server for logged-in users, saves them and reacts to changes.
 * fetchSettings hands a SettingsCallback to the repository. On success the callback stores the new
 * model, which may reset the sync worker or switch the step counter and restart the service, and
 * then reports true to the listener. Every other outcome reports false.
 */
package com.fenraria.fenraria.core.settings

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.core.worker.WorkerManager
import com.fenraria.fenraria.repository.GeneralRepository
import com.fenraria.fenraria.settings.AndroidHelper
import org.koin.java.KoinJavaComponent.inject

object SettingsManager {

    /**
     * Koin's inject is lazy, so the repository is resolved on the first getApi call, not when the
     * object loads.
     */
    private val apiLazy = inject<GeneralRepository>(GeneralRepository::class.java)
    private fun getApi() = apiLazy.value



    fun fetchSettings(listener: (Boolean) -> Unit) {
        log( "callSettingsApi -> ")
        if (!UserSettings.isLoggedIn) {
            listener(false)
            return
        }
        getApi().subscribePrimary(SettingsCallback(listener))
    }


    private fun changeStepCounterAndRestart() {
        // If the method is already 0, this returns early and avoids a needless service restart.
        if (UserSettings.userStepCounterMethod == 0)
            return

        log("changeStepCounterMethodAndRestart() -> ")
        UserSettings.userStepCounterMethod = 0

        AndroidHelper.getInstance().restartPgumService()

        log( "changeStepCounterMethodAndRestart() -> resetService")
    }


    private fun storeSettings(newSettings: SettingsModel) {

        //manage changes here, do sth if settings changed
        val prevSettings = AppPrefs.getStepModel()
        // The new model is saved before the comparisons below, which use prevSettings read just
        // above.
        AppPrefs.saveStepInfo(newSettings)

        //check for differences
        //sync period time
        if (prevSettings.syncPeriodTime != newSettings.syncPeriodTime)
        {
            log("manageStoreSetting -> resetSyncMangerWorker")
            WorkerManager.resetSyncWorker()
        }

        //step counter methods
        if (prevSettings.stepCounterMethods.size != newSettings.stepCounterMethods.size && newSettings.stepCounterMethods.size == 1)
        {
            // This restarts only when the method list changes size and ends with exactly one
            // entry, for example going from two methods to one. Lists of equal size with different
            // entries do not trigger it.
            log("manageStoreSetting -> changeStepCounterMethodAndRestart")
            changeStepCounterAndRestart()
        }
    }

    class SettingsCallback constructor(private val listener: (Boolean) -> Unit) :
        ApiCallback<ApiResponse<*>>() {

        override fun onSuccess(response: ApiResponse<*>?) {
            // A null response or null data counts as a failure.
            if (response?.data != null) {
                storeSettings(response.data as SettingsModel)
                log("callSettingsApi -> onSuccess - data ${response.data as SettingsModel}")
                listener(true)
            } else listener(false)

        }

        override fun onFailure(response: ApiResponse<*>) {
            listener(false)
        }

        override fun onError(error: ApiCallback.ApiError): Boolean {
            listener(false)
            return false
        }

    }


    // logging is disabled
    private fun log(message:String){
    }
}
