/*
 * Shows the levels of a medal as a swipeable pager of picture pages, filled from a presenter that
 * calls back loadData with the level list and a percent value. initData attaches this view to the
 * presenter, start asks for the detail, and loadData rebuilds the adapter, the pager position, the
 * level button backgrounds, the progress bar and the create button from the response. A
 * page-change listener keeps curPos, the texts and the reason or share panel in step with the page
 * on screen. The save button and the three share buttons all read the entry at curPos, so they
 * depend on loadData having filled list.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MedalDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailSimpleBean
import com.tallalia.amazingcircle.mvp.presenter.MedalDetailPresenter
import com.tallalia.amazingcircle.ui.fragment.PictureFragment
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.widget.CustPagerTransformer
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import kotlinx.android.synthetic.main.activity_medal_detail_mul.*

import java.io.File

class MedalDetailMulActivity : BaseActivity(), View.OnClickListener,MedalDetailContract.View {

    /**
     * Index into list of the page last selected. It stays 0 until a page change fires, so the
     * buttons act on the first entry until then.
     */
    private var curPos = 0;
    /**
     * Holds the last fragment handed out by the adapter's getItem.
     */
    private var fragment: PictureFragment? = null
    /**
     * Replaced as a whole on each loadData and read by the adapter, the page listener and the
     * click handler.
     */
    private var list =  ArrayList<MedalDetailBean.DataBean.ListBean>()
    /**
     * Pool of page fragments created once in initView and reused by getItem instead of being built
     * per page.
     */
    private var fragments =  ArrayList<PictureFragment>()


    /**
     * Lazy, so the dialog is only built on the first showLoading.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
   private val mPresenter: MedalDetailPresenter by lazy {
        MedalDetailPresenter()
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_medal_detail_mul
    }


    override fun initData() {
        // Registers this activity as the view the presenter reports to, which the medalDetail
        // request in start relies on.
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        tv_weixin.setOnClickListener(this)
        tv_circle.setOnClickListener(this)
        tv_weibo.setOnClickListener(this)
        bt_create.setOnClickListener(this)

        // Keeps up to three pages on each side alive, so with four levels every page stays created
        // while swiping.
        viewpager.offscreenPageLimit = 3

        viewpager.setPageTransformer(false, CustPagerTransformer(this))

        // The range 0..3 is inclusive, giving four fragments, one for each of rb1 to rb4.
        for (i in 0..3) {
            fragments.add(PictureFragment())
        }
        viewpager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each branch checks only the button of the selected page, which replaces the
            // cumulative checking set in loadData. It then shows the share panel when that level's
            // iswake is 1 and the reason panel otherwise. For example, pos 2 with iswake 0 checks
            // rb3 alone, shows ll_reason and hides ll_share.
            override fun onPageSelected(pos: Int) {
                curPos = pos
                tv_title.text = list[pos].name
                tv_pro.text = list[pos].subtitle
                tv_reason.text = list[pos].desc
                when(pos){
                    0->{
                        rb1.isChecked = true
                        rb2.isChecked = false
                        rb3.isChecked = false
                        rb4.isChecked = false
                        ll_reason.visibility = if(list[0].iswake==1) View.GONE else View.VISIBLE
                        ll_share.visibility = if(list[0].iswake==1) View.VISIBLE else View.GONE
                    }
                    1->{
                        rb1.isChecked = false
                        rb2.isChecked = true
                        rb3.isChecked = false
                        rb4.isChecked = false
                        ll_reason.visibility = if(list[1].iswake==1) View.GONE else View.VISIBLE
                        ll_share.visibility = if(list[1].iswake==1) View.VISIBLE else View.GONE
                    }
                    2->{
                        rb1.isChecked = false
                        rb2.isChecked = false
                        rb3.isChecked = true
                        rb4.isChecked = false
                        ll_reason.visibility = if(list[2].iswake==1) View.GONE else View.VISIBLE
                        ll_share.visibility = if(list[2].iswake==1) View.VISIBLE else View.GONE
                    }
                    3->{
                        rb1.isChecked = false
                        rb2.isChecked = false
                        rb3.isChecked = false
                        rb4.isChecked = true
                        ll_reason.visibility = if(list[3].iswake==1) View.GONE else View.VISIBLE
                        ll_share.visibility = if(list[3].iswake==1) View.VISIBLE else View.GONE
                    }
                }
            }
        })

    }

    override fun start() {
        mPresenter.medalDetail(1)
    }

    override fun loadData(mBean: MedalDetailBean.DataBean) {
        // Clearing before addAll makes getCount reflect only the latest response.
        list.clear()
        list.addAll(mBean.list)
        // A new adapter is set on every response. getItem binds the entry's logo to a fragment
        // taken from the reused pool.
        viewpager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount() = list.size

            override fun getItem(position: Int): Fragment {
                fragment = fragments[position % 25]
                fragment?.bindData(list[position].logo)
                return fragment!!
            }
        }

        // After 300 ms, animates to the page for percent. A percent of 0 or 1 maps to page 0, and
        // any other value maps to page percent-1; for example, 3 goes to page 2.
        Handler().postDelayed({
            when (mBean.percent) {
                0, 1 -> viewpager.setCurrentItem(0, true)
                else -> viewpager.setCurrentItem(mBean.percent-1, true)
            }
        }, 300)

        // Sets the panels for page 0 directly, since selecting the page already on screen does not
        // trigger onPageSelected.
        ll_reason.visibility = if(list[0].iswake==1) View.GONE else View.VISIBLE
        ll_share.visibility = if(list[0].iswake==1) View.VISIBLE else View.GONE

        // index follows the position in list. Only the first four entries get a background, with
        // the choosed drawable when iswake is 1 and the choose drawable otherwise.
        var index = 0
        for(it in list){
            when(index){
                0->{
                    if(it.iswake==1){
                        rb1.background = resources.getDrawable(R.drawable.rb_honor_level_choosed)
                    }else{
                        rb1.background = resources.getDrawable(R.drawable.rb_honor_level_choose)
                    }
                }
                1->{
                    if(it.iswake==1){
                        rb2.background = resources.getDrawable(R.drawable.rb_honor_level_choosed)
                    }else{
                        rb2.background = resources.getDrawable(R.drawable.rb_honor_level_choose)
                    }
                }
                2->{
                    if(it.iswake==1){
                        rb3.background = resources.getDrawable(R.drawable.rb_honor_level_choosed)
                    }else{
                        rb3.background = resources.getDrawable(R.drawable.rb_honor_level_choose)
                    }
                }
                3->{
                    if(it.iswake==1){
                        rb4.background = resources.getDrawable(R.drawable.rb_honor_level_choosed)
                    }else{
                        rb4.background = resources.getDrawable(R.drawable.rb_honor_level_choose)
                    }
                }
            }
            index++
        }

        // The create button is shown only when percent is 0.
        if(mBean.percent==0){
            bt_create.visibility = View.VISIBLE
        }else{
            bt_create.visibility = View.GONE
        }

        // The checking is cumulative: percent n checks rb1 through rbn, and the bar goes 0, 33,
        // 66, 100 for n from 1 to 4. A percent of 0 clears every button, and values outside 0 to 4
        // leave the earlier state as it was.
        when(mBean.percent){
            0->{
                progressBar.progress = 0
                rb1.isChecked = false
                rb2.isChecked = false
                rb3.isChecked = false
                rb4.isChecked = false
            }
            1 ->  {
                progressBar.progress = 0
                rb1.isChecked = true
                rb2.isChecked = false
                rb3.isChecked = false
                rb4.isChecked = false
            }
            2 ->{
                progressBar.progress = 33
                rb1.isChecked = true
                rb2.isChecked = true
                rb3.isChecked = false
                rb4.isChecked = false
            }
            3 -> {
                progressBar.progress = 66
                rb1.isChecked = true
                rb2.isChecked = true
                rb3.isChecked = true
                rb4.isChecked = false
            }
            4 -> {
                progressBar.progress = 100
                rb1.isChecked = true
                rb2.isChecked = true
                rb3.isChecked = true
                rb4.isChecked = true
            }
        }

    }

    override fun loadSimpleData(mBean: MedalDetailSimpleBean.DataBean) {
    }


    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Every action except finish and create reads list at curPos, so it assumes a response has
     * arrived.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.bt_create ->{
                startActivity(Intent(this, CreateAndEditCommunityActivity::class.java).putExtra("groupId", 0))
            }
            R.id.tv_save -> {
                // The share image of the current level, which is the one downloaded and saved to
                // the album.
                val url = "" + list[curPos].shareurl
                Logger.e("当前位置" +curPos+", 分享链接: "+url)
                val permissions = RxPermissions(this)
                // The subscriber receives a single boolean that is true only when both storage
                // permissions are granted.
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe({
                            if (it) {
                                // Runs on its own thread because the Glide get() call blocks until
                                // the download finishes, and it must not run on the main thread.
                                Thread(Runnable {
                                    var path = ""
                                    // The try is used as an expression. On failure it logs, shows
                                    // a toast on the UI thread and returns from the Runnable, so
                                    // no copy is attempted.
                                    val file = try {
                                        GlideApp.with(this)
                                            .load(url)
                                            .downloadOnly(750, 1120).get()
                                    } catch (e: Exception) {
                                        Logger.e("download error: " + e.toString())
                                        runOnUiThread { showToast("保存失败, 请重试") }
                                        return@Runnable
                                    }
                                    // The file name is the current time in milliseconds appended
                                    // to FileUtil.getPath(), which gives each save its own name.
                                    path = FileUtil.getPath() + System.currentTimeMillis()
                                    FileUtil.copy(file, File(path))

                                    // Switches back to the UI thread for the album insert and the
                                    // toasts.
                                    runOnUiThread {
                                        if (CommonUtil.saveImageToAlbum(this, path)) {
                                            showToast("已存入相册")
                                        } else {
                                            showToast("保存失败, 请重试")
                                        }
                                    }
                                }).start()
                            } else {
                                showToast("获取文件夹权限失败")
                            }
                        }, {
                            // Errors from the permission stream are only logged; the user sees
                            // nothing.
                            Logger.e("onError :", it.toString())
                        })
            }
            R.id.tv_weixin -> {
                val url = "" + list[curPos].shareurl
                val url_thumb = "" + list[curPos].share_thumb
                // The image comes from shareurl, with share_thumb attached as its thumbnail. The
                // three share branches differ only in the platform constant.
                val image = UMImage(this,url)
                val thumb = UMImage(this, url_thumb)  //缩略图
                image.setThumb(thumb)
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share()
            }
            R.id.tv_circle -> {
                val url = "" + list[curPos].shareurl
                val url_thumb = "" + list[curPos].share_thumb
                val image = UMImage(this,url)
                val thumb = UMImage(this, url_thumb)  //缩略图
                image.setThumb(thumb)
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share()
            }
            R.id.tv_weibo -> {
                val url = "" + list[curPos].shareurl
                val url_thumb = "" + list[curPos].share_thumb
                val image = UMImage(this,url)
                val thumb = UMImage(this, url_thumb)  //缩略图
                image.setThumb(thumb)
                ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(image)
                        .setCallback(umShareListener)
                        .share()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the share SDK, so it can finish the share flow it started and call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * One listener shared by all three share actions. onStart does nothing, and the other
     * callbacks only show a toast for success, cancel or failure.
     */
    val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) = Unit
        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }
    }

}
