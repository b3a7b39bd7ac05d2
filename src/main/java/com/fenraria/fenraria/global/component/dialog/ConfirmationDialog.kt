/*
 * Bottom-sheet confirmation dialog set up through chained setters that store a title, an HTML
 * message, button labels and click callbacks, then shown with showDialog. bindContent reads the
 * stored values once, when the base class reports the view created. onClick routes taps on the
 * confirm, negative and more buttons to their callbacks and may close the dialog. A dismiss
 * callback runs after the dialog is dismissed.
 */
package com.fenraria.fenraria.global.component.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.View
import android.widget.Button

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.fenraria.fenraria.R

class ConfirmationDialog(c: Context) : BaseBottomSheetDialog(c, R.layout.confirmation_dialogue), View.OnClickListener {
    private val hostContext: Context = c
    private val tag = "ConfirmationDialog"
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var moreText: String? = null

    private var onPositiveClick: (() -> Unit)? = null
    private var onNegativeClick: (() -> Unit)? = null
    private var onMoreClick: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null
    /**
     * When true, the confirm and negative buttons close the dialog after their callbacks run.
     */
    private var autoDismiss: Boolean = false

    fun setAutoDismiss(): ConfirmationDialog {
        autoDismiss = true
        return this
    }

    /**
     * If hostContext is not an Activity, the cast throws, the exception is caught and printed, and
     * nothing is shown. A finishing activity is skipped without output. The dialog is returned
     * either way.
     */
    fun showDialog(fragmentManager: FragmentManager): ConfirmationDialog {
        try {
            val activity = hostContext as Activity
            if (!activity.isFinishing) {
                this.show(fragmentManager, tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun setMessage(message: String): ConfirmationDialog {
        this.message = message
        return this
    }

    fun setNegativeButton(message: String, onNegativeClick: (() -> Unit)?): ConfirmationDialog {
        this.negativeText = message
        this.onNegativeClick = onNegativeClick
        return this
    }

    fun setDismissCallback(onDismissListener: () -> Unit): ConfirmationDialog {
        this.onDismissListener = onDismissListener
        return this
    }

    fun setPositiveButton(title: String, onPositiveClick: () -> Unit): ConfirmationDialog {
        this.positiveText = title
        this.onPositiveClick = onPositiveClick
        return this
    }
    fun setTitle(title: String): ConfirmationDialog {
        this.title = title
        return this
    }

    override fun onContentViewCreated(view: View) {
        bindContent()
    }

    /**
     * Runs once per view creation, so setter calls made after that do not change the shown text.
     * The message passes through Html.fromHtml, so markup in it is rendered.
     */
    private fun bindContent() {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text =
            Html.fromHtml(message)
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).text =
            positiveText
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_negative).text =
            negativeText

        // A button is made visible and given this dialog as its click listener only when its text
        // is non-empty. Otherwise it keeps the visibility from the layout and gets no listener.
        negativeText?.takeIf { it.isNotEmpty() }?.let {
            requireView().findViewById<AppCompatButton>(R.id.dialog_btn_negative).apply {
                visibility = View.VISIBLE
                text = it
                setOnClickListener(this@ConfirmationDialog)
            }
        }
        positiveText?.takeIf { it.isNotEmpty() }?.let {
            requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).apply {
                visibility = View.VISIBLE
                text = it
                setOnClickListener(this@ConfirmationDialog)
            }
        }
        moreText?.takeIf { it.isNotEmpty() }?.let {
            requireView().findViewById<Button>(R.id.dialog_btn_more).apply {
                visibility = View.VISIBLE
                text = it
                setOnClickListener(this@ConfirmationDialog)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_btn_confirm -> {
                onPositiveClick?.invoke()
                if (autoDismiss) dismiss()
            }

            R.id.dialog_btn_more -> {
                onMoreClick?.invoke()
            }

            R.id.dialog_btn_negative -> {
                // Without a negative callback the button just closes the dialog
                onNegativeClick?.invoke()
                // Example: with autoDismiss false and a callback set, the callback runs and the
                // dialog stays open.
                if (onNegativeClick == null || autoDismiss) dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has handled the dismissal.
        onDismissListener?.invoke()
    }

}
