/*
 * A Glide transformation that rounds bitmap corners by a pixel radius fixed at construction.
 */
package com.tallalia.amazingcircle.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/** Rounds the image's corners by [dp] (in dp of the given context; px when there is none). */
class GlideRoundTransform @JvmOverloads constructor(context: Context?, dp: Int = 4) : BitmapTransformation() {

    private val radius: Int =
        if (context != null) (dp * context.resources.displayMetrics.density + 0.5f).toInt() else dp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, maxOf(radius, 1))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The cache key, equality and hash depend only on radius, so Glide caches the results of
        // transforms with equal radii as the same.
        messageDigest.update("GlideRoundTransform:$radius".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = "GlideRoundTransform:$radius".hashCode()
}
