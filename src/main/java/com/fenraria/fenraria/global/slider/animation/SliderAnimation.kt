package com.fenraria.fenraria.global.slider.animation

import android.view.View

/**
 * Fades in each slide as it becomes the current one.
 */
class SliderAnimation(private val durationMillis: Long = 300L) {
    fun onNextItemAppeared(view: View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(durationMillis).start()
    }
}
