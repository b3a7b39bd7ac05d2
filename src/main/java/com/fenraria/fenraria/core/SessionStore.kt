/*
 * Writes a sign-in result into AppPrefs and UserSettings and keeps today's PGUM coin total in
 * UserSettings. saveSignInResult fills the session fields, including the profile whose weight and
 * height ExerciseStats reads. Only after that does it notify WorkerManager and refresh the
 * dashboard repository through Koin, which must already be started.
 */
package com.fenraria.fenraria.core

import android.util.Base64
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.feature.auth.signin.model.LoginModel
import com.fenraria.fenraria.feature.main.profile.form.UserProfileForm
import com.fenraria.fenraria.repository.DashboardRepository
import com.fenraria.fenraria.core.worker.WorkerManager
import org.koin.java.KoinJavaComponent

object SessionStore {

    /**
     * Persists the login response data to app preferences.
     */
    fun saveSignInResult(baseApiModel: ApiResponse<LoginModel>) {
        val loginModel = baseApiModel.data
        AppPrefs.setFirstRunDone(true)
        AppPrefs.setPrivateTrackKey(loginModel.ki)
        // 21600000 ms is six hours, so the stored server log time lies six hours after sign-in.
        AppPrefs.setServerLogTime(System.currentTimeMillis() + 21600000)
        // A null token is stored as an empty string.
        UserSettings.token = loginModel.token ?: ""
        // The value is multiplied by 1000 and truncated to Long.
        UserSettings.registerTime = (loginModel.registerTime * 1000).toLong()
        UserSettings.setLoginTime(System.currentTimeMillis())
        UserSettings.todayServerStepCount = loginModel.todayStep
        UserSettings.todayServerCoin = (loginModel.todayCoins)
        // Base64.decode throws IllegalArgumentException on malformed input. The decoded bytes
        // become text in the platform default charset.
        UserSettings.pbKey = String(Base64.decode(loginModel.puKey, Base64.DEFAULT))
        UserSettings.mobile = (loginModel.mobile)
        UserSettings.nationalCode = (loginModel.userNationalCode)
        UserSettings.email = (loginModel.email)
        UserSettings.username = (loginModel.userName)
        UserSettings.userAvatar = (loginModel.avatar)

        val mPrefProfileModel: UserProfileForm = UserProfileForm(
            loginModel.firstName,
            loginModel.lastName,
            loginModel.countryId,
            loginModel.birthDate,
            loginModel.weight,
            loginModel.height,
            loginModel.gender
        )
        UserSettings.profileModel = mPrefProfileModel
        WorkerManager.onSignIn()
        // inject returns a Lazy, and .value resolves DashboardRepository at once, which fails if
        // Koin has not been started.
        KoinJavaComponent.inject<DashboardRepository>(DashboardRepository::class.java).value.refreshIfStale()
    }

    /**
     * Adds traveled distance to the total PGUM coin value.
     */
    fun addDistance(distance: Double) {
        UserSettings.pgumTodayCoin += distance
    }

    /**
     * Adds distance derived from steps to the total PGUM coin value.
     */
    fun addDistanceFromSteps(steps: Long) {
        // toKilometers divides by 1000, so 2500 steps add 2.5 to pgumTodayCoin.
        UserSettings.pgumTodayCoin += toKilometers(steps).toDouble()
    }

    /**
     * Returns the value divided by 1000.
     */
    fun toKilometers(steps: Long): Double =
        if (steps == 0L) 0.0 else (steps.toDouble() / 1000).toDouble()

    /**
     * Converts steps to calories at 2.14 per step.
     */
    fun stepsToCalories(steps: Long): Long =
        if (steps == 0L) 0 else (steps * 2140) / 1000
}
