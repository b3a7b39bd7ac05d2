/*
 * Draws a 270-degree track with a filled arc over it, and optionally a thumb at the fill's end,
 * all sized to fit the shorter side of the view. progress is the one value every path shares:
 * setters and touch write it (clamped to 0..1 and redrawn), and onDraw reads it. init must run
 * before drawing, since it gives both paints their stroke width.
 */
package com.fenraria.fenraria.global.component.gaugeseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * An arc gauge (270 degrees, open at the bottom) filled to [progress] (0..1), with an optional
 * thumb drawable at the end of the filled part. When interactive, dragging moves the progress.
 */
class GaugeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var progress: Float = 0f
        set(value) {
            // Out-of-range input is clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    /**
     * 12dp in pixels, e.g. 24px at density 2.
     */
    private val strokeWidth = 12 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.LTGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.rgb(0x43, 0xA0, 0x47)
    }
    private val arcBounds = RectF()
    private var thumb: Drawable? = null
    private var showThumb = false
    private var interactive = false

    /**
     * Until this runs, both paints keep Paint's default stroke width; it also resets progress to
     * 0.
     */
    fun init() {
        trackPaint.strokeWidth = strokeWidth
        progressPaint.strokeWidth = strokeWidth
        progress = 0f
    }

    fun setProgressValue(value: Float) {
        progress = value
    }

    fun setShowThumb(show: Boolean) {
        showThumb = show
        invalidate()
    }

    fun setDrawable(drawable: Drawable?) {
        thumb = drawable
        invalidate()
    }

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val thumbSize = if (showThumb && thumb != null) min(width, height) / 5f else 0f
        // The inset keeps both the stroke and a thumb centred on the arc inside the view. Example:
        // a 500x400 view at density 2 with a thumb gives thumb 80, inset 12+40=52, size
        // 400-104=296, left 102 and top 52.
        val inset = strokeWidth / 2 + thumbSize / 2
        val size = min(width, height) - 2 * inset
        // A view too small for the stroke and thumb draws nothing.
        if (size <= 0) return
        val left = (width - size) / 2
        val top = (height - size) / 2
        arcBounds.set(left, top, left + size, top + size)
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint)
        // The fill sweeps 270 times progress degrees from the same start, e.g. 135 degrees at
        // progress 0.5.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress, false, progressPaint)
        val d = thumb
        if (showThumb && d != null) {
            // Angles grow clockwise because screen y points down, so the thumb sits where the fill
            // ends; at progress 0 that is 135 degrees, the lower left.
            val angle = Math.toRadians((START_ANGLE + SWEEP_ANGLE * progress).toDouble())
            val cx = arcBounds.centerX() + size / 2 * cos(angle).toFloat()
            val cy = arcBounds.centerY() + size / 2 * sin(angle).toFloat()
            val half = (thumbSize / 2).toInt()
            d.setBounds(cx.toInt() - half, cy.toInt() - half, cx.toInt() + half, cy.toInt() + half)
            d.draw(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Super still runs so the base click handling keeps working; its result is returned only
        // when the gauge is not interactive.
        val handled = super.onTouchEvent(event)
        if (!interactive) return handled
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            var angle = Math.toDegrees(atan2((event.y - height / 2f).toDouble(), (event.x - width / 2f).toDouble())).toFloat()
            // Shifts the touch angle so that 0 is the arc's start. For a touch straight right of
            // centre, atan2 gives 0, (0-135+360)%360 = 225, and progress becomes 225/270 ≈ 0.83.
            angle = (angle - START_ANGLE + 360f) % 360f
            // Angles above 270 fall in the open gap at the bottom and leave progress unchanged; a
            // touch straight below centre gives 315.
            if (angle <= SWEEP_ANGLE) progress = angle / SWEEP_ANGLE
        }
        // Returning true claims the gesture, so the MOVE events keep coming.
        return true
    }

    private companion object {
        const val START_ANGLE = 135f
        const val SWEEP_ANGLE = 270f
    }
}
