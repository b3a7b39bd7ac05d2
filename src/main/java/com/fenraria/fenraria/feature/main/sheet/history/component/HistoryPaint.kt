/*
 * A transparent SurfaceView that draws a chart frame: a bottom axis with a "0" label, two vertical
 * edge lines, and horizontal grid lines labelled with values falling from a maximum. draw hands
 * off to drawAxes, which works out margins from dimension resources and the current size, then to
 * drawGridLines, which gets its labels from buildLabels. The number of grid lines equals the digit
 * count of the maximum, which setMax changes before requesting a redraw.
 */
package com.fenraria.fenraria.feature.main.sheet.history.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import android.view.View
import com.fenraria.fenraria.R
import com.fenraria.fenraria.settings.FontManager

class HistoryPaint(context: Context?, attributeSet: AttributeSet?) : SurfaceView(context, attributeSet) {

    private val logTag = "HistoryPaint"

    /**
     * The default gives five grid lines, labelled 10000 down to 2000.
     */
    private var maxMeasurement = 10_000

    private lateinit var textPaint: Paint
    private lateinit var linePaint: Paint

    /**
     * Counts the characters of the decimal string, so 10_000 gives 5, 999 gives 3, and a negative
     * value also counts its minus sign, as -50 gives 3.
     */
    private val maxMeasurementDigits: Int
        get() = when (maxMeasurement) {
            0 -> 1
            else -> maxMeasurement.toString().length
        }

    init {
        init()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawAxes(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        logDebug("View - onMeasure() -> widthMeasureSpec = $widthMeasureSpec heightMeasureSpec = $heightMeasureSpec")

        // Takes the spec sizes as they are, whatever the mode, so wrap_content still fills the
        // size the parent offers.
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    @SuppressLint("NewApi")
    private fun init() {

        // Puts the surface above the window and, with the transparent format and background, lets
        // content behind it show through.
        setZOrderOnTop(true)
        val sfhOld = holder
        sfhOld.setFormat(PixelFormat.TRANSPARENT)

        // Fixed to left-to-right because every x coordinate in the drawing code is measured from
        // the left edge.
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        textPaint = createTextPaint()
        linePaint = createLinePaint()
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun createLinePaint(): Paint {
        return Paint().apply {
            isAntiAlias = true
            color = resources.getColor(R.color.grey)
        }
    }

    private fun createTextPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
            style = Paint.Style.FILL
            color = resources.getColor(R.color.black)
            textAlign = Paint.Align.RIGHT
            textSize = resources.getDimension(R.dimen._15ssp)
            typeface = FontManager.boldTypeface
        }
    }

    // Set max value shown on the graph
    fun setMax(max: Int) {
        maxMeasurement = max
        invalidate()
    }

    private fun drawAxes(canvas: Canvas) {
        val labelMarginStart = resources.getDimensionPixelSize(R.dimen._2sdp).toFloat()
        val axesMarginTop = resources.getDimensionPixelSize(R.dimen._10sdp).toFloat()

        val axesMarginStart = resources.getDimensionPixelSize(R.dimen._19sdp).toFloat()
        // These are coordinates from the top-left origin, not margins: the bottom axis sits _6sdp
        // above the view's bottom and the end line _4sdp inside its right edge.
        val axesMarginBottom = (height - resources.getDimensionPixelSize(R.dimen._6sdp)).toFloat()
        val axesMarginEnd = (width - resources.getDimensionPixelSize(R.dimen._4sdp)).toFloat()

        canvas.drawLine(axesMarginStart, axesMarginBottom, axesMarginEnd, axesMarginBottom, linePaint)

        val bounds = Rect()
        textPaint.getTextBounds("0", 0, 1, bounds)
        val textHeight = bounds.height()

        // The baseline sits one text height below the axis, so the top of the "0" lines up with
        // the axis.
        canvas.drawText("0", labelMarginStart, axesMarginBottom + textHeight, textPaint)

        canvas.drawLine(axesMarginStart, axesMarginTop, axesMarginStart, height.toFloat(), linePaint)

        canvas.drawLine(axesMarginEnd, axesMarginTop, axesMarginEnd, height.toFloat(), linePaint)

        drawGridLines(canvas, axesMarginStart, axesMarginEnd, axesMarginTop, axesMarginBottom, labelMarginStart)
    }

    private fun drawGridLines(canvas: Canvas, axesMarginStart: Float, axesMarginEnd: Float, axesMarginTop: Float, axesMarginBottom: Float, labelMarginStart: Float) {

        val digitsCount = maxMeasurementDigits

        if (digitsCount == 0) return

        val labels = buildLabels(digitsCount)
        // Example: top 10, bottom 110 and 5 digits give a spacing of 20, so lines fall at 10, 30,
        // 50, 70 and 90, and the last gap ends at the bottom axis drawn earlier.
        val lineHeight = (axesMarginBottom - axesMarginTop) / digitsCount

        var maxGraphHeight = axesMarginTop

        for (i in 0 until digitsCount) {
            canvas.drawLine(axesMarginStart, maxGraphHeight, axesMarginEnd, maxGraphHeight, linePaint)

            val bounds = Rect()
            textPaint.getTextBounds(labels[i], 0, labels[i].length, bounds)

            // Adding half the label's bounds height to the baseline centres the text vertically on
            // its grid line.
            canvas.drawText(labels[i], labelMarginStart, maxGraphHeight + (bounds.height() / 2), textPaint)

            maxGraphHeight += lineHeight
        }
    }

    private fun buildLabels(digitsCount: Int): List<String> {
        // Integer division drops any remainder: 10_000 over 5 gives 10000, 8000, 6000, 4000, 2000,
        // while 999 over 3 gives 999, 666, 333.
        val measurementStep = maxMeasurement / digitsCount

        return mutableListOf<String>().apply {
            this.add(maxMeasurement.toString())

            for (i in 1 until digitsCount) {
                this.add((maxMeasurement - measurementStep * i).toString())
            }
        }
    }

    private fun logDebug(message: String) {
        Log.i(logTag, message)
    }
}
