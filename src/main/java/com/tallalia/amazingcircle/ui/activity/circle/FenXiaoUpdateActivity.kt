/*
 * Shows the current distribution settings of one item, identified by the messageId extra, and
 * opens the cooperation settings screen to change them. start asks CoorperationSettingPresenter
 * for the data, and the presenter answers through loadDistribution, which fills the image, title,
 * price, rate and limit views. When the settings screen returns with request code 152, the same
 * request runs again, so the shown values follow any change made there. Errors appear as toasts,
 * and the loading callbacks do nothing.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.CoorperationSettingContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.DistributionBean
import com.tallalia.amazingcircle.mvp.presenter.CoorperationSettingPresenter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * 修改分销
 *
 */
class FenXiaoUpdateActivity : BaseActivity(), CoorperationSettingContract.View,
    View.OnClickListener {

    private val mPresenter by lazy { CoorperationSettingPresenter() }
    /**
     * Stays 0 until it is read from the Intent in initView. The same id is sent to the presenter
     * and passed on to the settings screen.
     */
    private var messageId = 0
    override fun attachLayoutRes() = R.layout.activity_fenxiao_update

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        findViewById<Button>(R.id.button)
            .setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_finish)
            .setOnClickListener(this)
        messageId = intent.getIntExtra("messageId", 0)
    }


    override fun start() {
        mPresenter.getData(messageId)
    }

    override fun loadData(mBean: BaseBean) {

    }

    /**
     * The image is center-cropped and then given rounded corners of 3dp, converted to pixels.
     */
    override fun loadDistribution(mBean: DistributionBean.DataBean) {
        //商品信息
        GlideApp.with(this)
            .load("${mBean.image}")
            .apply(
                RequestOptions()
                    .centerCrop()
                    .transform(
                        this.let {
                            GlideRoundTransform(
                                it,
                                DisplayManager.dip2px(3f)
                            )
                        }
                    )
            )
            .into(findViewById(R.id.iv_image))
        findViewById<TextView>(R.id.tv_title).text = mBean.title
        // Mode 4 labels the price as an average over ticket types, so a price of 50 gives 票种均价¥50;
        // any other mode labels it as the original price.
        if (mBean.mode == 4) {
            findViewById<TextView>(R.id.tv_price).text = "票种均价¥${mBean.price}"
        } else {
            findViewById<TextView>(R.id.tv_price).text = "原价¥${mBean.price}"
        }
        findViewById<TextView>(R.id.tv_percent).text = "${mBean.distribution_rate}"
        findViewById<TextView>(R.id.tv_num).text = "${mBean.distribution_limit}"

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.button -> {
                // onActivityResult matches request code 152 to know it should reload.
                startActivityForResult(
                    Intent(
                        this,
                        CooperationSettingActivity::class.java
                    ).putExtra(
                        "messageId", messageId
                    ), 152
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so the data reloads however the settings screen was
        // closed.
        if (requestCode == 152) {
            mPresenter.getData(messageId)
        }
    }
}
