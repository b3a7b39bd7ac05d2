/*
 * Shows one rounded progress bar per history entry in a horizontally snapping list, and reports
 * totals for the entries visible once scrolling stops. When the list is attached, a scroll
 * listener passes the first and last visible positions to loadTotals. loadTotals sums steps,
 * calories, speed and distance over a copy of the items on an io thread. On the main thread it
 * hands the result to onTotalData and, if the largest step count changed, rebinds that range and
 * calls onMaxBarChanged. Each bind sets the bar's max to that shared maxBarLength and animates
 * progress from zero, keeping one animator per bar in a weak map. Item widths are worked out once
 * from the screen width and the period type.
 */
package com.fenraria.fenraria.feature.main.period.switches

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.feature.main.history.model.HistoryPeriod
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel
import com.fenraria.fenraria.feature.main.history.model.TotalDataModel
import com.fenraria.fenraria.global.util.progressbar.RoundCornerProgressBar
import com.fenraria.fenraria.settings.AndroidHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.WeakHashMap

import common.android.ui.view.extensions.hide
import common.android.ui.view.extensions.show

import kotlin.math.roundToInt

class ProgressBarAdapter(private val mType: HistoryPeriod, private val onTotalData: (TotalDataModel) -> Unit, private val onMaxBarChanged: (Int) -> Unit, private val onItemClicked: (HistoryPresentModel, View) -> Unit) : RecyclerView.Adapter<ProgressBarAdapter.BarViewHolder>() {
    private var items: MutableList<HistoryPresentModel>? = null
    private var itemWidth: Int = 0
    private var dividerWidth: Int = 0
    /**
     * Starts at -1 and a loaded max is never below 0, so the first completed load always counts as
     * a change and rebinds the visible bars.
     */
    private var maxBarLength = -1

    /**
     * Holds the pending totals computation; a newer scroll stop disposes it, so only the latest
     * range reports back.
     */
    private var disposable: Disposable? = null

