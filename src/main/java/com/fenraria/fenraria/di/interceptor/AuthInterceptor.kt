/*
 * Adds headers to every outgoing OkHttp request: a bearer token when the user is logged in, the
 * stored locale, the package name, the device time zone and a fixed numeric value.
 */
package com.fenraria.fenraria.di.interceptor

import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.core.prefs.UserSettings
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val builder = request.newBuilder()

        builder.addHeader("Authorization", buildAuthHeader())
        builder.addHeader("X-Lang", AppPrefs.getUserLocal())
        // Throws if Application.instance has not been set before the first request.
        builder.addHeader("X-PN", Application.instance!!.packageName)
        builder.addHeader(
            "X-TZ",
            TimeZone.getDefault().id
        )
        builder.addHeader("X-VC", 121.toString())

        return chain.proceed(builder.build())
    }

    private fun buildAuthHeader(): String {

        // Stays empty when logged out, so the Authorization header is still added, with an empty
        // value.
        var header = ""
        val user: UserSettings = UserSettings

        if (user.isLoggedIn) {
            header = "Bearer ${user.token}"
        }

        return header
    }

}
