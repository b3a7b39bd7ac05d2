/*
 * Makes a span draw text in a given Typeface, and fakes bold or italic when the paint's current
 * style asks for them but the new typeface lacks them. The span and its helper both apply the same
 * change when text is measured and when it is drawn.
 */
package com.fenraria.fenraria.global.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Custom implementation of TypefaceSpan to apply custom font
 */
class CustomTypefaceSpan constructor(family: String?, type: Typeface) : TypefaceSpan(family) {

    private val typeface: Typeface = type

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint, typeface)
    }

    override fun updateDrawState(ds: TextPaint) {
        apply(ds, typeface)
    }

    companion object {

        private fun apply(paint: Paint, tf: Typeface) {
            // The fake style is the set of style bits the old typeface had that the new one lacks.
            // For example, an old BOLD_ITALIC (3) and a new ITALIC (2) give 3 and not 2, which is
            // 1, so only bold is faked. A null typeface counts as style 0.
            val oldStyle = paint.typeface?.style ?: 0
            val fakeStyle = oldStyle and tf.style.inv()
            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }

            if (fakeStyle and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }

            paint.typeface = tf
        }
    }
}
