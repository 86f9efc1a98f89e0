/*
 * Adapts Glide to the banner library's ImageLoader, which calls displayImage for each page; the
 * path goes to Glide unchanged.
 */
package com.tallalia.amazingcircle.utils.banner

import android.content.Context
import android.widget.ImageView
import com.tallalia.amazingcircle.glide.GlideApp
import com.youth.banner.loader.ImageLoader

/** Loads each banner page (a URL, resource id or file) with Glide, cropped to fill the page. */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideApp.with(context).load(path).into(imageView)
    }
}
