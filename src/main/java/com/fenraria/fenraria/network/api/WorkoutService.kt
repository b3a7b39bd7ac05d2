/*
 * Two Retrofit GETs: one for the workout list and one for a single workout by path id. Both send
 * X-Cache 60 and return cold Observables wrapped in ApiResponse.
 */
package com.fenraria.fenraria.network.api

import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailModel
import com.fenraria.fenraria.feature.workout.model.WorkoutModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface WorkoutService {
    @GET("workouts")
    @Headers("X-Cache: 60")
    fun getWorkouts(): Observable<ApiResponse<WorkoutModel>>


    @GET("workouts/{id}")
    @Headers("X-Cache: 60")
    fun getWorkout(@Path("id") id: Int): Observable<ApiResponse<WorkoutDetailModel>>
}
