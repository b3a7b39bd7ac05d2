/*
 * The builder's setters store layout options and return the builder. show() then builds a vertical
 * layout of an arrow and a padded bubble, measures it, and places it as a PopupWindow in window
 * coordinates next to the anchor. A static current popup allows one tooltip at a time: show
 * dismisses it first, and the dismiss listener clears it. That same dismiss listener also removes
 * the scroll and detach listeners added in show, so nothing stays registered once the popup
 * closes.
 */
package com.fenraria.fenraria.global.util.appbar

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView

/**
 * A bubble with an arrow shown next to an anchor view, kept within the container's width. Only
 * one tooltip shows at a time; it closes on an outside tap, when the scrolling parent scrolls or
 * when the container leaves the window.
 */
class TooltipBuilder private constructor(
    private val activity: Activity,
    private val container: ViewGroup,
    private val anchor: View,
    private val scrollingParent: RecyclerView
) {
    enum class ArrowSide { TOP, BOTTOM }

    enum class ArrowAlignment { START, CENTER, END }

    private var content: View? = null
    private var backgroundColor = Color.WHITE
    private var arrowColor = Color.WHITE
    private var arrowOffset = 0
    private var bubblePadding = 0
    private var arrowSize = 0
    private var bubbleMargin = 0
    private var arrowSide = ArrowSide.TOP
    private var arrowAlignment = ArrowAlignment.CENTER

    fun setContent(view: View) = apply { content = view }
    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
    /**
     * The offset is used only as a start or end margin, so it has no effect with CENTER alignment.
     */
    fun setArrow(color: Int, offsetPx: Int) = apply { arrowColor = color; arrowOffset = offsetPx }
    fun setBubblePadding(px: Int) = apply { bubblePadding = px }
    fun setArrowSize(px: Int) = apply { arrowSize = px }
    fun setBubbleMargin(px: Int) = apply { bubbleMargin = px }
    fun setArrowSide(side: ArrowSide) = apply { arrowSide = side }
    fun setArrowAlignment(alignment: ArrowAlignment) = apply { arrowAlignment = alignment }

    fun show() {
        // Closing the previous tooltip here is what keeps a single one on screen.
        current?.dismiss()
        if (activity.isFinishing) return
        val bubble = FrameLayout(activity).apply {
            setPadding(bubblePadding, bubblePadding, bubblePadding, bubblePadding)
            setBackgroundColor(backgroundColor)
            // A view can have only one parent, so content shown in an earlier tooltip is detached
            // first.
            content?.let { (it.parent as? ViewGroup)?.removeView(it); addView(it) }
        }
        val arrow = View(activity).apply { background = ArrowDrawable(arrowColor, arrowSide == ArrowSide.TOP) }
        val arrowGravity = when (arrowAlignment) {
            ArrowAlignment.START -> Gravity.START
            ArrowAlignment.CENTER -> Gravity.CENTER_HORIZONTAL
            ArrowAlignment.END -> Gravity.END
        }
        // The arrow box is twice as wide as it is tall, e.g. arrowSize 10 gives 20x10.
        val arrowParams = LinearLayout.LayoutParams(arrowSize * 2, arrowSize).apply {
            gravity = arrowGravity
            if (arrowAlignment == ArrowAlignment.START) marginStart = arrowOffset
            if (arrowAlignment == ArrowAlignment.END) marginEnd = arrowOffset
        }
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // TOP puts the arrow above the bubble, so it points up at an anchor lying above the
            // popup.
            if (arrowSide == ArrowSide.TOP) addView(arrow, arrowParams)
            addView(bubble)
            if (arrowSide == ArrowSide.BOTTOM) addView(arrow, arrowParams)
        }
        // Measured now so its size is known for the position maths below, before it is shown.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popup = PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = true
            // A background drawable is set together with isOutsideTouchable so that taps outside
            // dismiss the popup.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val anchorLoc = IntArray(2).also { anchor.getLocationInWindow(it) }
        val containerLoc = IntArray(2).also { container.getLocationInWindow(it) }
        val maxX = containerLoc[0] + container.width - layout.measuredWidth
        // Centres the popup on the anchor, then clamps it into the container. Example: container
        // at 0 and 1080 wide, layout 400, anchor at 900 and 100 wide gives 950-200 = 750, clamped
        // to maxX 680. A layout wider than the container ends at the container's left edge,
        // because coerceAtLeast runs last.
        val x = (anchorLoc[0] + anchor.width / 2 - layout.measuredWidth / 2)
            .coerceAtMost(maxX).coerceAtLeast(containerLoc[0])
        // With the arrow on top the popup goes below the anchor, otherwise above it, bubbleMargin
        // away in each case.
        val y = if (arrowSide == ArrowSide.TOP) anchorLoc[1] + anchor.height + bubbleMargin
        else anchorLoc[1] - layout.measuredHeight - bubbleMargin
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = popup.dismiss()
        }
        scrollingParent.addOnScrollListener(scrollListener)
        val detachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = popup.dismiss()
        }
        container.addOnAttachStateChangeListener(detachListener)
        popup.setOnDismissListener {
            scrollingParent.removeOnScrollListener(scrollListener)
            container.removeOnAttachStateChangeListener(detachListener)
            // Clears current only if no newer popup has taken its place.
            if (current === popup) current = null
        }
        current = popup
        // NO_GRAVITY makes x and y offsets from the window's top-left, matching
        // getLocationInWindow.
        popup.showAtLocation(container, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Fills a triangle spanning its bounds, with the apex at top centre when pointing up and at
     * bottom centre otherwise.
     */
    private class ArrowDrawable(color: Int, private val pointsUp: Boolean) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val path = Path()

        override fun draw(canvas: Canvas) {
            val b = bounds
            // The path is reused between draws, so it is reset before being rebuilt.
            path.reset()
            if (pointsUp) {
                path.moveTo(b.exactCenterX(), b.top.toFloat())
                path.lineTo(b.right.toFloat(), b.bottom.toFloat())
                path.lineTo(b.left.toFloat(), b.bottom.toFloat())
            } else {
                path.moveTo(b.left.toFloat(), b.top.toFloat())
                path.lineTo(b.right.toFloat(), b.top.toFloat())
                path.lineTo(b.exactCenterX(), b.bottom.toFloat())
            }
            path.close()
            canvas.drawPath(path, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    companion object {
        /**
         * Shared by all builders, which is what lets a new tooltip close the previous one.
         */
        private var current: PopupWindow? = null

        @JvmStatic
        fun create(activity: Activity, container: ViewGroup, anchor: View, scrollingParent: RecyclerView) =
            TooltipBuilder(activity, container, anchor, scrollingParent)
    }
}
