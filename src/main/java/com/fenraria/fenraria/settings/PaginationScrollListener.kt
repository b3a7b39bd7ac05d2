/*
 * Watches RecyclerView scrolling and calls onLoadMore when the visible window nears the end of the
 * list. The subclass must call setLoading(true) while a page loads and setLoading(false)
 * afterwards, or onLoadMore repeats on every scroll event. currentPage is only stored here; the
 * caller advances it with setCurrentPage or resets it along with the loading flag.
 */
package com.fenraria.fenraria.settings

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener : RecyclerView.OnScrollListener {

    private var currentPage: Int = 0
    private var isLoading: Boolean = false
    private var layoutManager: RecyclerView.LayoutManager
    private var visibleThreshold: Int

    constructor(layoutManager: RecyclerView.LayoutManager, visibleThreshold: Int, currentPage: Int = 0) {
        this.layoutManager = layoutManager
        this.visibleThreshold = visibleThreshold
        this.currentPage = currentPage
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)


        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition: Int
        // GridLayoutManager extends LinearLayoutManager, so grids also take the first branch.
        firstVisibleItemPosition = if (layoutManager is LinearLayoutManager) {
            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        } else {
            (layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
        }

        // Receives the first visible position on every scroll event, even while a load is running.
        onLastVisibleItem(firstVisibleItemPosition)

        if (!isLoading) {
                // Half the threshold is the look-ahead. With threshold 10, 5 visible, first at 16
                // and 25 items: 5 + 16 + 5 = 26 >= 25, so it loads. A position of -1 (nothing laid
                // out) or fewer items than the threshold blocks loading.
                if ((visibleItemCount + firstVisibleItemPosition + (visibleThreshold / 2)) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= visibleThreshold) {
                    println(" totalItemCount $totalItemCount ")

                    onLoadMore()
                }

        }
    }

    abstract fun onLoadMore()
    abstract fun onLastVisibleItem(lastVisibleItem : Int)

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }


    fun getCurrentPage(): Int {
        return currentPage
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    /**
     * Clears the loading flag together with setting the page, so the next scroll near the end can
     * trigger onLoadMore again.
     */
    fun resetPaginationValues(page:Int = 0) {
        this.isLoading = false
        this.currentPage = page
    }
}
