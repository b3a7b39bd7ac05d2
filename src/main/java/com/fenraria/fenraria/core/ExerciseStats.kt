/*
 * Derives exercise figures from step counts and the stored profile and formats them with two
 * decimals in the default locale. ExerciseStatsSource gathers these figures; loadSummary runs it
 * on an IO thread and hands the resulting HealthModel to the caller on the main thread.
 */
package com.fenraria.fenraria.core

import com.fenraria.fenraria.core.navigation.HealthModel
import com.fenraria.fenraria.core.prefs.UserSettings
import com.fenraria.fenraria.database.MinuteRecord
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Calculates exercise metrics (calories, km, duration) from step counts.
 */
object ExerciseStats {
    private val metrics = MinuteRecord()

    fun caloriesForSteps(steps: Long): Double {
        val profile = UserSettings.profileModel
        // Missing weight or height fall back to 60 and 170, and non-integer text throws
        // NumberFormatException. With the defaults, 0.415*170 = 70.55, 160934.4/70.55 ≈ 2281.1 and
        // 2.2*60*0.57 = 75.24, so 1000 steps give ≈ 32.98.
        val weight = if (profile.weight.isNullOrEmpty()) 60 else profile.weight!!.toInt()
        val height = if (profile.height.isNullOrEmpty()) 170 else profile.height!!.toInt()
        val met = 0.57
        return steps * (2.2 * weight * met / (160934.4 / (0.415 * height)))
    }

    fun stepsToKm(steps: Long): Double {
        // The meter value is truncated before dividing, so 1234 steps give 940.308 → 940 → 0.94.
        return (steps * 0.762).toLong().toDouble() / 1000
    }

    fun formatDuration(seconds: Long): String {
        // The input is scaled by 60/80. currentDuration passes the day's step count, so 4000 gives
        // 3000 and formats as 00:50:00 in GMT, wrapping after 24 hours.
        val seconds = (seconds / 80.0f * 60).toLong()
        val dateTime: Date = Date(seconds * 1000)
        val formatter: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        return formatter.format(dateTime)
    }

    fun formatCalories(): String = String.format(
        "%.2f",
        caloriesForSteps(UserSettings.todayStepCount)
    )

    fun formatKm(): String =
        String.format("%.2f", stepsToKm(UserSettings.todayStepCount))

    fun loadSummary(callback: Consumer<in HealthModel>) {
        Single.create(ExerciseStatsSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(callback)
            .subscribe()
    }

    fun formatPerformance(): String =
        String.format("%.2f", metrics.dailyAverage())

    fun currentDuration(): String =
        formatDuration(UserSettings.todayStepCount)
}
