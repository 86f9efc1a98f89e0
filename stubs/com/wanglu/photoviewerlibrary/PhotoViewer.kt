// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary, not served): shows the images full screen in a
// dialog with a ViewPager of zoomable images, starting at the current page; the caller's
// ShowImageViewInterface loads each url. A tap closes it.
package com.wanglu.photoviewerlibrary

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bm.library.PhotoView

object PhotoViewer {
    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var imgData: List<String> = emptyList()
    private var currentPage = 0
    private var showInterface: ShowImageViewInterface? = null
    private var longClickListener: OnLongClickListener? = null

    fun setData(data: ArrayList<String>): PhotoViewer {
        imgData = ArrayList(data)
        currentPage = 0
        return this
    }

    fun setClickSingleImg(data: String, view: View): PhotoViewer {
        imgData = listOf(data)
        currentPage = 0
        return this
    }

    fun setCurrentPage(page: Int): PhotoViewer {
        currentPage = page
        return this
    }

    fun setImgContainer(container: AbsListView): PhotoViewer = this

    fun setImgContainer(container: RecyclerView): PhotoViewer = this

    fun setShowImageViewInterface(i: ShowImageViewInterface): PhotoViewer {
        showInterface = i
        return this
    }

    fun setOnLongClickListener(listener: OnLongClickListener): PhotoViewer {
        longClickListener = listener
        return this
    }

    fun start(fragment: Fragment) = show(fragment.requireActivity())

    fun start(activity: AppCompatActivity) = show(activity)

    private fun show(context: Context) {
        val urls = imgData
        val loader = showInterface
        val longClick = longClickListener
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val pager = ViewPager(context)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = PhotoView(container.context)
                image.enable()
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                loader?.show(image, urls[position])
                image.setOnClickListener { dialog.dismiss() }
                if (longClick != null) image.setOnLongClickListener { longClick.onLongClick(it); true }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.currentItem = currentPage.coerceIn(0, maxOf(0, urls.size - 1))
        dialog.setContentView(pager)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.show()
    }
}
