package com.fenraria.fenraria.core

import com.fenraria.fenraria.core.navigation.HealthModel
import com.fenraria.fenraria.core.prefs.UserSettings
import f.a.m_2
import f.a.o

/**
 * Emits the current exercise stats (calories, km, steps, performance, duration).
 */
object ExerciseStatsSource : o<HealthModel> {
    /**
     * Values are read from UserSettings when subscribed, so each subscription reflects the current
     * step count.
     */
    override fun a(it: m_2<HealthModel>) {
        val stats = ExerciseStats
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
