/*
 * Assembles the network stack: Retrofit sits on an OkHttp client that first tries to update the
 * security provider through Play services, then adds a disk cache, a token authenticator,
 * interceptors and timeouts. Gson converts bodies, and the RxJava 2 adapter lets service methods
 * return Rx types.
 */
package com.fenraria.fenraria.di

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.security.ProviderInstaller
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.di.interceptor.AuthInterceptor
import com.fenraria.fenraria.di.interceptor.LoggingInterceptor
import com.fenraria.fenraria.di.interceptor.OfflineCacheInterceptor
import com.fenraria.fenraria.di.interceptor.TokenAuthenticator
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit instance and its OkHttp client.
 */
fun create(): Retrofit = buildRetrofit()

private fun buildCache(): Cache {
    // 10_000_000 bytes is a decimal 10 MB cap, and OkHttp evicts older entries once the cache
    // grows past it.
    val cacheSize = 10_000_000L
    return Cache(cacheDir(), cacheSize)
}

private fun cacheDir(): File = Application.getInstance()!!.cacheDir.let { File(it, "okhttp_cache").apply { mkdirs() } }

private fun gson(): Gson = GsonBuilder()
    .create()

private fun okHttpClient(): OkHttpClient = Application.getInstance()!!.let { app ->
    initPlayServices(app)
    // Application interceptors run in the order they are added, so AuthInterceptor runs before
    // OfflineCacheInterceptor. LoggingInterceptor is a network interceptor, so it sees requests as
    // sent on the wire and is skipped for cache hits. TokenAuthenticator is asked to act on 401
    // responses.
    OkHttpClient.Builder()
        .cache(buildCache())
        .authenticator(TokenAuthenticator())
        .addInterceptor(AuthInterceptor())
        .addNetworkInterceptor(LoggingInterceptor())
        .addInterceptor(OfflineCacheInterceptor())
        .apply { configureTimeouts(this) }
        .build()
}

private fun initPlayServices(context: Context) {
    // Neither failure stops the build: a repairable error shows the Play services notification,
    // and missing Play services is only printed.
    try {
        ProviderInstaller.installIfNeeded(context)
    } catch (e: GooglePlayServicesRepairableException) {
        e.printStackTrace()
        GooglePlayServicesUtil.showErrorNotification(e.connectionStatusCode, context)
    } catch (e: GooglePlayServicesNotAvailableException) {
        e.printStackTrace()
    }
}

/**
 * The base URL comes from the fenraria.api_url system property, with the built-in default as
 * fallback. Retrofit rejects a base URL that does not end in a slash.
 */
private fun buildRetrofit(): Retrofit = Retrofit.Builder()
        .client(okHttpClient())
        .baseUrl(System.getProperty("fenraria.api_url", "https://api.walkapp.example/v3/")!!)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson()))
        .build()

/**
 * All three timeouts take the same client_timeout setting, in seconds, read once when the client
 * is built. A later change needs a new client to take effect.
 */
private fun configureTimeouts(b: OkHttpClient.Builder): OkHttpClient.Builder = b
        .connectTimeout(AppPrefs.getStepModel().clientTimeout, TimeUnit.SECONDS)
        .readTimeout(AppPrefs.getStepModel().clientTimeout, TimeUnit.SECONDS)
        .writeTimeout(AppPrefs.getStepModel().clientTimeout, TimeUnit.SECONDS)
