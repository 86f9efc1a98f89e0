/*
 * Holds the app's image directory and the small file helpers used around it. getPath creates the
 * directory on demand at every call, so callers can append a file name to its result directly.
 * copy and bitmapToFile create the target's parent folders first and report IO failures as false
 * instead of throwing.
 */
package com.tallalia.amazingcircle.utils

import android.graphics.Bitmap
import com.tallalia.amazingcircle.app.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat

/**
 * The app's working directory for images (compressed uploads, saved pictures) and small file helpers.
 */
object FileUtil {

    /** The image directory, ending with "/": the app's external files dir (its cache dir without one). */
    @JvmStatic
    fun getPath(): String {
        val context = App.context
        // The external files dir is null when shared storage is unavailable. Without an
        // application context, the JVM temp dir is used.
        val base = context?.getExternalFilesDir(null) ?: context?.cacheDir ?: File(System.getProperty("java.io.tmpdir"))
        val dir = File(base, "images")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    /** Same as [getPath]. */
    @get:JvmName("path")
    val path: String
        get() = getPath()

    /** Copies [source] to [target]; returns false on any IO error. */
    @JvmStatic
    fun copy(source: File, target: File): Boolean = try {
        target.parentFile?.mkdirs()
        // use closes both streams even when the copy throws.
        source.inputStream().use { input -> FileOutputStream(target).use { input.copyTo(it) } }
        true
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }

    /** Size of a file in bytes, 0 when it does not exist. */
    @JvmStatic
    fun getFileSize(file: File): Long = if (file.exists()) file.length() else 0L

    /** A byte count as text: "512B", "1.50KB", "2.00MB", "1.00GB". */
    @JvmStatic
    fun FormetFileSize(size: Long): String {
        val df = DecimalFormat("#0.00")
        return when {
            // Each step is a power of 1024: 1536 gives 1536 / 1024.0 = 1.5, shown as "1.50KB".
            // Exactly 1024 already counts as KB.
            size < 1024 -> "${size}B"
            size < 1048576 -> df.format(size / 1024.0) + "KB"
            size < 1073741824 -> df.format(size / 1048576.0) + "MB"
            else -> df.format(size / 1073741824.0) + "GB"
        }
    }

    /** Writes [bitmap] as a JPEG of the given quality to [path]; false when there is no bitmap or on error. */
    @JvmStatic
    fun bitmapToFile(path: String, bitmap: Bitmap?, quality: Int): Boolean {
        if (bitmap == null) return false
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            // Returns compress's own result, so false also covers the encoder refusing the bitmap;
            // quality runs from 0 to 100.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
