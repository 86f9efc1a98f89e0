/*
 * A Glide transformation: transform center-crops to the requested size. It then draws the crop
 * through a clamped BitmapShader as a rounded rectangle onto a pooled ARGB_8888 bitmap, and paints
 * radius-sized squares over the corners the except flags keep. Those flags and radius form key(),
 * which feeds the disk cache key, equals and hashCode. Call setExceptCorner before the transform
 * is handed to Glide.
 */
package com.tallalia.amazingcircle.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Center-crops and rounds the corners by [radius] px; [setExceptCorner] keeps chosen corners square.
 */
class CornerTransform(context: Context?, private val radius: Float) : BitmapTransformation() {

    constructor(context: Context?, radius: Int) : this(context, radius.toFloat())

    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    /** Each true corner stays square. */
    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        // With alpha on, the corners the round rect leaves undrawn stay transparent.
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The shader maps source pixels to the same coordinates, so any shape drawn with this
        // paint shows that part of the image.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // square off the excepted corners
        val r = radius
        // Each square fills exactly the radius by radius box the rounding cut; radius 20 restores
        // 0..20 by 0..20 at the left top.
        if (exceptLeftTop) canvas.drawRect(0f, 0f, r, r, paint)
        if (exceptRightTop) canvas.drawRect(w - r, 0f, w, r, paint)
        if (exceptLeftBottom) canvas.drawRect(0f, h - r, r, h, paint)
        if (exceptRightBottom) canvas.drawRect(w - r, h - r, w, h, paint)
        return result
    }

    /**
     * Flags join with no separator: radius 8 keeping only the left top gives
     * CornerTransform:8.0:truefalsefalsefalse.
     */
    private fun key() = "CornerTransform:$radius:$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is CornerTransform && other.key() == key()

    override fun hashCode() = key().hashCode()
}
