// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary, not served): long press on a shown image.
package com.wanglu.photoviewerlibrary

import android.view.View

interface OnLongClickListener {
    fun onLongClick(view: View)
}
