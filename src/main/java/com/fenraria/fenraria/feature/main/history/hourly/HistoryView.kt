/*
 * Screen contract for a history list: show day rows, toggle loading and trigger a refresh.
 */
package com.fenraria.fenraria.feature.main.history.hourly

import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.feature.main.history.model.HistoryPresentModel

interface HistoryView : BaseView {
    fun showDays(days: List<HistoryPresentModel>)
    fun setLoading2(loading: Boolean)
    fun refresh()
}
