/*
 * Draws any path or URL through Glide, scaled to fill the view with centerCrop; the width and
 * height arguments are not used.
 */
package com.tallalia.amazingcircle.imagepicker

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tallalia.amazingcircle.imagepicker.loader.ImageLoader

/** The picker's image loader: Glide, for local paths and URLs alike. */
class GlideImageLoader : ImageLoader {
    override fun displayImage(activity: Activity, path: String?, imageView: ImageView, width: Int, height: Int) {
        // Glide.with throws for a destroyed Activity, so a bind that arrives after the screen has
        // closed is skipped.
        if (activity.isDestroyed) return
        Glide.with(activity).load(path).centerCrop().into(imageView)
    }
}
