/*
 * Shows the received images one per ViewPager page and lets the user remove the shown one. Every
 * way out goes through finish, which always reports the list as it stands. The list is read once
 * in onCreate through readItems, which subclasses override to accept other extra formats. Deleting
 * the last image closes the screen and returns an empty list.
 */
package com.tallalia.amazingcircle.imagepicker.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem

/**
 * Pages through the picked images (ArrayList<ImageItem> under [ImagePicker.EXTRA_IMAGE_ITEMS],
 * starting at [ImagePicker.EXTRA_SELECTED_IMAGE_POSITION]); "删除" drops the shown one. On leaving
 * it answers [ImagePicker.RESULT_CODE_BACK] with the remaining list under the same key.
 */
open class ImagePreviewDelActivity : AppCompatActivity() {

    /**
     * The working list: deletions change only this copy, and finish returns it.
     */
    private val items = ArrayList<ImageItem>()
    private lateinit var pager: ViewPager
    private lateinit var title: TextView

    /**
     * Any element that is not an ImageItem is dropped; a missing extra gives an empty list.
     */
    protected open fun readItems(intent: Intent): List<ImageItem> =
            (intent.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS) as? List<*>)?.filterIsInstance<ImageItem>().orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imagepicker_activity_preview)
        items.addAll(readItems(intent))
        title = findViewById(R.id.ip_title)
        pager = findViewById(R.id.ip_viewpager)
        pager.adapter = pagerAdapter
        // Clamped into range: with 5 items, position 7 opens page 4. maxOf keeps the range valid
        // for an empty list, where coerceIn(0, -1) would throw.
        pager.currentItem = intent.getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0).coerceIn(0, maxOf(items.size - 1, 0))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateTitle()
        })
        findViewById<View>(R.id.ip_back).setOnClickListener { finish() }
        findViewById<View>(R.id.ip_delete).setOnClickListener { deleteCurrent() }
        updateTitle()
    }

    private fun updateTitle() {
        // For example "2/5" on the second of five pages; blank when nothing is left.
        title.text = if (items.isEmpty()) "" else "${pager.currentItem + 1}/${items.size}"
    }

    private fun deleteCurrent() {
        if (items.isEmpty()) return
        items.removeAt(pager.currentItem)
        // The pager rebuilds its pages here only because getItemPosition returns POSITION_NONE for
        // every page.
        pagerAdapter.notifyDataSetChanged()
        if (items.isEmpty()) finish() else updateTitle()
    }

    /**
     * The back button, the system back press and deleting the last image all end here, so the
     * caller always gets RESULT_CODE_BACK, even when nothing was removed.
     */
    override fun finish() {
        setResult(ImagePicker.RESULT_CODE_BACK, Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, ArrayList(items)))
        super.finish()
    }

    private val pagerAdapter = object : PagerAdapter() {
        override fun getCount() = items.size

        // Each page's key object is its ImageView itself.
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun getItemPosition(obj: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            ImagePicker.getInstance().imageLoader?.displayImage(this@ImagePreviewDelActivity, items[position].path, image, 0, 0)
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
