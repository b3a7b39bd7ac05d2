package com.fenraria.fenraria.core.device

import android.content.Context
import android.os.Build
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.repository.UserRepository
import org.koin.java.KoinJavaComponent.inject
import retrofit2.Response

/**
 * Sends the device details to the server when they differ from the ones last sent, and stores
 * them with the upload time once the server accepts them.
 */
class DeviceInfoCollector(private val context: Context) {

    private val userRepository by inject<UserRepository>(UserRepository::class.java)

    fun collect() {
        if (!UserSettings.isLoggedIn) return
        val info = DeviceInfo(
            Build.BRAND,
            Build.MODEL,
            Build.MANUFACTURER,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "",
            AppPrefs.getUserLocal()
        )
        if (info == UserSettings.accountInfo) return
        userRepository.submitParams(info.toParams(), object : ApiCallback<Response<Void>>() {
            override fun onSuccess(t: Response<Void>) {
                UserSettings.accountInfo = info
                UserSettings.deviceInfoUpdateTime = System.currentTimeMillis()
            }
        })
    }
}
