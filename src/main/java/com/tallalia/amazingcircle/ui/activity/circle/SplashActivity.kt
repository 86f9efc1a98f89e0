/*
 * Fades the full-screen splash layout in over one second and then chooses where to go from stored
 * preferences. On first launch it opens GuideActivity; otherwise a non-empty token leads to
 * MainActivity and an empty one to XieYiWebViewActivity with type 1. The splash then closes
 * itself. The contract callbacks do nothing.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.SplashContract
import com.tallalia.amazingcircle.utils.Preference
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_splash.*

import android.content.Intent

class SplashActivity: BaseActivity(), SplashContract.View{
    private var alphaAnimation: AlphaAnimation? = null
    /**
     * Read through the Preference delegate under the key "token"; jumpToMain only checks whether
     * it is non-empty.
     */
    private var token: String by Preference("token", "")
    private var isFirstLogin: Boolean by Preference("isFirstLogin", true)
    private var groupId: Int by Preference("groupId", -1)
    override fun useEventBus(): Boolean {
        return false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        ImmersionBar.with(this).
                hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun initView() {
        // The opacity goes from 0.3 to 1.0, and navigation waits for onAnimationEnd, so the screen
        // stays up for the full 1000 ms.
        alphaAnimation = AlphaAnimation(0.3f, 1.0f).apply {
            duration = 1000 //设置动画持续时间
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                @SuppressLint("CheckResult")
                override fun onAnimationEnd(animation: Animation?) {
                    jumpToMain()
                }

                override fun onAnimationStart(animation: Animation?) {

                }

            })
        }
        layout_splash.startAnimation(alphaAnimation)


    }

    override fun start() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    //跳入主页
    private fun jumpToMain() {
        // The first-login flag is checked before the token, so a stored token does not skip the
        // guide.
        if (isFirstLogin) {
            startActivity(Intent(this, GuideActivity::class.java))
        } else {
            if (token.length > 0) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, XieYiWebViewActivity::class.java).putExtra("type", 1))
            }
        }
        // Finishing means that Back from the next screen does not return to the splash.
        finish()
    }
}
