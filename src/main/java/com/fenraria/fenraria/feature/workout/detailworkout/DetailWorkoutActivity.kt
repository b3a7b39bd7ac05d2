/*
 * Shows one workout category. It reads the category id from the launching intent and asks
 * DetailWorkoutPresenter to load it, then renders the result as a header image, title,
 * description, price label and video list. The presenter calls back through DetailWorkoutView to
 * toggle the loading overlay, show a retryable error or push data. The activity reads the
 * presenter's mPaymentType and mWorkoutDetailModel when drawing prices and payment dialogs.
 */
package com.fenraria.fenraria.feature.workout.detailworkout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.feature.main.sheet.blog.detailblog.adapter.NoAnimationLinearLayoutManager
import com.fenraria.fenraria.feature.workout.badge.PaymentConfirmDialog
import com.fenraria.fenraria.feature.workout.badge.WorkoutDetailDialog
import com.fenraria.fenraria.feature.workout.detailworkout.category.WorkoutCategoryAdapter
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailItem
import com.fenraria.fenraria.feature.workout.model.WorkoutDetailModel
import com.fenraria.fenraria.feature.workout.pricing.PriceType
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.util.loadImage
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import common.android.ui.view.extensions.getDrawableCompat
import common.android.ui.view.extensions.setCompoundDrawable

class DetailWorkoutActivity : BaseActivity<DetailWorkoutPresenter>(), DetailWorkoutView {

    private val tag = "DetailWorkoutActivity"

    private var videoCategoryId = 0

    private lateinit var mAdapter: WorkoutCategoryAdapter

    companion object {
        /**
         * Launches this screen. The extra key must match the one readIntentExtras reads, otherwise
         * the category id falls back to 0.
         */
        fun start(mContext: Context, videoCategoryId: Int) {
            val intent = Intent(mContext, DetailWorkoutActivity::class.java)

            intent.putExtra("video_category_id", videoCategoryId)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_workout)
        initViews()
    }

    /**
     * Order matters: the presenter must exist before any call on it, and the id must be read
     * before the fetch. The lateinit mAdapter must also be built before the fetch can deliver data
     * into showWorkoutDetail.
     */
    private fun initViews() {
        presenter = DetailWorkoutPresenter(this)
        readIntentExtras()
        setupRecyclerView()
        fetchWorkoutDetail()
        setupBackButton()
    }

    private fun fetchWorkoutDetail() {
        presenter?.loadWorkoutDetail(videoCategoryId)
    }

    private fun readIntentExtras() {
        videoCategoryId = intent.getIntExtra("video_category_id", 0)
    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvVideos).apply {
            setHasFixedSize(false)
            mAdapter = WorkoutCategoryAdapter(createItemClickHandler())
            layoutManager = NoAnimationLinearLayoutManager(this@DetailWorkoutActivity)
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Handler given to the adapter, called with whether the item may be watched, the full item
     * list and the tapped index. A watchable item opens the detail dialog at that index. Otherwise
     * the user's coin balance is fetched first, and only then does the payment confirmation open
     * with the loaded model and coin count.
     */
    private fun createItemClickHandler(): (Boolean, List<WorkoutDetailItem>, Int) -> Unit {
        return { canWatch, model, position ->
            if (canWatch) {
                WorkoutDetailDialog(
                    mContext = this,
                    workouts = model,
                    currentIndex = position
                ).show(supportFragmentManager, tag)
            } else {
                presenter.subscribePaymentEvent { coin ->
                    PaymentConfirmDialog(
                        mContext = this,
                        model = presenter.mWorkoutDetailModel,
                        coinAmount = coin.coins
                    ).show(supportFragmentManager, tag)

                }
            }
        }
    }

    override fun showLoading(isLoading: Boolean) {
        ViewAnimator.animate(
            view = findViewById<FrameLayout>(R.id.flLoading),
            type = if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            duration = 300
        )
    }

    override fun showError(error: ApiCallback.ApiError?) {
        // The error view is attached to the root container, and its retry reloads the last
        // requested category through the presenter.
        val errorView = NetworkErrorView(
            mContext = this,
            container = findViewById<ConstraintLayout>(R.id.container),
            errorType = error,
            onRetry = {
                presenter?.onRetry()
            }
        )
        errorView.withTopMargin()
        errorView.show()
    }

    override fun showWorkoutDetail(workoutDetailModel: WorkoutDetailModel, startIndex: Int, count: Int) {

        // The adapter gets the whole children list, which on later loads is the presenter's stored
        // list after appending.
        mAdapter.updateData(workoutDetailModel.children, presenter.mPaymentType)
        // count is the new total size, not the number added: with 5 items shown and 3 appended,
        // the presenter passes startIndex 5 and count 8, so 3 rows are inserted at position 5. On
        // the first load startIndex is 0 and all rows are inserted.
        mAdapter.notifyItemRangeInserted(startIndex, count - startIndex)

        findViewById<TextView>(R.id.tvToolbarTitle).text = workoutDetailModel.name
        findViewById<TextView>(R.id.tvDescription)?.text = workoutDetailModel.description

        findViewById<ImageView>(R.id.ivHeader).loadImage(workoutDetailModel.banner)

        updatePriceText(workoutDetailModel)
    }

    /**
     * The label follows the presenter's resolved payment state, not the raw payment type. PGUM
     * shows the bare price with a coin icon, RIAL puts the price into a format string, and PAID
     * replaces any price with a paid label.
     */
    private fun updatePriceText(workoutDetailModel: WorkoutDetailModel) {
        when (presenter.mPaymentType) {
            PriceType.FREE -> {
                findViewById<TextView>(R.id.tvPrice).text = getString(R.string.free)
            }

            PriceType.PGUM -> {
                findViewById<TextView>(R.id.tvPrice).apply {
                    text = workoutDetailModel.payment.price.toString()
                    setCompoundDrawable(getDrawableCompat(R.drawable.ic_p_cion))
                }
            }

            PriceType.RIAL -> {
                findViewById<TextView>(R.id.tvPrice).text =
                    String.format(getString(R.string.workout_rial_payment), workoutDetailModel.payment.price.toString())
            }

            PriceType.PAID -> {
                findViewById<TextView>(R.id.tvPrice).text = getString(R.string.paid)
            }

            else -> Unit
        }
    }
}
