/*
 * Unwraps a successful coin response and hands its data to the callback; failure and error are
 * swallowed without calling it, so the callback runs only on success.
 */
package com.fenraria.fenraria.repository

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiCallback.ApiError
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.shop.model2.CoinModel

internal class CoinObserver(private val callback: (CoinModel) -> Unit) : ApiCallback<ApiResponse<CoinModel>>() {

    override fun onSuccess(t: ApiResponse<CoinModel>) {
        callback(t.data)
    }

    override fun onFailure(baseData: ApiResponse<*>?) = Unit

    override fun onError(e: ApiError?) = false

}
