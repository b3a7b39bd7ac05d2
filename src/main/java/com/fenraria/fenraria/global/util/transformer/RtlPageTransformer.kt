package com.fenraria.fenraria.global.util.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Depth effect: the page being left stays in place, fades and shrinks while the next one slides
 * over it. The side it is left towards follows the layout direction.
 */
class RtlPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val leaving = if (page.layoutDirection == View.LAYOUT_DIRECTION_RTL) position > 0 else position < 0
        if (abs(position) >= 1f || !leaving) {
            page.alpha = if (abs(position) >= 1f) 0f else 1f
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
            return
        }
        val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
        page.alpha = 1 - abs(position)
        page.translationX = page.width * -position
        page.scaleX = scale
        page.scaleY = scale
    }

    private companion object {
        const val MIN_SCALE = 0.75f
    }
}
