/*
 * A TextView that draws a horizontal divider beside its text: to the right for left gravity, to
 * the left for right gravity, and on both sides otherwise. initAttributes runs once from init and
 * chooses either a Drawable or a plain rectangle painted with mDividerPaint. It also records the
 * height, margin and colour that onDraw reads on every pass. onDraw places the line vertically,
 * measures the text, and draws the segments clear of it by dividerMargin, dropping the margin when
 * the text is empty.
 */
package com.fenraria.fenraria.global.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.fenraria.fenraria.R

/**
 * 区切り線付きのTextView
 */
class SeparatorTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * 分割線のDrawable
     */
    private var divider: Drawable? = null
    /**
     * 分割線のheight
     */
    private var dividerHeight = 2
    /**
     *  NinePatch判定
     */
    private var isNinePatch = false
    /**
     *  テキストと分割線の間のmargin
     */
    private var dividerMargin = 16
    /**
     *  分割線のcolor
     */
    private var dividerColor = -1
    /**
     *  分割線のpaint
     */
    private lateinit var mDividerPaint: Paint

    init {
        initAttributes(context, attrs)
    }

    /**
     * 初期設定
     * @param context
     * @param attrs
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        mDividerPaint = Paint()
        // Starts from the text colour, so the rectangle matches the text unless a colour attribute
        // overrides it.
        mDividerPaint.color = paint.color
        if (attrs == null) {
            // Without attrs, only the theme's listDivider drawable is read; height, margin and
            // colour keep their field defaults.
            val a = context.obtainStyledAttributes(ATTRS)
            divider = a.getDrawable(0)
            isNinePatch = divider is NinePatchDrawable
            a.recycle()
        } else {
            val a = context.obtainStyledAttributes(attrs,
                R.styleable.SeparatorTextView, 0, 0)
            val N = a.indexCount
            // getIndex yields only attributes actually set in XML or a style, so any field not
            // matched here keeps its default.
            for (i in 0 until N) {
                val value = 0
                val attr = a.getIndex(i)
                when (attr) {
                    // 分割線のDrawable
                    2 -> {
                        val rId = a.getResourceId(attr, value)
                        if (rId == 0) {
                            // A zero resource id clears the drawable, so onDraw falls back to the
                            // painted rectangle.
                            divider = null
                        } else {
                            divider = context.resources.getDrawable(rId)
                            isNinePatch = divider is NinePatchDrawable
                        }
                    }
                    // テキストと分割線の間のmargin
                    3 -> dividerMargin =
                        a.getDimensionPixelSize(attr, dividerMargin)
                    // 分割線のheight
                    1 -> {
                        val size = a.getDimensionPixelSize(attr, -1)
                        dividerHeight = if (size == -1) {
                            // 指定がない場合、デフォルトのheightをdpとして変換する
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, dividerHeight.toFloat(), resources
                                    .displayMetrics
                            ).toInt()
                        } else {
                            size
                        }
                    }
                    // 分割線のcolor
                    0 -> {
                        val colorStateList = a.getColorStateList(attr)
                        if (colorStateList != null) {
                            // The colour is resolved once against the state at construction; later
                            // state changes do not update mDividerPaint.
                            val colors = colorStateList.getColorForState(
                                drawableState, paint.color)
                            dividerColor = colors
                            mDividerPaint.color = dividerColor
                        }
                    }
                }
            }
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paddingLeft = paddingLeft
        var paddingTop = paddingTop
        var bottom = height - paddingBottom
        if (isNinePatch || divider == null) {
            // Nine-patch and rectangle lines sit near mid-height, other drawables span the padded
            // height. Height 100, paddingTop 10 and no drawable with dividerHeight 4 give top 55
            // and bottom 59. Both are then shifted up by 2, giving the band 53 to 57.
            paddingTop = (height + paddingTop) / 2
            if (divider != null) {
                bottom = paddingTop + (divider as Drawable).intrinsicHeight
            } else {
                bottom = paddingTop + dividerHeight
                if (dividerHeight > 1) {
                    bottom -= dividerHeight / 2
                    paddingTop -= dividerHeight / 2
                }
            }
        }
        val right = width - paddingRight
        val text = text
        val textWidth: Int
        var dividerMargin = this.dividerMargin
        //注）テキストが空の場合、marginなしで分割線を描画する
        if (text.length == 0) {
            dividerMargin = 0
            textWidth = 0
            this.textSize = context.resources.getDimensionPixelSize(R.dimen._1ssp).toFloat()
        } else {
            // The text's drawn width with the current paint.
            textWidth = paint.measureText(text.toString()).toInt()
            // The size is reset on every draw, to _1ssp for empty text and _6ssp otherwise,
            // replacing any size set from XML.
            this.textSize = context.resources.getDimensionPixelSize(R.dimen._6ssp).toFloat()
        }
        when {
            // LEFT is tested first; START also matches because its value includes LEFT's bits.
            gravity and Gravity.LEFT == Gravity.LEFT -> if (divider != null) {
                // The line runs from the end of the text plus the margin to the right padding
                // edge.
                divider!!.setBounds(paddingLeft + textWidth + dividerMargin, paddingTop, right, bottom)
                divider!!.draw(canvas)
            } else {
                canvas.drawRect((paddingLeft + textWidth + dividerMargin).toFloat(), paddingTop.toFloat(), right.toFloat(), bottom.toFloat(), mDividerPaint)
            }
            gravity and Gravity.RIGHT == Gravity.RIGHT -> if (divider != null) {
                // This mirrors the left case: from the left padding edge to the start of the text
                // minus the margin.
                divider!!.setBounds(paddingLeft, paddingTop, right - textWidth - dividerMargin, bottom)
                divider!!.draw(canvas)
            } else {
                canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), (right - textWidth - dividerMargin).toFloat(), bottom.toFloat(), mDividerPaint)
            }
            else -> {
                // This is the left edge of the centred text, counted from the view's left edge.
                // Width 400, paddings 20 and textWidth 40 give 20 + 360/2 - 20 = 180. The lines
                // end at 164 and start at 236.
                val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2 - textWidth / 2
                if (divider != null) {
                    divider!!.setBounds(paddingLeft, paddingTop, (centerX - dividerMargin), bottom)
                    divider!!.draw(canvas)
                    // The same drawable instance is re-bounded for the second segment, so its
                    // bounds end up on the right-hand part.
                    divider!!.setBounds((centerX + textWidth + dividerMargin), paddingTop, right, bottom)
                    divider!!.draw(canvas)
                } else {
                    canvas.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), centerX.toFloat() - dividerMargin, bottom.toFloat(), mDividerPaint)
                    canvas.drawRect((centerX + textWidth + dividerMargin).toFloat(), paddingTop.toFloat(),
                        right.toFloat(), bottom.toFloat(), mDividerPaint)
                }

            }
        }
    }

    companion object {
        /**
         * Used only when the view is built without an AttributeSet.
         */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
