/*
 * Shows a list of workout categories and hands every request to WorkoutPresenter, which answers
 * through showLoading, showError and showWorkouts. onCreate builds the presenter first, then the
 * toolbar, pull-to-refresh and back button. The list view and its adapter are built in a short
 * delayed post, which also asks for the first load. Pull-to-refresh and the error view's retry
 * both ask the presenter to load again, and every answer, whether success, failure or error, turns
 * the refresh spinner off.
 */
package com.fenraria.fenraria.feature.workout

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.base.ApiCallback
import com.fenraria.fenraria.core.base.BaseActivity
import com.fenraria.fenraria.feature.workout.adapter.WorkoutAdapter
import com.fenraria.fenraria.feature.workout.detailworkout.DetailWorkoutActivity
import com.fenraria.fenraria.feature.workout.model.WorkoutCategoriesItem
import com.fenraria.fenraria.global.component.NetworkErrorView
import com.fenraria.fenraria.global.util.animation.ViewAnimator

import common.android.ui.view.extensions.getColor as getColorCompat
import common.android.ui.view.extensions.hide

class WorkoutActivity : BaseActivity<WorkoutPresenter>(), WorkoutView {

    /**
     * Created in setupRecyclerView inside the delayed post, and showWorkouts needs it to be set.
     */
    private lateinit var mAdapter: WorkoutAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout)
        initializeComponents()
    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)

        // Assigned before the list view lookup, so the adapter exists even if rvWorkout is not
        // found.
        mAdapter = WorkoutAdapter(createItemClickListener())

        val recyclerView = findViewById<RecyclerView>(R.id.rvWorkout) ?: return
        recyclerView.apply {
            setLayoutManager(layoutManager)
            setHasFixedSize(true)
            setAdapter(mAdapter)
        }
    }

    private fun setupSwipeRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.srWorkout)?.setOnRefreshListener {
            presenter?.loadWorkouts()
        }

        findViewById<SwipeRefreshLayout>(R.id.srWorkout)?.setColorSchemeColors(
            getColorCompat(this, R.color.colorPrimary)
        )
    }

    private fun setupDelayedLoad() {
        val container = findViewById<RelativeLayout>(R.id.container) ?: return

        // Runs 2 ms later on the container's queue, so the adapter is built there before the first
        // load is requested.
        container.postDelayed({
            setupRecyclerView()
            presenter?.loadWorkouts()
        }, 2)
    }

    private fun initializeComponents() {
        // Must come first, because the refresh listener, the delayed load and the error retry all
        // go through presenter.
        presenter = WorkoutPresenter(this)

        setupToolbar()
        setupSwipeRefresh()
        setupDelayedLoad()
        setupBackButton()
    }

    private fun setupToolbar() {
        findViewById<ImageView>(R.id.icStar)?.hide()
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = getString(R.string.sport_videos)
    }

    /**
     * The Int the adapter reports for a tapped item is passed straight to
     * DetailWorkoutActivity.start.
     */
    private fun createItemClickListener(): (Int) -> Unit = { byRedirection ->
        DetailWorkoutActivity.start(this, byRedirection)
    }

    override fun showLoading(isLoading: Boolean) {
        // Every answer, failed or refused too, ends a pull-to-refresh.
        if (!isLoading) findViewById<SwipeRefreshLayout>(R.id.srWorkout)?.isRefreshing = false
        ViewAnimator.animate(
            findViewById<FrameLayout>(R.id.flLoading),
            if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT,
            300
        )
    }

    override fun showError(error: ApiCallback.ApiError) {
        // Its retry action calls refresh, which repeats the whole load.
        NetworkErrorView(
            this,
            findViewById<RelativeLayout>(R.id.container),
            error,
            { presenter?.refresh() }
        ).apply {
            withTopMargin()
            show()
        }
    }

    override fun showWorkouts(workouts: List<WorkoutCategoriesItem>) {
        // A delivered list ends a pull-to-refresh.
        findViewById<SwipeRefreshLayout>(R.id.srWorkout)?.isRefreshing = false
        mAdapter.setData(workouts)
        // Tells the list to rebind every row with the new data.
        mAdapter.notifyDataSetChanged()
    }
}
