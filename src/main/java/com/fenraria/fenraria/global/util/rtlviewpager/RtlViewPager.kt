/*
 * Shows a ViewPager's pages in mirrored order under an RTL layout while callers keep logical
 * indexes. When an adapter is set in RTL, it is wrapped in ReversingAdapter, which mirrors every
 * position it passes to the caller's adapter. The pager's public position methods and wrapped
 * page-change listeners convert between physical and logical indexes. The wrapper's presence, not
 * the current layout direction, decides whether any conversion happens. The RTL check is read at
 * setAdapter time, so a direction change later does not rewrap an adapter that is already set.
 */
package com.fenraria.fenraria.global.util.rtlviewpager

import android.content.Context
import android.database.DataSetObserver
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages run right to left when the context's layout is RTL. Callers keep using
 * logical positions (0 = first page); the pager shows them in reversed order.
 */
class RtlViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * This is recomputed from the configuration on every read rather than cached at construction.
     */
    private val rtl get() = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    /**
     * This maps each caller's listener to the wrapper actually registered with the base pager, so
     * removal can find that wrapper.
     */
    private val listeners = HashMap<OnPageChangeListener, ReversingListener>()

    /**
     * This counts the installed adapter, which may be the wrapper, and gives 0 when none is set.
     */
    private fun count() = super.getAdapter()?.count ?: 0

    /**
     * The mirror is its own inverse, so it serves both directions. For example, with 5 pages,
     * index 1 maps to 3 and 3 maps back to 1. Without the wrapper, indexes pass through unchanged.
     */
    private fun convert(position: Int) = if (super.getAdapter() is ReversingAdapter) count() - 1 - position else position

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(if (adapter != null && rtl) ReversingAdapter(adapter) else adapter)
        // The last physical page is logical page 0, so an RTL pager opens on its first page,
        // jumping there without animation.
        if (adapter != null && rtl) super.setCurrentItem(count() - 1, false)
    }

    /**
     * Callers always get back the adapter they passed in, never the wrapper.
     */
    override fun getAdapter(): PagerAdapter? = (super.getAdapter() as? ReversingAdapter)?.delegate ?: super.getAdapter()

    override fun getCurrentItem(): Int = convert(super.getCurrentItem())

    override fun setCurrentItem(item: Int) = super.setCurrentItem(convert(item))

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) = super.setCurrentItem(convert(item), smoothScroll)

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        val wrapper = ReversingListener(listener)
        listeners[listener] = wrapper
        super.addOnPageChangeListener(wrapper)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        // A listener that was never added, or was already removed, is ignored.
        listeners.remove(listener)?.let { super.removeOnPageChangeListener(it) }
    }

    private inner class ReversingListener(private val listener: OnPageChangeListener) : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // The base pager reports the left physical page and the offset toward the page on its
            // right, so in reversed order the logical page and the offset both flip.
            if (super@RtlViewPager.getAdapter() !is ReversingAdapter) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            } else if (positionOffset > 0f) {
                // For example, with 5 pages, physical position 1 at offset 0.25 lies between
                // logical pages 3 and 2, so it is reported as logical 2 with offset 0.75 and the
                // pixels mirrored against the pager width.
                listener.onPageScrolled(count() - 2 - position, 1f - positionOffset, width - positionOffsetPixels)
            } else {
                // At offset 0, the pager rests exactly on one page, so that page's logical index
                // is reported with no offset, instead of the neighbour at offset 1.
                listener.onPageScrolled(count() - 1 - position, 0f, 0)
            }
        }

        override fun onPageSelected(position: Int) = listener.onPageSelected(convert(position))

        override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
    }

    private class ReversingAdapter(val delegate: PagerAdapter) : PagerAdapter() {
        init {
            // Changes in the caller's adapter are re-announced from the wrapper, so the pager that
            // observes the wrapper refreshes too.
            delegate.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() = notifyDataSetChanged()
            })
        }

        /**
         * This uses the delegate's count at call time, so mirroring follows item additions and
         * removals.
         */
        private fun reverse(position: Int) = delegate.count - 1 - position

        override fun getCount() = delegate.count
        override fun isViewFromObject(view: View, obj: Any) = delegate.isViewFromObject(view, obj)
        override fun startUpdate(container: ViewGroup) = delegate.startUpdate(container)
        override fun instantiateItem(container: ViewGroup, position: Int) = delegate.instantiateItem(container, reverse(position))
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = delegate.destroyItem(container, reverse(position), obj)
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) = delegate.setPrimaryItem(container, reverse(position), obj)
        override fun finishUpdate(container: ViewGroup) = delegate.finishUpdate(container)
        override fun saveState(): Parcelable? = delegate.saveState()
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) = delegate.restoreState(state, loader)
        override fun getPageTitle(position: Int) = delegate.getPageTitle(reverse(position))
        override fun getPageWidth(position: Int) = delegate.getPageWidth(reverse(position))
        override fun getItemPosition(obj: Any): Int {
            val position = delegate.getItemPosition(obj)
            // Negative results are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE flags
            // rather than indexes, so they pass through unmirrored.
            return if (position >= 0) reverse(position) else position
        }
    }
}
