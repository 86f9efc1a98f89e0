/*
 * Shows a swipeable, zoomable gallery of images whose URLs or paths arrive in the launching
 * intent, opened at a chosen position. start reads the "index" int and the "image" string list,
 * then initViewPager installs an inner pager adapter. The adapter reads imageList directly on
 * every call, so the list must be set before the adapter is attached.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bm.library.PhotoView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp

import kotlinx.android.synthetic.main.activity_image_browse.*

/**
 * Des:图片浏览
 */
class ImageBrowseActivity : BaseActivity() {

    // Starting page, taken from the "index" extra; defaults to 0 when the extra is absent.
    private var index = 0
    private var imageList = ArrayList<String>()
    override fun attachLayoutRes(): Int =R.layout.activity_image_browse

    override fun initView() {
        iv_finish.setOnClickListener { finish() }
    }

    override fun initData() { }

    override fun start() {
        index = intent.getIntExtra("index",0)
        imageList = intent.getStringArrayListExtra("image")
        initViewPager()
    }
    private fun initViewPager(){
        viewPager.adapter = ImageBrowserAdapter(this)
        // currentItem is set after the adapter is attached, so that the pages it selects already
        // exist.
        viewPager.currentItem = index
    }

    private inner class ImageBrowserAdapter(var context: Context):PagerAdapter(){
        override fun getCount(): Int {
            return imageList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
          // Each page's key object is the PhotoView that instantiateItem returns, so an identity
          // check matches a page to its view.
          return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val image = PhotoView(context)
            image.enable()// 启用图片缩放功能
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE// 设置图片拉伸方式 居中显示
            image.setMaxScale(2.5F)// 最大放大倍数

            // Entries starting with "http" are loaded as network URLs; every other entry goes to
            // Glide as a plain string path.
            if (imageList[position].startsWith("http")) {//网络
                GlideApp.with(context).load(imageList[position]).into(image)
            }else{
                GlideApp.with(context).load(""+imageList[position]).into(image)
            }
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The object is the view that instantiateItem added, so removing it undoes that
            // addView.
            container.removeView((obj as View))
        }


    }

}
