/*
 * Single Retrofit GET that loads the full history as a HistoryModel; no X-Cache header is declared
 * on it.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.main.history.model.HistoryModel
import io.reactivex.Observable
import retrofit2.http.GET

interface HistoryService {
    @GET("history/all-history")
    fun getAllHistory(): Observable<ApiResponse<HistoryModel>>
}
