package com.fenraria.fenraria.feature.main.history.hourly

import android.os.Bundle

import f.a.n
import f.a.r.b_2
import l.b.e.a

import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.DashboardRepository
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel
import com.fenraria.fenraria.feature.main.sheet.history.model.HistoryType

class HourlyHistoryPresenter(view: HistoryView) : BasePresenter<HistoryView>(view) {

    private val repository: Lazy<DashboardRepository> =  a.e(DashboardRepository::class.java)
    lateinit var type: HistoryType
        private set
    private lateinit var observer: n<List<HistoryPresentModel>>
    private var page: Int = 0
    private var hours = arrayListOf<HistoryPresentModel>()

    init {
        createObserver()
    }

    private fun createObserver(){
        observer = object : n<List<HistoryPresentModel>> {
            override fun c(d: b_2) {
                addSubscription(d)
            }

            override fun onSuccess(historyHours: List<HistoryPresentModel>) {
               // Pages accumulate in hours until loadPage is called with reloadData. The view
               // always gets the full list.
               hours.addAll(historyHours)
                view.showDays(hours)
                // The loading overlay is shown and hidden only for page 0.
                if(page==0) view.setLoading2(false)
            }

            override fun a(e: Throwable) {
                if(page==0) view.setLoading2(false)
                // Only the exact message "End of the list" reaches the view. Any other error only
                // hides the overlay.
                if (e.message?.takeIf { it == "End of the list" }!=null) view.refresh()
            }
        }
    }

    fun restoreState(args: Bundle?) {
        args?.let {
            // A missing key leaves type unset, so loadPage then throws. A value that isn't a
            // HistoryType fails the cast.
            it["type"]?.let { id ->
                type = id as HistoryType
            }
        }
    }

    fun loadPage(reloadData:Boolean, i: Int){
        page = i
        if (page == 0) view.setLoading2(true)
        // Replaces the list rather than clearing it, so the list the view already holds is not
        // changed.
        if (reloadData) hours = arrayListOf()
        when (type){
            HistoryType.DAILY-> repository.value.loadWeekPage(observer, page)
            HistoryType.WEEKLY-> repository.value.loadHistoryPage(observer, page)
            HistoryType.MONTHLY-> repository.value.loadRecentPage(observer, page)
            HistoryType.YEARLY-> repository.value.loadEntriesPage(observer, page)
        }
    }

}
