/*
 * The single drawing hook that the grid, the selected-images cells and the preview pages all call
 * with a path or URL and the target view.
 */
package com.tallalia.amazingcircle.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** How the picker draws an image (local path or URL) into a view. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
