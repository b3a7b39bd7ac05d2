/*
 * Loads the workout list from WorkoutRepository and passes the result to a WorkoutView. Each load
 * first shows the loading state, and every callback path hides it again. Only errors also show an
 * error view. On success the categories get the pinned workout, if there is one, placed in front
 * before the view receives them.
 */
package com.fenraria.fenraria.feature.workout

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.WorkoutRepository
import com.fenraria.fenraria.feature.workout.model.WorkoutModel
import com.fenraria.fenraria.feature.workout.model.WorkoutCategoriesItem
import com.fenraria.fenraria.feature.workout.pricing.ItemViewType

import org.koin.java.KoinJavaComponent.inject

class WorkoutPresenter(view: WorkoutView) : BasePresenter<WorkoutView>(view) {

    /**
     * Resolved by Koin lazily, on first use in loadWorkouts.
     */
    private val repository: WorkoutRepository by inject(WorkoutRepository::class.java)

    fun loadWorkouts() {
        view.showLoading(true)

        repository.fetchWorkoutList(object : ApiCallback<ApiResponse<WorkoutModel>>() {
            // A failed response only hides loading, and nothing else is shown.
            override fun onFailure(response: ApiResponse<*>) {
                view.showLoading(false)
            }

            override fun onError(error: ApiCallback.ApiError): Boolean {
                view.showLoading(false)
                view.showError(error)
                return true
            }

            override fun onSuccess(response: ApiResponse<WorkoutModel>) {
                // A null payload shows nothing, and loading is hidden either way.
                response.data?.let { data ->
                    processWorkoutData(data)
                }
                view.showLoading(false)
            }
        })
    }

    /**
     * Same as loadWorkouts, and used as the error view's retry.
     */
    fun refresh() = loadWorkouts()

    private fun processWorkoutData(data: WorkoutModel) {
        // With null categories nothing is shown.
        val categories = data.categories ?: return

        // Insert the pinned workout at the top if available
        data.pinWorkout?.let { pinnedWorkout ->
            val pinnedCategory = WorkoutCategoriesItem(
                type = ItemViewType.PIN,
                workouts = arrayListOf(pinnedWorkout)
            )
            // Mutates the model's own list, so categories [A, B] with pin P become [PIN(P), A, B].
            categories.add(0, pinnedCategory)
        }
        categories.let { view.showWorkouts(it) }
    }
}
