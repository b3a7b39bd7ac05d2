/*
 * Screen contract a caller drives: step progress, empty state, navigation to a HealthModel,
 * background drawable, loading flag and title.
 */
package com.fenraria.fenraria.feature.main.home

import android.graphics.drawable.Drawable
import com.fenraria.fenraria.core.base.BaseView
import com.fenraria.fenraria.core.navigation.HealthModel

interface HomeView : BaseView {
    fun showStepProgress(progress: Double)
    fun showEmptyState()
    fun navigateTo(destination: HealthModel)
    fun showBackground(background: Drawable)
    fun setLoading(loading: Boolean)
    fun showTitle(title: String)
}
