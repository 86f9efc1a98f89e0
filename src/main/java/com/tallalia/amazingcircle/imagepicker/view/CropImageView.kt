/*
 * A plain image view that the picker settings refer to only for the crop-frame shape.
 */
package com.tallalia.amazingcircle.imagepicker.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The crop view of the picker; callers only name its crop-frame shapes ([Style]). */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    enum class Style { RECTANGLE, CIRCLE }
}
