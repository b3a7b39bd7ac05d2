/*
 * Loads a workout category from WorkoutRepository and feeds it to a DetailWorkoutView, wrapping
 * each request in loading on/off calls. Each successful response with children first resolves the
 * payment state into mPaymentType, then either stores the model or appends its children to the
 * stored one. The view should read both public fields only after data has arrived. The last
 * requested id is kept for retries, and the user repository is resolved only when a coin balance
 * is requested.
 */
package com.fenraria.fenraria.feature.workout.detailworkout

import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.ApiResponse
import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.UserRepository
import com.fenraria.fenraria.repository.WorkoutRepository
import com.fenraria.fenraria.feature.main.shop.model2.CoinModel
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailModel
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailPayment
import com.fenraria.fenraria.feature.workout.pricing.PriceType
import org.koin.java.KoinJavaComponent.inject

class DetailWorkoutPresenter(view: DetailWorkoutView) :
    BasePresenter<DetailWorkoutView>(view) {

    lateinit var mWorkoutDetailModel: WorkoutDetailModel

    lateinit var mPaymentType: PriceType

    private val service: WorkoutRepository by inject(WorkoutRepository::class.java)

    /**
     * Lazy wrapper around Koin's lazy injection, so UserRepository is resolved only on the first
     * subscribePaymentEvent call.
     */
    private val lazyPaymentSource: Lazy<UserRepository> by lazy { inject(UserRepository::class.java) }

    private var lastCategoryId = 0

    fun loadWorkoutDetail(videoCategoryId: Int) {
        lastCategoryId = videoCategoryId
        view.showLoading(true)

        service.fetchWorkoutById(
            id = videoCategoryId,
            observer = object : ApiCallback<ApiResponse<WorkoutDetailModel>>() {
                override fun onSuccess(response: ApiResponse<WorkoutDetailModel>) {
                    response.data?.let { model ->
                        handleWorkoutDetail(model)
                    }
                    view.showLoading(false)
                }

                // A failure only hides the overlay; unlike onError, it shows no error view.
                override fun onFailure(response: ApiResponse<*>?) {
                    view.showLoading(false)
                }

                override fun onError(error: ApiCallback.ApiError?): Boolean {
                    view.showLoading(false)
                    view.showError(error)
                    return true
                }
            }
        )
    }

    /**
     * A response with no children still updates the payment type but leaves the stored list and
     * the view untouched.
     */
    private fun handleWorkoutDetail(model: WorkoutDetailModel) {
        updatePaymentType(model.payment)

        if (model.children.isNotEmpty()) {
            // A model that is already shown gets the new children appended
            if (this::mWorkoutDetailModel.isInitialized) {
                val startIndex = mWorkoutDetailModel.children.size
                mWorkoutDetailModel.children.addAll(model.children)
                view.showWorkoutDetail(mWorkoutDetailModel, startIndex, mWorkoutDetailModel.children.size)
            } else {
                mWorkoutDetailModel = model
                view.showWorkoutDetail(mWorkoutDetailModel, 0, mWorkoutDetailModel.children.size)
            }
        }
    }

    private fun updatePaymentType(payment: WorkoutDetailPayment) {
        // Branch order decides precedence: FREE wins even when already paid, PGUM and RIAL apply
        // only while unpaid, and any paid item of another kind becomes PAID. For example, a paid
        // RIAL item resolves to PAID.
        when {
            payment.type == PriceType.FREE -> {
                mPaymentType = PriceType.FREE
            }

            payment.type == PriceType.PGUM && !payment.isUserPaid -> {
                mPaymentType = PriceType.PGUM
            }

            payment.type == PriceType.RIAL && !payment.isUserPaid -> {
                mPaymentType = PriceType.RIAL
            }

            payment.isUserPaid -> {
                mPaymentType = PriceType.PAID
            }
        }
    }

    fun subscribePaymentEvent(callback: (CoinModel) -> Unit) {
        view.showLoading(true)
        // The loading overlay is hidden only when the coin callback runs.
        addSubscription(
            lazyPaymentSource.value.fetchCoin {
                view.showLoading(false)
                callback(it)
            }
        )
    }

    fun onRetry() = loadWorkoutDetail(lastCategoryId)
}
