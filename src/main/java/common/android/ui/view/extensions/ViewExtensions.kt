/*
 * Provides small View and TextView helpers: visibility toggles, compat lookups of colours and
 * drawables, text-size and text-change shortcuts, and swapping a text token for an inline image.
 * The top-level functions and the objects at the end only forward to the extension functions, so
 * each behaviour is defined once.
 */
package common.android.ui.view.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also removes the view from layout, unlike invisible(), which keeps its space.
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun showView(view: View) = view.show()

fun hideView(view: View) = view.hide()

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun getColor(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = context.getDrawableCompat(id)

fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

/**
 * The relative variant puts the drawable at the start side, which is the right in an RTL layout.
 */
fun TextView.setCompoundDrawable(drawable: Drawable?) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)

/**
 * getDimension already returns pixels, so the size is set in PX units to avoid scaling it a second
 * time.
 */
fun TextView.setTextSizeRes(@DimenRes id: Int) = setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(id))

fun TextView.onTextChanged(block: (CharSequence) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // A null text is passed to the block as an empty string, so the block never sees null.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = block(s ?: "")
        override fun afterTextChanged(s: Editable?) {}
    })
}

object TextViewHelper {
    /** Puts the drawable, sized width x height, in place of each [token] in the text. */
    fun setImageToSpannableText(textView: TextView, token: String, @DrawableRes id: Int, width: Int, height: Int) {
        val text = SpannableString(textView.text)
        var start = text.indexOf(token)
        while (start >= 0) {
            // A drawable is fetched for each match, so each span has its own bounds. If the
            // drawable cannot be loaded, the method returns before assigning the text, leaving the
            // view unchanged.
            val drawable = textView.context.getDrawableCompat(id) ?: return
            drawable.setBounds(0, 0, width, height)
            text.setSpan(ImageSpan(drawable), start, start + token.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching resumes after the replaced token, so overlapping occurrences are not
            // matched twice.
            start = text.indexOf(token, start + token.length)
        }
        textView.text = text
    }
}

object ViewUtils {
    fun show(view: View) = view.show()
    fun hide(view: View) = view.hide()
    fun getColor(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)
}

object ViewDecorator {
    fun decorate(view: View) = view.show()
}
