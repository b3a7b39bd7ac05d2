/*
 * Callbacks the detail presenter uses to drive the screen: the loading overlay, error display, and
 * delivery of category data with its inserted range.
 */
package com.fenraria.fenraria.feature.workout.detailworkout

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailModel

interface DetailWorkoutView : BaseView  {
    fun showLoading(isLoading: Boolean)
    fun showError(error: ApiCallback.ApiError?)
    fun showWorkoutDetail(workoutDetailModel: WorkoutDetailModel, startIndex: Int, count: Int)
}
