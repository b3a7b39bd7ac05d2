/*
 * Holds the settings for one slide of an image slider and binds them into a view that a subclass
 * builds in createView and passes to bindImage. Chained setters fill private fields with an image
 * source, margins, corner radius, progress flag, Glide RequestOptions and listeners. bindImage
 * reads these fields once, applies the layout, then starts a Glide load whose callbacks hide the
 * progress bar and report through ImageLoadListener. Setters should run before createView, since
 * later changes are not applied to a bound view; the click listener is the exception, because it
 * is looked up on each click.
 */
package com.fenraria.fenraria.global.slider.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fenraria.fenraria.R
import java.io.File

abstract class BaseSliderItem(val context: Context) {
    abstract fun createView(): View

    private fun notifyImageLoaded(drawable: Drawable?) {
        listener?.onImageLoaded(drawable)
    }
    private fun notifyLoadingChanged(loading: Boolean) {
        listener?.onLoadingChanged(loading, this)
    }

    protected fun bindImage(
        v: View,
        imageView: AppCompatImageView?,
        cvRoot: CardView
    ) {
        // The click handler is attached before the null check, so a slide without an image view
        // still reports clicks. getClickListener is read when the click happens, so a listener set
        // after binding still takes effect.
        v.setOnClickListener { getClickListener()?.onItemClick(this@BaseSliderItem) }
        if (imageView == null) return
        // The cast requires cvRoot to sit inside a FrameLayout. setMargins takes left, top, right,
        // bottom, and only indices 0 and 2 have setters, so top and bottom stay 0. Reassigning
        // layoutParams makes the card take the new margins.
        val params = cvRoot.layoutParams as FrameLayout.LayoutParams
        params.setMargins(margins[0], margins[1], margins[2], margins[3])
        cvRoot.layoutParams = params
        cvRoot.radius = radius
        // onBound fires before the load starts, so the listener sees the item while its image is
        // still loading.
        listener?.onBound(this)
        val bar = v.findViewById<ProgressBar>(R.id.glide_slider_loading_bar).apply {
            visibility = if (progressVisible) View.VISIBLE else View.GONE
        }
        // The first image source that was set wins: url, file, resource id, then GlideUrl
        val model: Any? = imageUrl ?: imageFile ?: imageResId.takeIf { it != 0 } ?: imageGlideUrl
        // The indentation hides the shape of this block. When model is null nothing loads and the
        // progress bar keeps its visibility. When requestOptions is set, the first branch applies
        // it. Only when requestOptions is null does the elvis fall through to the same load
        // without options. A resource id of 0 counts as unset, so with only a GlideUrl stored the
        // chain still reaches it.
        Glide.with(context).`as`(Drawable::class.java).apply {
            if (model != null) requestOptions?.let {
                load(model).apply(it).listener(object :
                    RequestListener<Drawable?> {
                    override fun onResourceReady(
                        drawable: Drawable?,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        bar.visibility = View.GONE
                        notifyImageLoaded(drawable)
                        notifyLoadingChanged(false)
                        // Returning false lets Glide go on and place the drawable into imageView
                        // itself; true would mean the listener had already handled it.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        bar.visibility = View.GONE
                        notifyLoadingChanged(false)
                        // A failure hides the bar and ends loading but never calls onImageLoaded,
                        // so listeners get no drawable for a failed slide. Returning false lets
                        // Glide still apply any error drawable from the options.
                        return false
                    }
                }).into(imageView)
            }
                ?: load(model).listener(
                    object : RequestListener<Drawable> {
                        // These are the same callbacks as the branch above, used when no
                        // RequestOptions were set.
                        override fun onResourceReady(
                            drawable: Drawable?,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            bar.visibility = View.GONE
                            notifyImageLoaded(drawable)
                            notifyLoadingChanged(false)
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            bar.visibility = View.GONE
                            notifyLoadingChanged(false)
                            return false
                        }
                    }
                ).into(imageView)
        }
    }

    private var imageUrl: String? = null
    private var imageFile: File? = null
    /**
     * 0 means no resource id, which matches the takeIf check in bindImage.
     */
    private var imageResId = 0
    private var imageGlideUrl: GlideUrl? = null
    private var clickListener: OnItemClickListener? = null
    private var listener: ImageLoadListener? = null
    private var requestOptions: RequestOptions? = null
    private var progressVisible = false
    /**
     * Corner radius in pixels for CardView.radius; setRadius converts it from an Int.
     */
    private var radius = 0f
    /**
     * Margins in pixels, in the order setMargins expects: left, top, right, bottom.
     */
    private val margins = intArrayOf(0, 0, 0, 0)

    fun setImageUrl(imageUrl: String?): BaseSliderItem {
        // Throws IllegalStateException when a file, a non-zero resource id or a GlideUrl is
        // already stored. A second setImageUrl call is not rejected and simply replaces the url.
        check(!(imageFile != null || imageResId != 0 || imageGlideUrl != null)) { "Call multi image function,you only have permission to call it once" }
        this.imageUrl = imageUrl
        return this
    }

    fun setMarginLeft(margin: Int): BaseSliderItem {
        margins[0] = margin
        return this
    }
    fun setMarginRight(margin: Int): BaseSliderItem {
        margins[2] = margin
        return this
    }
    fun setRadius(radius: Int): BaseSliderItem {
        this.radius = radius.toFloat()
        return this
    }

    /**
     * Unlike the other setters this returns Unit, so it cannot sit in a setter chain. Only one
     * listener is kept, and a new one replaces the old.
     */
    fun setListener(listener: ImageLoadListener?) {
        this.listener = listener
    }

    fun setClickListener(clickListener: OnItemClickListener?): BaseSliderItem {
        this.clickListener = clickListener
        return this
    }

    fun setProgressVisible(progressVisible: Boolean): BaseSliderItem {
        this.progressVisible = progressVisible
        return this
    }

    fun getClickListener() = clickListener
    fun setRequestOptions(requestOptions: RequestOptions?): BaseSliderItem {
        this.requestOptions = requestOptions
        return this
    }
    /**
     * Callbacks fired from bindImage: onBound before the load, onImageLoaded only on success, and
     * onLoadingChanged(false) on either success or failure.
     */
    interface ImageLoadListener {
        fun onBound(item: BaseSliderItem)
        fun onImageLoaded(drawable: Drawable?)
        fun onLoadingChanged(isLoading: Boolean, item: BaseSliderItem?)
    }
    fun interface OnItemClickListener {
        fun onItemClick(item: BaseSliderItem?)
    }
}
