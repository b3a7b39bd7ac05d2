/*
 * Rewrites requests made while the device is offline so OkHttp may answer them with stale cached
 * responses; online requests pass through untouched.
 */
package com.fenraria.fenraria.di.interceptor

import android.util.Log
import com.fenraria.fenraria.settings.AndroidHelper
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class OfflineCacheInterceptor : Interceptor {

    private val cacheControlHeader = "Cache-Control"
    private val pragmaHeader = "Pragma"

    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d("TAG", "offline interceptor: called.")
        var request = chain.request()

            if (!AndroidHelper.isNetworkConnected()) {
                // Without a connection, accept cached responses up to 30 days old
                val cacheControl = CacheControl.Builder()
                    .maxStale(30, TimeUnit.DAYS)
                    .build()

                val builder = request.newBuilder()
                builder.removeHeader(pragmaHeader)
                builder.removeHeader(cacheControlHeader)
                builder.cacheControl(cacheControl)

                request = builder.build()
            }

        // Proceeds with either the original request or the rewritten one.
        return chain.proceed(request)
    }
}
