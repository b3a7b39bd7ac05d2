/*
 * Shows a bottom-sheet confirmation for buying a workout. The header text and banner come from the
 * model, and the price area is filled according to the payment type. onContentViewCreated runs
 * bindViews, which calls bindPrice and wires the negative button. Every view lookup goes through
 * getCachedView, a lazily built id-to-view map that onDestroyView empties so views of a destroyed
 * layout are not handed out again.
 */
package com.fenraria.fenraria.feature.workout.badge

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailModel
import com.fenraria.fenraria.feature.workout.pricing.PriceType
import com.fenraria.fenraria.global.component.dialog.BaseBottomSheetDialog
import com.fenraria.fenraria.global.util.loadImage

import common.android.ui.view.extensions.getDrawableCompat
import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.setCompoundDrawable as setDrawable

/**
 * coinAmount is used only for PGUM payments, where it becomes the text of tvCoinValue.
 */
class PaymentConfirmDialog(
    mContext: Context,
    private val model: WorkoutDetailModel,
    private val coinAmount: Float
) : BaseBottomSheetDialog(
    mContext, R.layout.dialog_workout_payment_confirm
) {

    /**
     * All binding starts here, once the content view exists, because getCachedView returns null
     * while the dialog has no root view.
     */
    override fun onContentViewCreated(view: View) {
        bindViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after super drops the views of the destroyed layout; the next lookup fills the
        // map again from the new root.
        clearViewCache()
    }

    /**
     * Configure view components with data and listeners.
     */
    private fun bindViews() {
        // Set header title
        (getCachedView(R.id.tvHeader) as TextView).text = model.name

        // Set Description
        (getCachedView(R.id.tvDescription) as TextView).text = model.description

        // Load header image
        (getCachedView(R.id.ivHeader) as RoundedImageView).loadImage(model.banner)

        // Configure price display based on payment setup
        bindPrice()

        // Setup negative button click handler
        setupNegativeButton()
    }

    /**
     * Setup negative button click listener.
     */
    private fun setupNegativeButton() {
        (getCachedView(R.id.btnNegative) as Button).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Configure price display based on payment type.
     */
    private fun bindPrice() {
        // Only RIAL and PGUM fill the price views; any other type leaves them as the layout
        // defines them.
        when (model.payment.type) {
            // For rial, the coin row is hidden, and the same formatted price string appears both
            // on its own in tvPrice and nested inside the confirmation title.
            PriceType.RIAL -> {
                (getCachedView(R.id.rlCoin) as RelativeLayout).hide()
                (getCachedView(R.id.tvPrice) as TextView).text =
                    String.format(
                        getString(R.string.workout_rial_payment),
                        model.payment.price.toString()
                    )
                (getCachedView(R.id.tvTitle) as TextView).text =
                    String.format(
                        getString(R.string.dialog_workout_paid_confirmation_title),
                        String.format(
                            getString(R.string.workout_rial_payment),
                            model.payment.price.toString()
                        )
                    )
            }

            // For PGUM, the coin row stays visible, tvPrice gets the bare number with a coin icon,
            // the title uses the coin wording, and tvCoinValue shows coinAmount through
            // Float.toString, so 12f appears as "12.0".
            PriceType.PGUM -> {
                (getCachedView(R.id.tvPrice) as TextView).text =
                    model.payment.price.toString()
                (getCachedView(R.id.tvPrice) as TextView).setDrawable(
                    mContext.getDrawableCompat(R.drawable.ic_p_cion)
                )
                (getCachedView(R.id.tvTitle) as TextView).text =
                    String.format(
                        getString(R.string.dialog_workout_paid_confirmation_title),
                        String.format(
                            getString(R.string.workout_coin_payment),
                            model.payment.price.toString()
                        )
                    )
                (getCachedView(R.id.tvCoinValue) as TextView).text = coinAmount.toString()
            }

            else -> {}
        }
    }

    // View cache
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Get cached view by ID.
     */
    fun getCachedView(id: Int): View? {
        // The map is created on the first lookup rather than at construction.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A missing entry and a stored null both lead to a fresh findViewById, so an id absent
        // from the layout is searched again on every call.
        if (view == null) {
            // Without a root view nothing is cached and null is returned, so a later call, after
            // the view exists, still finds and stores it.
            val root = this.view ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
