/*
 * Hosts a ViewPager whose adapter builds pages from the sliders list, plus an optional
 * CircleIndicator and an auto-cycle task that reposts itself. Adding or clearing sliders notifies
 * the adapter, which rebuilds every page. Each page is tagged with its position so the page-change
 * listener can find the new current page and hand it to the custom animation. The cycle task is
 * posted only while auto cycling is on and the view is attached, and restartCycle keeps at most
 * one copy pending.
 */
package com.fenraria.fenraria.global.slider

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenraria.fenraria.R
import com.fenraria.fenraria.global.slider.animation.SliderAnimation
import com.fenraria.fenraria.global.slider.glide.BaseSliderItem
import me.relex.circleindicator.CircleIndicator

/**
 * A ViewPager of slider items with an optional dot indicator and timed auto cycling.
 */
class SliderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class Transformer { Default }

    enum class PresetIndicator { Center_Bottom }

    private val sliders = ArrayList<BaseSliderItem>()
    private val pagerAdapter = object : PagerAdapter() {
        override fun getCount() = sliders.size
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            sliders[position].createView().also {
                // The tag is the boxed position; onPageSelected looks the page up by this same
                // value.
                it.tag = position
                container.addView(it)
            }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        // Pages are made again on each change, so removed slides leave the pager.
        override fun getItemPosition(obj: Any) = POSITION_NONE
    }
    private val viewPager = ViewPager(context)
    private var indicator: CircleIndicator? = null
    private var customAnimation: SliderAnimation? = null
    private var duration = 4000L
    private var autoCycle = false
    private val cycleTask = object : Runnable {
        override fun run() {
            // Wraps past the last slide, e.g. with 3 slides, current 2 moves to 0. An empty list
            // skips the move, but the task still reposts.
            if (sliders.isNotEmpty()) viewPager.currentItem = (viewPager.currentItem + 1) % sliders.size
            postDelayed(this, duration)
        }
    }

    init {
        // View state is saved and restored by id, so the pager gets one of its own.
        viewPager.id = View.generateViewId()
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page not found by its tag gives null and is skipped, as is a null animation.
                viewPager.findViewWithTag<View>(position)?.let { customAnimation?.onNextItemAppeared(it) }
            }
        })
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addSlider(slider: BaseSliderItem) {
        sliders.add(slider)
        pagerAdapter.notifyDataSetChanged()
    }

    fun removeAllSliders() {
        sliders.clear()
        pagerAdapter.notifyDataSetChanged()
    }

    fun setPresetTransformer(transformer: Transformer) {
        when (transformer) {
            // Default clears any page transformer.
            Transformer.Default -> viewPager.setPageTransformer(false, null)
        }
    }

    fun setPresetIndicator(presetIndicator: PresetIndicator) {
        // Only one indicator exists at a time: the old one leaves the layout before the new one is
        // added.
        indicator?.let { removeView(it) }
        val gravity = when (presetIndicator) {
            PresetIndicator.Center_Bottom -> Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        indicator = CircleIndicator(context).also {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.global_slider_indicator_height), gravity))
            it.setViewPager(viewPager)
            // Lets the dots follow adds and clears of sliders.
            pagerAdapter.registerDataSetObserver(it.dataSetObserver)
        }
    }

    fun setCustomAnimation(animation: SliderAnimation) {
        customAnimation = animation
    }

    fun setDuration(duration: Long) {
        this.duration = duration
        // Applies the new interval at once instead of after the pending tick.
        if (autoCycle) restartCycle()
    }

    fun setAutoCycle(autoCycle: Boolean) {
        this.autoCycle = autoCycle
        if (autoCycle) restartCycle() else removeCallbacks(cycleTask)
    }

    private fun restartCycle() {
        // Removing first keeps repeated calls from queuing several tasks, which would make the
        // slides cycle faster.
        removeCallbacks(cycleTask)
        postDelayed(cycleTask, duration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the cycle that onDetachedFromWindow removed.
        if (autoCycle) restartCycle()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(cycleTask)
        super.onDetachedFromWindow()
    }
}
