package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.network.api.AppConfigService

class GeneralRepository(mContext: Context, private val mGeneralApi: AppConfigService) {
    /**
     * Returns the same observer it was given, so the caller keeps the object that receives the
     * result.
     */
    fun subscribePrimary(observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        mGeneralApi.getSettings()
            .H(f.a.x.a.b())
            .z(f.a.q.b.a.a())
            .I(observer)
        return observer
    }

    /**
     * Like subscribePrimary, but calls getVersion instead of getSettings.
     */
    fun subscribeSecondary(observer: ApiCallback<ApiResponse<*>>): ApiCallback<ApiResponse<*>> {
        mGeneralApi.getVersion()
            .H(f.a.x.a.b())
            .z(f.a.q.b.a.a())
            .I(observer)
        return observer
    }
}
