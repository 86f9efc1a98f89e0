/*
 * Shows a first-run guide of four full-screen images in a banner. Tapping the enter or skip view
 * opens either the main screen or XieYiWebViewActivity, depending on whether a token is stored. It
 * then sets isFirstLogin to false and closes. Both token and isFirstLogin are delegated to
 * Preference under those keys.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.Preference
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * description：引导页
 */
class GuideActivity : BaseActivity(){
    private var token: String by  Preference("token","")
    private var isFirstLogin: Boolean by  Preference("isFirstLogin",true)

    override fun attachLayoutRes(): Int {
        return R.layout.activity_guide
    }

    override fun initData() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
    }

    override fun initView() {
        //添加并设置进入按钮资源id和进入按钮点击事件的代理
        banner_guide_content.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip) {
           // A non-empty token leads to MainActivity; an empty one leads to XieYiWebViewActivity
           // with type 1.
           if (token.isNotEmpty()){
                startActivity(Intent(this,MainActivity::class.java))
            }else{
               startActivity(Intent(this,XieYiWebViewActivity::class.java).putExtra("type",1))
           }
            // Cleared on both paths before finish.
            isFirstLogin = false
            finish()
        }
    }
    override fun start() {
        //加载数据
        val localImageSize = BGALocalImageSize(1080, 1920, 320f, 640f)
        // The four drawables are shown in this order, cropped to fill each page.
        banner_guide_content.setData(
            localImageSize,
            ImageView.ScaleType.CENTER_CROP,
            R.drawable.img_guide1,R.drawable.img_guide2, R.drawable.img_guide3, R.drawable.img_guide4
        )
    }
    override fun onResume() {
        super.onResume()
        // Set again on every resume, not only once at creation.
        banner_guide_content.setBackgroundResource(android.R.color.white)
    }
}
