/*
 * Rejects edits to a numeric field when the resulting number would fall outside the range from min
 * to max.
 */
package com.fenraria.fenraria.global.util

import android.text.InputFilter
import android.text.Spanned

class RangeInputFilter(private var min: Int, private var max: Int) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        return try {
            // Builds the text as it would read after the edit. For example, with range 1..12, dest
            // "1" plus a typed "5" gives 15, so "" is returned to drop the input.
            val input = (dest.substring(0, dstart) + source.substring(start, end) + dest.substring(dend)).toInt()
            if (isInRange(min, max, input)) null else ""
        } catch (ignored: NumberFormatException) {
            ""
        }
    }

    /**
     * The bounds may be given in either order, and both ends are inclusive.
     */
    private fun isInRange(a: Int, b: Int, c: Int): Boolean {
        return if (b > a) c in a..b else c in b..a
    }
}
