/*
 * Draws equal pie slots with their cash text from a copied item list, and spins the whole view
 * with a rotation animation. spinTo can be called from code or from a tap that picks a random
 * slot. It resets rotation, animates to an angle that depends on the slot, and on end clears the
 * spinning flag and passes the index to the listener. While that flag is set, further calls do
 * nothing.
 */
package com.fenraria.fenraria.global.component.luckywheel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.fenraria.fenraria.global.component.luckywheel.model.LuckyWheelItem
import kotlin.math.min
import kotlin.random.Random

/**
 * A prize wheel: one coloured slot per item, slot 0 centred at the top. spinTo turns the wheel
 * [round] full turns and stops with the chosen slot at the top, then reports its index.
 */
class LuckyWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var items: List<LuckyWheelItem> = emptyList()
    /**
     * Full turns added before the final offset; this also sets the duration.
     */
    private var round = 3
    private var touchEnabled = true
    private var spinning = false
    private var listener: ((Int) -> Unit)? = null
    private val slotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private val bounds = RectF()

    fun setRound(round: Int) {
        this.round = round
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setData(items: List<LuckyWheelItem>) {
        // Copied so later changes to the caller's list don't reach the wheel.
        this.items = ArrayList(items)
        invalidate()
    }

    fun setLuckyRoundItemSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun spinTo(index: Int) {
        if (spinning || items.isEmpty()) return
        spinning = true
        val sweep = 360f / items.size
        // Starting from 0 each time keeps the target angle valid wherever the last spin stopped.
        rotation = 0f
        // Slot i lies i*sweep clockwise from the top, so turning clockwise by 360 - i*sweep brings
        // it back up. With 6 items and index 2: sweep 60, (360-120)%360 = 240, plus 3*360 gives
        // 1320. Index 0 gives exactly round turns.
        ObjectAnimator.ofFloat(this, "rotation", 0f, round * 360f + (360f - index * sweep) % 360f).apply {
            // One second per turn, and never under one second, even for round 0.
            duration = (round.coerceAtLeast(1) * 1000).toLong()
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spinning = false
                    listener?.invoke(index)
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val cx = width / 2f
        val cy = height / 2f
        bounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)
        val sweep = 360f / items.size
        items.forEachIndexed { i, item ->
            val start = -90f - sweep / 2 + i * sweep
            slotPaint.color = item.color
            canvas.drawArc(bounds, start, sweep, true, slotPaint)
            canvas.save()
            // Rotating the canvas by the slot's own angle draws each label upright along that
            // slot's centre line, 0.35 of the size (70% of the radius) above centre.
            canvas.rotate(i * sweep, cx, cy)
            canvas.drawText(item.cash, cx, cy - size * 0.35f, textPaint)
            canvas.restore()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled || items.isEmpty()) return super.onTouchEvent(event)
        // A random slot is spun when the finger lifts; returning true for every event keeps the
        // gesture, so ACTION_UP arrives.
        if (event.action == MotionEvent.ACTION_UP) spinTo(Random.nextInt(items.size))
        return true
    }
}
