package com.fenraria.fenraria.di

import android.content.Context
import com.google.android.gms.common.e_2
import com.google.android.gms.common.f_2
import com.google.android.gms.common.g_2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.fenraria.fenraria.core.Application
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.di.interceptor.AuthInterceptor
import com.fenraria.fenraria.di.interceptor.LoggingInterceptor
import com.fenraria.fenraria.di.interceptor.OfflineCacheInterceptor
import com.fenraria.fenraria.di.interceptor.TokenAuthenticator
import j.c_2
import j.x
import m.s
import m.x.a.h_2
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit instance and its OkHttp client.
 */
fun create(): s = buildRetrofit()

private fun buildCache(): c_2 {
    val cacheSize = 10_000_000L
    return c_2(cacheDir(), cacheSize)
}

/**
 * mkdirs makes sure okhttp_cache exists before the cache uses it; it does nothing if the folder
 * already exists.
 */
private fun cacheDir(): File = Application.getInstance()!!.cacheDir.let { File(it, "okhttp_cache").apply { mkdirs() } }

private fun gson(): Gson = GsonBuilder()
    .create()

private fun okHttpClient(): x = Application.getInstance()!!.let { app ->
    initPlayServices(app)
    x.b_2()
        .e(buildCache())
        .c(TokenAuthenticator())
        .a(AuthInterceptor())
        .b(LoggingInterceptor())
        .a(OfflineCacheInterceptor())
        .apply { configureTimeouts(this) }
        .d()
}

private fun initPlayServices(context: Context) {
    // Both caught exception types are logged and then swallowed, so building the client continues.
    try {
        d.a.a.b.d.a.a(context)
    } catch (e: f_2) {
        e.printStackTrace()
        g_2.n(e.a(), context)
    } catch (e: e_2) {
        e.printStackTrace()
    }
}

private fun buildRetrofit(): s = s.b_2()
        .h(okHttpClient())
        .c("https://api.walkapp.example/v3/")
        .a(h_2.d())
        .b(m.y.a.a.g(gson()))
        .e()

/**
 * All three timeouts take the same ft preference, in seconds, read once when the client is built.
 * A later change to ft needs a new client to take effect.
 */
private fun configureTimeouts(b: x.b_2): x.b_2 = b
        .g(AppPrefs.getInstance().ft, TimeUnit.SECONDS)
        .h(AppPrefs.getInstance().ft, TimeUnit.SECONDS)
        .f(AppPrefs.getInstance().ft, TimeUnit.SECONDS)
