/*
 * Keeps a child view as the fill inside a rounded grey background. It resizes that child through
 * its layout params whenever max, progress or the bar's size changes.
 */
package com.fenraria.fenraria.global.util.progressbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * A rounded progress bar: [progressPart] is the filled part. It fills upward when the bar is taller
 * than wide, otherwise from the start edge.
 */
class RoundCornerProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val progressPart: View = View(context)
    private var max = 100f
    private var progress = 0f
    private val radius = 6 * resources.displayMetrics.density

    init {
        background = rounded(Color.rgb(0xEE, 0xEE, 0xEE))
        progressPart.background = rounded(Color.rgb(0x43, 0xA0, 0x47))
        // Starts empty at 0x0 until updateProgressPart sizes it.
        addView(progressPart, LayoutParams(0, 0))
    }

    fun setMax(max: Int) {
        this.max = max.toFloat()
        updateProgressPart()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        updateProgressPart()
    }

    fun setProgress(progress: Int) = setProgress(progress.toFloat())

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted so the params change happens after the current layout pass, with the new size in
        // place.
        post { updateProgressPart() }
    }

    private fun updateProgressPart() {
        // A max of 0 or less shows an empty bar. Example: max 100 and progress 30 on a bar 200
        // wide and 40 high gives ratio 0.3 and a fill 60 wide.
        val ratio = if (max > 0) (progress / max).coerceIn(0f, 1f) else 0f
        val params = progressPart.layoutParams as LayoutParams
        // A square bar counts as vertical and fills from the bottom; so does an unlaid-out bar,
        // where both sides are 0.
        if (height >= width) {
            params.width = LayoutParams.MATCH_PARENT
            params.height = (height * ratio).toInt()
            params.gravity = Gravity.BOTTOM
        } else {
            params.width = (width * ratio).toInt()
            params.height = LayoutParams.MATCH_PARENT
            params.gravity = Gravity.START
        }
        progressPart.layoutParams = params
    }

    private fun rounded(color: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius
    }
}
