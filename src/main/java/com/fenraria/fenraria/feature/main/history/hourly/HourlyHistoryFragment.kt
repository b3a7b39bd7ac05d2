/*
 * Shows a horizontal, paged list of history bars for one HistoryPeriod, with totals tiles above it
 * and a tooltip when a bar is tapped. Setup waits until the fragment is both visible and started,
 * then runs once: it creates HourlyHistoryPresenter, reads the period from the arguments, wires
 * the adapter and pagination listener, and requests the current page. The presenter answers
 * through showDays, setLoading2 and refresh, while the adapter calls back into the totals and max
 * updaters. Pages accumulate in the presenter, and a swipe refresh discards them and reloads from
 * the listener's reset page.
 */
package com.fenraria.fenraria.feature.main.history.hourly

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.ExerciseStats
import com.fenraria.fenraria.core.base.BaseFragment
import com.fenraria.fenraria.feature.main.period.switches.ProgressBarAdapter
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel
import com.fenraria.fenraria.feature.main.history.model.HistoryPeriod
import com.fenraria.fenraria.feature.main.history.model.TotalDataModel
import com.fenraria.fenraria.global.util.CustomTypefaceSpan
import com.fenraria.fenraria.global.util.DateFormatter
import com.fenraria.fenraria.global.util.animation.ViewAnimator
import com.fenraria.fenraria.global.util.appbar.TooltipBuilder
import com.fenraria.fenraria.settings.AvatarHelper
import com.fenraria.fenraria.settings.FontManager
import com.fenraria.fenraria.settings.PaginationScrollListener

import common.android.ui.view.extensions.getColorCompat
import kotlinx.android.synthetic.main.fragment_hourly.*

import java.sql.DriverManager

class HourlyHistoryFragment : BaseFragment<HourlyHistoryPresenter>(), HistoryView {

    private lateinit var hourAdapter: ProgressBarAdapter
    private lateinit var endlessListener: PaginationScrollListener
    /**
     * initialized lets initialize run at most once; pendingLoad records that the page became
     * visible before it was resumed, so onStart can finish the setup.
     */
    private var initialized = false
    private var pendingLoad = false