    override fun onBindViewHolder(holder: BarViewHolder, position: Int) {
        // Binding needs items set; while items is null, getItemCount returns 0, so no bind
        // happens.
        val progressBarModel = items!![position]
        val itemView = holder.itemView

        val progressBar = itemView.findViewById<RoundCornerProgressBar>(R.id.pbBar)
        // The max is set before the animation starts, so progress is scaled against the current
        // maxBarLength.
        progressBar.setMax(maxBarLength)
        animateBar(itemView.findViewById(R.id.pbBar), progressBarModel.step)

        itemView.findViewById<TextView>(R.id.tvLabel).apply {
            text = progressBarModel.label
        }

        itemView.findViewById<RoundCornerProgressBar>(R.id.pbBar).apply {
            // The bar is narrower than the label by the divider, e.g. itemWidth 154 and divider 2
            // give a 152 px bar.
            layoutParams.width = itemWidth - dividerWidth
        }

        itemView.findViewById<TextView>(R.id.tvLabel).apply {
            layoutParams.width = itemWidth
        }

        val layoutParams = itemView.layoutParams
        // Only labelled entries show the divider, and their row width adds the divider's own width
        // to itemWidth.
        if (progressBarModel.label.isNotEmpty()) {
            itemView.findViewById<View>(R.id.vDivider).show()
            layoutParams.width = itemWidth + itemView.findViewById<View>(R.id.vDivider).layoutParams.width
        } else {
            itemView.findViewById<View>(R.id.vDivider).hide()
            layoutParams.width = itemWidth
        }
        itemView.layoutParams = layoutParams

        // A new listener on each bind ties the click to the model now at this position, since
        // holders are reused.
        itemView.findViewById<LinearLayout>(R.id.llBar).setOnClickListener(BarClickListener(itemView, progressBarModel))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_bar, parent, false)
        val context = parent.context
        // Runs for every created holder, but computeItemWidth only sets widths on its first call.
        computeItemWidth(context)
        return BarViewHolder(itemView)
    }

    /**
     * Computed only on the first call; later calls keep the first value. For example, a 1080 px
     * screen gives WEEKLY 1080/7 = 154.3 → 154 and DAILY 1080/24 = 45, each raised to the minimum
     * dimen if smaller.
     */
    private fun computeItemWidth(context: Context) {
        val partCount = when (mType) {
            HistoryPeriod.DAILY -> 24
            HistoryPeriod.WEEKLY -> 7
            HistoryPeriod.MONTHLY -> 30
            HistoryPeriod.YEARLY -> 12
        }
        if (itemWidth == 0) {
            itemWidth = (AndroidHelper.getInstance().getScreenWidth(context).toFloat() / partCount).roundToInt()
            val minWidth = context.resources.getDimensionPixelSize(R.dimen.row_chart_hour_min_width)
            if (itemWidth < minWidth) {
                itemWidth = minWidth
            }
            dividerWidth = context.resources.getDimensionPixelSize(R.dimen.separator_line_width)
        }
    }

    /**
     * Without DAILY's extraData, a range inside one date prints just that date. "%2s" pads the
     * hour to two characters, so 9 prints as " 9:00".
     */
    private fun formatLabel(startModel: HistoryPresentModel, endModel: HistoryPresentModel): String {
        return when (mType) {
            HistoryPeriod.DAILY -> if (startModel.date != endModel.date) {
                "%s %2s:00 - %s %2s:00".format(startModel.date, startModel.extraData, endModel.date, endModel.extraData)
            } else {
                "%s".format(startModel.date)
            }
            HistoryPeriod.WEEKLY -> if (startModel.date != endModel.date) {
                "%s - %s ".format(startModel.date, endModel.date)
            } else {
                "%s".format(startModel.date)
            }
            HistoryPeriod.MONTHLY -> if (startModel.date != endModel.date) {
                "%s - %s ".format(startModel.date, endModel.date)
            } else {
                "%s".format(startModel.date)
            }
            HistoryPeriod.YEARLY -> if (startModel.date != endModel.date) {
                "%s - %s ".format(startModel.date, endModel.date)
            } else {
                "%s".format(startModel.date)
            }
        }
    }

    inner class BarViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    private inner class BarClickListener internal constructor(private val itemView: View, private val model: HistoryPresentModel) : View.OnClickListener {

        override fun onClick(v: View) {
            // The bar's progressPart is what onItemClicked receives as its View argument.
            val width = itemView.findViewById<RoundCornerProgressBar>(R.id.pbBar).progressPart

            onItemClicked(model, width)
        }
    }

    /**
     * Prints failures from the totals computation instead of letting them go unhandled.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Posted on the bar as a Runnable; when run, it animates progress linearly from 0 to step over
     * 600 ms.
     */
    private class BarAnimator internal constructor(private val bar: RoundCornerProgressBar, private val step: Int) : Runnable {
        private var running: ValueAnimator? = null

        fun cancel() {
            // Removes the post if it has not run yet and stops the animation if it has, so cancel
            // works both before and after the delay.
            bar.removeCallbacks(this)
            running?.cancel()
        }

        override fun run() {
            val anim = ValueAnimator.ofInt(0, step)
            running = anim
            anim.interpolator = LinearInterpolator()
            anim.duration = 600L
            anim.addUpdateListener { valueAnimator ->
                val progress = valueAnimator.animatedValue as Int
                bar.setProgress(progress)
            }
            anim.start()
        }
    }

    /**
     * Weak keys let discarded bars and their animators be collected without explicit cleanup.
     */
    private val barAnimators = WeakHashMap<RoundCornerProgressBar, BarAnimator>()

    private fun animateBar(bar: RoundCornerProgressBar, step: Int) {
        // A recycled view brings back the same bar, so its previous animation is cancelled before
        // progress is reset.
        barAnimators.remove(bar)?.cancel()
        bar.setProgress(0f)
        // A zero step leaves the bar empty, with no animator posted.
        if (step == 0) {
            return
        }
        val barAnimator = BarAnimator(bar, step)
        barAnimators[bar] = barAnimator
        bar.postDelayed(barAnimator, 100)
    }

    private fun updateMaxBar(maxStep: Int, bar: Int, position: Int) {
        println("println maxStep: $maxStep")
        // An unchanged max needs no rebind, because the bars are already scaled to it.
        if (maxBarLength != maxStep) {
            maxBarLength = maxStep
            println("println mMaxBarLength: $maxBarLength")
            // Rebinding makes the bars in the range reread maxBarLength and restart their
            // animations.
            refreshRange(bar, position)
            onMaxBarChanged(maxBarLength)
        }
    }

    private fun refreshRange(start: Int, end: Int) {
        if (recyclerView == null) {//There's no view to refresh yet
            return
        }
        // The count is inclusive of both ends, e.g. start 3 and end 9 refresh 7 items.
        this.notifyItemRangeChanged(start, end - start + 1)
    }

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // Snaps the list so that an item is aligned when a fling ends.
        LinearSnapHelper().attachToRecyclerView(recyclerView)

        attachScrollListener(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops a pending totals result, so no callbacks run after the list is gone.
        disposable?.dispose()
    }

    private fun loadTotals(start: Int, end: Int) {
        // The layout manager reports -1 when no item is visible, e.g. for an empty list.
        if (start == -1 || end == -1) {
            return
        }
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // The io thread reads this copy, so changes setItems makes on the main thread cannot shift
        // it during the sums.
        val snapshot = items!!.toList()
        Single.create<TotalDataModel> { emitter ->
            val startModel = snapshot[start]
            val endModel = snapshot[end]
            val totalModel = TotalDataModel()
            totalModel.date = formatLabel(startModel, endModel)
            // Tracks the largest single step count in the range; it becomes the new bar max.
            var max = 0
            for (i in start..end) {
                val model = snapshot[i]
                if (model.step > max) {
                    max = model.step
                }
                totalModel.step = totalModel.step + model.step
                totalModel.calorie = totalModel.calorie + model.calorie
                totalModel.speed = totalModel.speed + model.speed
                // Distance is derived from each entry's steps, not read from the model.
                totalModel.distance = totalModel.distance + ExerciseStats.stepsToKm(model.step.toLong())
            }
            totalModel.maxStep = max
            emitter.onSuccess(totalModel)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(ErrorLogger)
                .doOnSubscribe { disposable = it }
                .doOnSuccess {
                    // Listeners get the totals before the bars are rescaled and onMaxBarChanged
                    // fires.
                    onTotalData(it)
                    updateMaxBar(it.maxStep, start, end)
                }
                .subscribe()
    }

    private fun attachScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state triggers a load, so totals are computed once per settled
                // scroll, not on every frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                // The cast requires the list to use a LinearLayoutManager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                loadTotals(firstVisibleItemPosition, lastVisibleItemPosition)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        })
    }

    fun setItems(newList: MutableList<HistoryPresentModel>) {
        // The first list is stored without any notify.
        if (items == null) {
            items = newList
        } else if (newList == items) {
            // An equal list is taken as the held list grown since the last call, and only the new
            // tail is announced, e.g. lastItemCount 10 and size 15 insert 5 items at 10.
            notifyItemRangeInserted(lastItemCount, items!!.size - lastItemCount)
        } else if (items != newList) {
            // The old list is emptied before it is replaced, then the whole list is refreshed.
            items!!.clear()
            items = newList
            notifyDataSetChanged()
        }
        // Recorded so the next append knows where the new items begin.
        lastItemCount = items!!.size
    }

    private var lastItemCount: Int = 0

    override fun getItemCount(): Int {
        return if (items == null) {
            0
        } else {
            items!!.size
        }
    }
}
