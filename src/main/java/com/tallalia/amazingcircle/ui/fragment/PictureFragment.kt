/*
 * Shows one image loaded by Glide from a URL set through bindData before the view is created.
 * onSaveInstanceState stores the URL under "imageUrl", and onCreateView reads it back when the
 * field is null after recreation.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.tallalia.amazingcircle.R

class PictureFragment : Fragment() {

    private var imageUrl :String? = null
    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_pic, null)
        imageView = view.findViewById(R.id.image) as ImageView?
        if (imageUrl == null) imageUrl = savedInstanceState?.getString("imageUrl")
        // Throws NullPointerException when the activity, the URL or the image view is missing, so
        // bindData or a saved URL must come first.
        Glide.with(activity ?: throw NullPointerException()).load(""+ (imageUrl ?: throw NullPointerException())).into(imageView ?: throw NullPointerException())

        return view
    }

    fun bindData(imageUrl: String) {
        this.imageUrl= imageUrl
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imageUrl", imageUrl)
    }
}
