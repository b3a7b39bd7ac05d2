/*
 * Loads pages of history entries for one HistoryPeriod and accumulates them for a HistoryView. One
 * SingleObserver, built in init, receives every page; each success appends to hours and sends the
 * whole list to the view. restoreState must set type before loadPage is called, and only page 0
 * drives the loading overlay.
 */
package com.fenraria.fenraria.feature.main.history.hourly

import android.os.Bundle

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import org.koin.java.KoinJavaComponent

import com.fenraria.fenraria.core.base.BasePresenter
import com.fenraria.fenraria.repository.DashboardRepository
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel
import com.fenraria.fenraria.feature.main.history.model.HistoryPeriod

class HourlyHistoryPresenter(view: HistoryView) : BasePresenter<HistoryView>(view) {

    /**
     * Koin resolves the repository on the first .value access, which happens inside loadPage.
     */
    private val repository: Lazy<DashboardRepository> =  KoinJavaComponent.inject(DashboardRepository::class.java)
    lateinit var type: HistoryPeriod
        private set
    private lateinit var observer: SingleObserver<List<HistoryPresentModel>>
    private var page: Int = 0
    /**
     * The list is shared across loads; loadPage(true, …) replaces it with an empty one.
     */
    private var hours = arrayListOf<HistoryPresentModel>()

    init {
        createObserver()
    }

    private fun createObserver(){
        observer = object : SingleObserver<List<HistoryPresentModel>> {
            override fun onSubscribe(d: Disposable) {
                addSubscription(d)
            }

            override fun onSuccess(historyHours: List<HistoryPresentModel>) {
               hours.addAll(historyHours)
                view.showDays(hours)
                // On page 0, the overlay shown in loadPage is hidden here on success and in
                // onError on failure.
                if(page==0) view.setLoading2(false)
            }

            override fun onError(e: Throwable) {
                if(page==0) view.setLoading2(false)
                // An error whose message is exactly "End of the list" makes the view mark
                // pagination as loading; other errors only hide the overlay.
                if (e.message?.takeIf { it == "End of the list" }!=null) view.refresh()
            }
        }
    }

    fun restoreState(args: Bundle?) {
        args?.let {
            // A missing key leaves type unset, so loadPage then throws. A value that isn't a
            // HistoryPeriod fails the cast.
            it["type"]?.let { id ->
                type = id as HistoryPeriod
            }
        }
    }

    fun loadPage(reloadData:Boolean, i: Int){
        page = i
        if (page == 0) view.setLoading2(true)
        if (reloadData) hours = arrayListOf()
        when (type){
            HistoryPeriod.DAILY-> repository.value.loadWeekPage(observer, page)
            HistoryPeriod.WEEKLY-> repository.value.loadHistoryPage(observer, page)
            HistoryPeriod.MONTHLY-> repository.value.loadRecentPage(observer, page)
            HistoryPeriod.YEARLY-> repository.value.loadEntriesPage(observer, page)
        }
    }

}
