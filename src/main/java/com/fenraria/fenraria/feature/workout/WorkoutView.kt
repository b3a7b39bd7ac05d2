/*
 * Defines the three callbacks WorkoutPresenter drives: toggling the loading state, reporting an
 * ApiError and handing over the category list.
 */
package com.fenraria.fenraria.feature.workout

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.workout.model.WorkoutCategoriesItem

interface WorkoutView : BaseView {
    fun showLoading(isLoading: Boolean)
    fun showError(error: ApiCallback.ApiError)
    fun showWorkouts(workouts: List<WorkoutCategoriesItem>)
}
