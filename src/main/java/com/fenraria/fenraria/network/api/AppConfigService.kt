/*
 * Retrofit endpoints that fetch the app settings and version data; both send an X-Cache header of
 * 0 and only run once the returned Observable is subscribed.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.settings.SettingsModel
import com.fenraria.fenraria.feature.update.UpdateModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers

interface AppConfigService {
    @Headers("X-Cache: 0")
    @GET("settings")
    fun getSettings(): Observable<ApiResponse<SettingsModel>>


    @Headers("X-Cache: 0")
    @GET("version")
    fun getVersion(): Observable<ApiResponse<UpdateModel>>
}
