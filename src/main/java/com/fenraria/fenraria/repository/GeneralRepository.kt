/*
 * Requests app settings and version information from AppConfigService, with each request running
 * on the io scheduler and its result delivered on the main thread.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.network.api.AppConfigService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GeneralRepository(mContext: Context, private val mGeneralApi: AppConfigService) {
    /**
     * Subscribes the caller's callback to the settings request and returns that same callback
     * object, so the caller can keep a reference to it.
     */
    fun subscribePrimary(observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        mGeneralApi.getSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }

    /**
     * Same as subscribePrimary, but for the version request.
     */
    fun subscribeSecondary(observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        mGeneralApi.getVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }
}
