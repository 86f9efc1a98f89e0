/*
 * Reads the images from a JSON array string instead of a Serializable list. Each object element
 * becomes an ImageItem from its "path" or, failing that, its "img" value, with the optional "name"
 * copied. Elements that are not objects or lack both keys are skipped, and malformed JSON gives an
 * empty preview.
 */
package com.tallalia.amazingcircle.imagepicker.ui

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem

/**
 * [ImagePreviewDelActivity] for callers that send the images as a JSON array string: ImageItems
 * (feedback: "path") or album photos (album: "img"). Answers like its parent, with ImageItems.
 */
class PhotoAlbumImagePreviewDelActivity : ImagePreviewDelActivity() {

    override fun readItems(intent: Intent): List<ImageItem> {
        val json = intent.getStringExtra(ImagePicker.EXTRA_IMAGE_ITEMS) ?: return emptyList()
        return try {
            // fromJson returns null for blank or "null" input, which orEmpty turns into an empty
            // list.
            Gson().fromJson(json, JsonArray::class.java)?.mapNotNull { element ->
                val obj = element as? JsonObject ?: return@mapNotNull null
                // "path" wins when both keys are present.
                val path = obj.text("path") ?: obj.text("img") ?: return@mapNotNull null
                ImageItem().apply { this.path = path; name = obj.text("name") }
            }.orEmpty()
        } catch (e: JsonParseException) {
            emptyList()
        }
    }

    /**
     * Returns null for a missing key, a JSON null, an object or an array, so asString is only
     * called on primitives; numbers come back as their text.
     */
    private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
}
