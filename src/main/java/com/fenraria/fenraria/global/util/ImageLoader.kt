/*
 * Extension helpers load remote images with Glide. Each one builds the full address by putting the
 * base from the "fenraria.files_url" system property, or a built-in fallback, in front of the
 * relative path. All of them cache both source and transformed results on disk. The ImageView
 * helpers show a quarter-size thumbnail while the full image loads. The Context helper delivers
 * the drawable through a callback instead.
 */
package com.fenraria.fenraria.global.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenraria.fenraria.R
import common.android.ui.view.extensions.show

fun ImageView.loadImage(url: String?) {
    // A null or empty url leaves the view untouched: it is not shown, and any previous image stays
    // in place.
    if (url?.isNotEmpty() == true) {
        show()
        Glide.with(this.context)
            .load("${System.getProperty("fenraria.files_url", "http://files.example/")}$url")
            .placeholder(R.drawable.place_holder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(0.25f)
            .into(this)
    }
}

/**
 * Unlike the single-argument version, this does not check url and does not call show. A null url
 * turns into the text null inside the string template.
 */
fun ImageView.loadImage(url: String?, placeholder: Int) {
    Glide.with(this.context)
        .load("${System.getProperty("fenraria.files_url", "http://files.example/")}$url")
        .placeholder(placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .thumbnail(0.25f)
        .into(this)
}

/**
 * The callback gets the drawable on success, or null on failure, after a 300 ms cross-fade
 * transition.
 */
fun Context.loadBitmap(url: String, callback: (Drawable?) -> Unit) {
    Glide.with(this).asDrawable().load("${System.getProperty("fenraria.files_url", "http://files.example/")}$url")
        .diskCacheStrategy(DiskCacheStrategy.ALL).transition(
            DrawableTransitionOptions.withCrossFade(300)
        ).into(
            object : CustomTarget<Drawable>() {
                // The drawable is handed to the callback and not held here, so clearing has
                // nothing to release.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    callback(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback(null)
                }
            })
}