    companion object {
        fun newInstance(type: HistoryPeriod): HourlyHistoryFragment {
            // The key "type" must match the one HourlyHistoryPresenter.restoreState reads, or the
            // presenter never gets a period.
            val bundle = Bundle().apply { putSerializable("type", type) }
            return HourlyHistoryFragment().apply { arguments = bundle }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRootView(inflater.inflate(R.layout.fragment_hourly, container, false))
        DriverManager.println("TAGGG onCreateView")
        return getRootView()
    }

    /**
     * The visibility hint can arrive before or after resume; both paths end in initialize, which
     * ignores repeat calls.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isResumed && isVisibleToUser) pendingLoad = true
        else if (isResumed && isVisibleToUser) initialize()
    }
    override fun setLoading2(isLoading: Boolean) {ViewAnimator.animate(flLoading, if (isLoading) ViewAnimator.AnimationType.IN else ViewAnimator.AnimationType.OUT, 400, null)}

    override fun onStart() {
        super.onStart()
        if (pendingLoad) initialize()
    }

    override fun refresh(){
        endlessListener.setLoading(true)
    }

    private fun initialize() {
        if (initialized) return
        initialized = true
        setPresenter(HourlyHistoryPresenter(this))
        getPresenter()?.restoreState(arguments)
        // Order matters: restoreState sets the presenter's type, which the adapter constructor
        // reads with !!, and setupHourlyRecycler assigns endlessListener, which loadNextPage reads
        // for the page number.
        setupHourlyRecycler()
        loadNextPage()
        setupStatsLayout()
    }

    private fun setupHourlyRecycler() {
        setupSwipeRefresh()

        // 1. Recycler и LayoutManager
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecyclerViewBottom.layoutManager = layoutManager

        // 2. Функции-обновлятели
        val updateTotals: (TotalDataModel) -> Unit = createTotalsUpdater()
        val updatePaintMax: (Int) -> Unit = createPaintMaxUpdater()
        val onItemClick: (HistoryPresentModel, View) -> Unit = createItemClickHandler()

        // 3. Создаём адаптер
        hourAdapter = ProgressBarAdapter(getPresenter()?.type!!, updateTotals, updatePaintMax, onItemClick)

        // 4. Присваиваем адаптер и настраиваем бесконечную прокрутку
        mRecyclerViewBottom.adapter = hourAdapter
        // The layout manager must be set before this call, because the pagination listener reads
        // it with !!.
        setupEndlessScroll()
    }
    private fun setupStatsLayout() {
        // Makes the four stat tiles square once their width is known
        with(AvatarHelper) { llDistance.onInitialized {
            val w = llDistance.width
            llDistance.layoutParams.height = w
            llSpeed.layoutParams.height = w
            llCalories.layoutParams.height = w
            llTime.layoutParams.height = w
            // Changing layoutParams.height alone does not trigger a new layout pass, so the
            // container is asked to lay out again.
            include_states.requestLayout()
        } }
    }

    // ------------------ Вспомогательные методы ------------------

    private fun createItemClickHandler(): (HistoryPresentModel, View) -> Unit {
        return { item, v ->
            if (item.step.toString().isNotEmpty() && item.step.toString() != "0") {
                val stats = when (getPresenter()?.type!!) {
                    HistoryPeriod.WEEKLY, HistoryPeriod.MONTHLY ->
                        "${DateFormatter.formatDate(item.date, "EEE")}, " +
                                DateFormatter.formatDate(item.date, getString(R.string.history_step_daily_weekly_monthly_pattern))

                    // For DAILY, the hour range follows the date, so an extraData of 9 gives the
                    // suffix "9-10".
                    HistoryPeriod.DAILY ->
                        "${DateFormatter.formatDate(item.date, getString(R.string.history_step_daily_weekly_monthly_pattern))} \\ " +
                                "${item.extraData}-${item.extraData?.toInt()?.plus(1)}"

                    HistoryPeriod.YEARLY ->
                        DateFormatter.formatDate(item.date, getString(R.string.history_step_yearly_pattern))
                }
                // The tooltip body is a plain TextView styled by applyIndicatorText, with the step
                // value first and the date text after it.
                val tv = TextView(v.context).apply {
                    applyIndicatorText(v.context, item.step.toString(), stats, this)
                }
                // The tooltip is anchored to the tapped bar v, and mRecyclerViewBottom is passed
                // to the builder along with it.
                val tooltip =   TooltipBuilder.create(requireActivity(), container, v, mRecyclerViewBottom)
                tooltip.setContent(tv)
                tooltip.setBackgroundColor(v.context.getColorCompat(R.color.highlight))
                tooltip.setArrow(v.context.getColorCompat(R.color.lighter), resources.getDimensionPixelOffset(R.dimen.margin_m))
                tooltip.setBubblePadding(resources.getDimensionPixelOffset(R.dimen.margin_xl_2))
                tooltip.setArrowSize(resources.getDimensionPixelOffset(R.dimen.margin_x_l))
                tooltip.setBubbleMargin(resources.getDimensionPixelOffset(R.dimen.margin_m))
                tooltip.setArrowSide(TooltipBuilder.ArrowSide.TOP)
                tooltip.setArrowAlignment(TooltipBuilder.ArrowAlignment.CENTER)
                tooltip.show()
            }
        }
    }

    private fun createPaintMaxUpdater(): (Int) -> Unit {
        // The adapter reports the largest value among its bars, and vHistoryPaint uses it as its
        // maximum.
        return { max -> vHistoryPaint.setMax(max) }
    }

    private fun createTotalsUpdater(): (TotalDataModel) -> Unit {
        // Totals are shown with two decimals, so a distance of 3.5 reads "3.50 km"; the steps line
        // is an integer.
        return { totals ->
            TransitionManager.beginDelayedTransition(rlHistory)
            tvSteps.text = "%d".format(totals.step)
            tvCalories.text = "%.2f cal".format(totals.calorie)
            tvSpeed.text = "%.2f km/h".format(totals.speed)
            tvDistance.text = "%.2f km".format(totals.distance)
            tvTime.text = ExerciseStats.formatDuration(totals.step.toLong())
            tvTopRecyclerViewLabel.text = totals.date
            TransitionManager.endTransitions(rlHistory)
        }
    }

    private fun setupSwipeRefresh() {
        srDaily.setOnRefreshListener {
            // The pagination values are reset first, so that reloadFirstPage reads the reset page.
            endlessListener.resetPaginationValues()
            srDaily.isRefreshing = true
            // reloadFirstPage passes reloadData true, which makes the presenter drop its
            // accumulated list before loading.
            reloadFirstPage()
            // The spinner is cleared after 100 ms without waiting for the load to finish.
            srDaily.postDelayed( { srDaily.isRefreshing = false }, 100)

        }
    }

    /**
     * The spans are placed by index, so the formatted string must begin with value. With value
     * "120", characters 0–3 get the front appearance and regular font, and the rest get the other
     * appearance and light font.
     */
    private fun applyIndicatorText(context: Context, value: String, stats: String, tv: TextView) {
        val display = String.format(context.getString(R.string.history_indicator), value, stats)
        val spannable: Spannable = SpannableString(display)
        val lightFont = FontManager.lightTypeface
        val regularFont = FontManager.regularTypeface
        spannable.setSpan(TextAppearanceSpan(context, R.style.SpanTextAppearanceFront), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // If a typeface is null, the span object is null as well.
        spannable.setSpan(regularFont?.let { CustomTypefaceSpan("", it) }, 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(TextAppearanceSpan(context, R.style.SpanTextAppearanceEndsong), value.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(lightFont?.let { CustomTypefaceSpan("", it) }, value.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    // ------------------ Прочие методы ------------------

    private fun reloadFirstPage() {
        // Загружаем первую страницу
        getPresenter()?.loadPage(true, endlessListener.getCurrentPage())
    }

    private fun setupEndlessScroll() {
        endlessListener = object : PaginationScrollListener(
            mRecyclerViewBottom.layoutManager!!,
            42
        ) {
            // Loading is marked before the page is bumped, so further scroll events do not queue
            // another request. Page 2, for example, becomes a request for page 3, whose rows are
            // appended.
            override fun onLoadMore() {
                endlessListener.setLoading(true)
                DriverManager.println("setLoading(true)")
                endlessListener.setCurrentPage(endlessListener.getCurrentPage() + 1)
                loadNextPage()
            }
            // No action is taken for the last visible item.
            override fun onLastVisibleItem( position: Int) {}
        }
        mRecyclerViewBottom.addOnScrollListener(endlessListener)
    }

    /**
     * days is the presenter's whole accumulated list, not just the new page, so setItems replaces
     * the adapter contents.
     */
    override fun showDays(days: List<HistoryPresentModel>) {
        endlessListener.setLoading(false)
        DriverManager.println("setLoading(false)")
        hourAdapter.setItems(days as MutableList<HistoryPresentModel>)
        // On the first page the list jumps back to the start. A one-pixel smooth scroll then
        // produces a scroll callback, which the pagination listener receives.
        if (endlessListener.getCurrentPage() == 0) {
            mRecyclerViewBottom.scrollToPosition(0)
            mRecyclerViewBottom.smoothScrollBy(1, 0)
        }
    }
    private fun loadNextPage() {
        // reloadData false makes the presenter append this page to what it already holds.
        getPresenter()?.loadPage(false, endlessListener.getCurrentPage())
    }

}
