/*
 * Fetches workouts through WorkoutService, one call for a single workout's detail by id and one
 * for the list, each subscribed on the IO scheduler with results delivered on the main thread to
 * the caller's ApiCallback.
 */
package com.fenraria.fenraria.repository

import android.content.Context
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailModel
import com.fenraria.fenraria.feature.workout.model.WorkoutModel
import com.fenraria.fenraria.network.api.WorkoutService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WorkoutRepository(mContext: Context, private val mWorkoutApi: WorkoutService) {

    /**
     * Returns the observer it was given, the same one subscribeWith yields, so the caller can
     * dispose the request later; fetchWorkoutList returns it directly from subscribeWith.
     */
    fun fetchWorkoutById(id: Int, observer: ApiCallback<ApiResponse<WorkoutDetailModel>>): ApiCallback<ApiResponse<WorkoutDetailModel>> {
        mWorkoutApi.getWorkout(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }

    fun fetchWorkoutList(observer: ApiCallback<ApiResponse<WorkoutModel>>) =
        mWorkoutApi.getWorkouts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
}
