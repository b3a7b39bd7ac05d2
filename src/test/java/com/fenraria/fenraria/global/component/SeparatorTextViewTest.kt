/*
 * Draws a SeparatorTextView twice onto a 400 by 100 bitmap, first with no text and then with
 * "Today". After each draw it checks the text size: the _1ssp dimension while there is no text,
 * _6ssp once there is text.
 */
package com.fenraria.fenraria.global.component

import android.graphics.Bitmap
import android.graphics.Canvas
import com.fenraria.fenraria.AppTest
import com.fenraria.fenraria.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class SeparatorTextViewTest : AppTest() {

    @Test
    fun aLineAloneDrawsAtTheSmallSizeAndALineWithTextAtTheTextSize() {
        val context = RuntimeEnvironment.getApplication()
        val view = SeparatorTextView(context, null).apply { layout(0, 0, 400, 100) }
        val canvas = Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen._1ssp).toFloat(), view.textSize)
        view.text = "Today"
        view.draw(canvas)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen._6ssp).toFloat(), view.textSize)
    }
}
