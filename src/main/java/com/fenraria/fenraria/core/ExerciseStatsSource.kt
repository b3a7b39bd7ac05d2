/*
 * Builds a HealthModel from today's step count and ExerciseStats' formatted figures. It emits that
 * model as the single value when the Single from ExerciseStats.loadSummary is subscribed.
 */
package com.fenraria.fenraria.core

import com.fenraria.fenraria.core.navigation.HealthModel
import com.fenraria.fenraria.core.prefs.UserSettings
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Emits the current exercise stats (calories, km, steps, performance, duration).
 */
object ExerciseStatsSource : SingleOnSubscribe<HealthModel> {
    override fun subscribe(it: SingleEmitter<HealthModel>) {
        val stats = ExerciseStats
        // Each subscription recomputes the figures from current preferences.
        it.onSuccess(
            HealthModel(
                stats.formatCalories(),
                stats.formatKm(),
                UserSettings.todayStepCount,
                stats.formatPerformance(),
                stats.currentDuration()
            )
        )
    }
}
