/*
 * Bottom-sheet dialog that presents an AlertInfo promo: an optional banner image, title, body and
 * action button, with texts chosen by the user's stored locale. When the base class reports the
 * view created, setup binds the views from promo and then attaches the click listeners. The
 * confirm button opens the promo's action URL, and the negative button dismisses. The onDismissed
 * callback is invoked from the dismiss override.
 */
package com.fenraria.fenraria.global.component.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.github.ybq.android.spinkit.SpinKitView

import com.fenraria.fenraria.R
import com.fenraria.fenraria.core.firbase.AlertInfo
import com.fenraria.fenraria.core.firbase.LocalizedText
import com.fenraria.fenraria.core.prefs.AppPrefs
import com.fenraria.fenraria.settings.AndroidHelper

class InfoBottomSheetDialog(
    c: Activity,
    private val promo: AlertInfo?,
    private val onDismissed: () -> Unit
) : BaseBottomSheetDialog(c, R.layout.info_bottom_sheet_dialogue) {

    private val activity: Activity = c

    private fun setup() {
        setupViews()
        setListeners()
    }

    private fun setupViews() {
        // With a null promo nothing is bound and the layout's defaults remain, though setListeners
        // still attaches the listeners.
        promo?.let { notice ->
            bindBanner()
            bindTexts()
            bindButtons()
        }
    }

    private fun bindButtons() {
        // The confirm button appears only when both action and actionTitle are present. The
        // negative button is always shown with the cancel text.
        if (promo?.action != null && promo.actionTitle != null) {
            requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).apply {
                visibility = View.VISIBLE
                text = getLocalizedText(promo.actionTitle)
            }
        } else requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).visibility = View.GONE

        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_negative).apply {
            visibility = View.VISIBLE
            text = activity.resources.getString(R.string.cancel1)
        }
    }

    private fun bindTexts() {
        // Title and body are each hidden when absent rather than left with the layout's text.
        if (promo?.title != null) {
            requireView().findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.VISIBLE
                text = getLocalizedText(promo.title)
            }
        } else requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE

        if (promo?.body != null) {
            requireView().findViewById<TextView>(R.id.tvDescription).apply {
                visibility = View.VISIBLE
                text = getLocalizedText(promo.body)
            }
        } else requireView().findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
    }

    private fun bindBanner() {
        // The image URL is itself localized, so each language can load a different banner. The
        // spinner stays visible until the load ends.
        promo?.image?.let { url ->
            requireView().findViewById<FrameLayout>(R.id.flBanner).visibility = View.VISIBLE
            requireView().findViewById<SpinKitView>(R.id.svImage).visibility = View.VISIBLE

            Glide.with(activity)
                .asBitmap()
                .load(getLocalizedText(url))
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        // view is null once the fragment's view is gone, so a late result updates
                        // nothing.
                        view?.findViewById<SpinKitView>(R.id.svImage)?.visibility = View.GONE
                        // Returning true tells Glide the failure is handled, so the target's
                        // failure callback is not called. The banner frame stays visible without
                        // an image.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide deliver the bitmap to the target below.
                        return false
                    }

                })
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        view?.findViewById<ImageView>(R.id.ivBanner)?.setImageBitmap(resource)
                        view?.findViewById<SpinKitView>(R.id.svImage)?.visibility = View.GONE
                    }
                })
        } ?: run {
            requireView().findViewById<FrameLayout>(R.id.flBanner).visibility = View.GONE
        }
    }

    private fun getLocalizedText(text: LocalizedText): String {
        // Example: a stored locale of "tr" selects turkish, while "de" or any other value falls
        // back to english.
        return when (AppPrefs.getUserLocal()) {
            "fa" -> text.farsi
            "tr" -> text.turkish
            else -> text.english
        }
    }

    private fun setListeners() {
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_confirm).setOnClickListener {
            AndroidHelper.getInstance().openUrl(activity, promo?.action)
        }
        requireView().findViewById<AppCompatButton>(R.id.dialog_btn_negative).setOnClickListener {
            dismiss()

        }
    }

    /**
     * onDismissed runs after each call to dismiss(), including the one from the negative button,
     * once the base dismissal has been started.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissed.invoke()
    }

    override fun onContentViewCreated(view: View) {
       setup()
    }

}
