/*
 * Shows the signed-in user's profile and lets each field be edited from one screen. In start a
 * disposable container is created, the WeChat API is registered and the presenter is asked for the
 * profile; the presenter answers through loadData, which fills private string copies of each
 * field, the text views, two toggles and a tag flow layout. Tapping a row in onClick opens an
 * editor screen or an action sheet, and onActivityResult reads the edited value back and updates
 * both the copy and the view. For the avatar it compresses and uploads the picked image and hands
 * the returned value to the presenter.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.RefreshMainProfileEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.PersonalInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.presenter.PersonalInfoPresenter
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_personalinfo.*

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 修改资料
 */
class PersonalInfoActivity : BaseActivity(), PersonalInfoContract.View, View.OnClickListener {
    /**
     * Items returned by the picker for the latest avatar pick, replaced on each picker result.
     */
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Holds the compression subscription; created in start, cleared in onDestroy, and dereferenced
     * with !! in onActivityResult, so start must have run first.
     */
    private var mDisposable: CompositeDisposable? = null
    private var userId = 0
    /**
     * Delegated to Preference under the key "token" with an empty default; only read when the
     * avatar is updated.
     */
    private var token: String by Preference("token", "")
    val maxImgCount = 1   //允许选择图片最大数
    /**
     * Grows with every avatar pick and is not cleared here; the picker limit is maxImgCount minus
     * its size.
     */
    var selImageList = ArrayList<ImageItem>()//当前选择的所有图片


    /**
     * Created in start; the bind toggle's listener uses api!!, so switching it on before start
     * would throw.
     */
    private var api: IWXAPI? = null

    private var files = arrayListOf<File>()

    /**
     * Local copies of profile fields, filled in loadData and overwritten in onActivityResult; each
     * is sent to its editor screen as the starting value.
     */
    private var username = ""
    private var mobile = ""
    private var tags = ""
    private var companyName = ""
    private var job = ""
    private var companyPro = ""
    private var resource = ""
    private var need = ""
    private var city = ""
    private var trueName = ""


    /**
     * Tag ids in the same order as the names in list; serialized to JSON when the tag screen
     * opens.
     */
    private var tagsList = arrayListOf<Int>()
    /**
     * Backs the tag adapter; it is cleared and refilled on every loadData.
     */
    private val list = arrayListOf<String>()
    /**
     * Created lazily on first use; initData attaches this view to it.
     */
    private val mPresenter by lazy {
        PersonalInfoPresenter()
    }
    private val appId = "YOUR_WECHAT_APP_ID"

    override fun attachLayoutRes(): Int {
        return R.layout.activity_personalinfo
    }

    /**
     * Attaches the presenter and sets up the shared picker singleton before any row can be tapped.
     */
    override fun initData() {

        mPresenter.attachView(this)
        initImagePicker()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.statusBarView)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // All rows share this activity as listener; onClick dispatches on the view id.
        iv_finish.setOnClickListener(this)
        ll_avatar.setOnClickListener(this)
        ll_name.setOnClickListener(this)
        ll_city.setOnClickListener(this)
        ll_bind.setOnClickListener(this)
        ll_labels.setOnClickListener(this)
        ll_companyName.setOnClickListener(this)
        ll_job.setOnClickListener(this)
        ll_companyPro.setOnClickListener(this)
        ll_resource.setOnClickListener(this)
        ll_need.setOnClickListener(this)
        ll_sex.setOnClickListener(this)
        ll_trueName.setOnClickListener(this)
        view2.setOnClickListener(this)
    }


    /**
     * Fetching the profile here is what leads to loadData being called back.
     */
    override fun start() {
        mDisposable = CompositeDisposable()
        mPresenter.getProfile()
        api = WXAPIFactory.createWXAPI(this, appId, true)
        api?.registerApp(appId)
    }

    /**
     * Other screens listening for this event reload the profile after the presenter reports a
     * successful update.
     */
    override fun updateSuccess() {
        EventBus.getDefault().post(RefreshMainProfileEvent())
    }

    /**
     * Called with the fetched profile, once at start and again after the tag screen returns result
     * code 1; it resets every view and replaces both toggle listeners each time.
     */
    override fun loadData(mBean: ProfileBean.DataBean) {
        userId = mBean.user_id
        // String concatenation turns a null avatar into the text "null" instead of passing null to
        // Glide.
        GlideApp.with(this)
            .load("" + mBean.avatar)
            .into(civ_avatar)

        // Binding state 1 turns the first toggle on and shows view2; otherwise the toggle is
        // turned off and view2 keeps whatever visibility it had.
        if (mBean.is_bindwx == 1) {//已绑定微信
            toggle.toggle()
            view2.visibility = View.VISIBLE
        } else  //未绑定
            toggle.toggleOff()

        if (mBean.is_open_tags == 1)//已开启
            toggle2.toggle()
        else  //未开启
            toggle2.toggleOff()

        // Only switching on acts: it shows view2 and, when WeChat is installed, sends an auth
        // request with the user-info scope; switching off does nothing here.
        toggle.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                if (on) {
                    view2.visibility = View.VISIBLE
                    val isWXAppInstalledAndSupported = api!!.isWXAppInstalled
                    if (!isWXAppInstalledAndSupported) {
                        showToast("您还未安装微信客户端")
                    } else {
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "wechat_sdk_demo_test"
                        api?.sendReq(req)
                    }
                }
            }
        })

        // On maps to 1 and off to 0, the same encoding loadData reads from is_open_tags.
        toggle2.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                if (on)
                    mPresenter.updateTags(1)
                else
                    mPresenter.updateTags(0)
            }
        })

        username = mBean.username
        trueName = mBean.truename
        mobile = mBean.mobile
        companyName = mBean.company
        companyPro = mBean.company_intro
        job = mBean.position
        resource = mBean.tobring
        need = mBean.toknow
        city = mBean.city
        tv_name.text = username
        tv_city.text = mBean.city
        tv_trueName.text = mBean.truename
        tv_companyName.text = mBean.company
        tv_job.text = mBean.position
        tv_companyPro.text = mBean.company_intro
        tv_resource.text = mBean.tobring
        tv_need.text = mBean.toknow
        // Sex 0 is shown as male and any other value as female, matching the 0 and 1 sent by
        // updateSex in onClick.
        if (mBean.sex == 0)
            tv_sex.text = "男"
        else
            tv_sex.text = "女"

        // The same emptiness test decides in onClick whether the bind or the change-mobile screen
        // opens.
        if (mobile.isEmpty())
            tv_mobile.text = "未绑定"
        else
            tv_mobile.text = mobile
        // Both lists are cleared together so a repeated loadData neither duplicates tags nor lets
        // names and ids drift out of step.
        list.clear()
        tagsList.clear()
        for (i in mBean.tags) {
            list.add(i.name)
            tagsList.add(i.tag_id)
        }
        val mAdapter1 = object : TagAdapter<String>(list) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                s: String?
            ): View {
                val tv = LayoutInflater.from(this@PersonalInfoActivity).inflate(
                    R.layout.tag_intro_label,
                    flowlayout, false
                ) as TextView

                // Only the first five tags get a coloured background; position 5 and beyond keep
                // the layout's default.
                when (position) {
                    0 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label1)
                    1 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label2)
                    2 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label3)
                    3 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label4)
                    4 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label5)
                }

                tv.text = s
                return tv
            }
        }
        flowlayout.adapter = mAdapter1
        tags = mBean.tags.toString()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Request codes: 100 avatar, 2 nickname, 10 real name, 9 city, 3 mobile, 1 tags, 4 company, 5
     * job, 6 company intro, 7 resources, 8 needs. onActivityResult dispatches editor results on
     * the result code, not the request code, so each editor must return the matching number.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping view2 only shows a toast that unbinding is not supported.
            R.id.view2 -> {
                showToast("暂不支持解绑")
            }

            // Both sheet items open the picker with request code 100; the camera item also passes
            // TAKE and first asks for permissions.
            R.id.ll_avatar -> {
                ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(
                        "拍照", ActionSheetDialog.SheetItemColor.Blue
                    ) {
                        // RxPermissions emits true only when all three permissions are granted, so
                        // one refusal leads to the toast branch.
                        val rxPermissions = RxPermissions(this)
                        rxPermissions
                            .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                            .subscribe({ granted ->
                                if (granted) {
                                    // 已经获取权限
                                    val imagePicker1 = ImagePicker.getInstance()
                                    // With maxImgCount 1 and an empty selImageList the limit is 1
                                    // - 0 = 1.
                                    imagePicker1.selectLimit = maxImgCount - selImageList!!.size //选择后剩余可选数量
                                    val intent = Intent(this, ImageGridActivity::class.java)
                                    intent.putExtra("TAKE", true)
                                    startActivityForResult(intent, 100)
                                } else {
                                    // 未获取权限
                                    showToast("暂未授权")
                                }
                            }, { t -> Logger.e("onError :", t.toString()) }, {})
                    }
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue
                    ) {
                        val imagePicker1 = ImagePicker.getInstance()
                        imagePicker1.selectLimit = maxImgCount - selImageList!!.size //选择后剩余可选数量

                        val intent = Intent(this, ImageGridActivity::class.java)
                        startActivityForResult(intent, 100)
                    }
                    .show()

            }

            // UpdateNickActivity serves several single-line fields, told apart only by the title
            // and the starting value under "name".
            R.id.ll_name -> {
                startActivityForResult(
                    Intent(this, UpdateNickActivity::class.java)
                        .putExtra("title", "修改昵称")
                        .putExtra("name", username), 2
                )
            }

            R.id.ll_trueName -> {
                startActivityForResult(
                    Intent(this, UpdateNickActivity::class.java)
                        .putExtra("title", "真实姓名")
                        .putExtra("name", trueName), 10
                )
            }

            R.id.ll_city -> {
                startActivityForResult(
                    Intent(this, UpdateNickActivity::class.java)
                        .putExtra("title", "所在城市")
                        .putExtra("name", city), 9
                )
            }

            R.id.ll_sex -> {
                MyActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(
                        "男", MyActionSheetDialog.SheetItemColor.Black
                    ) {
                        tv_sex.text = "男"
                        mPresenter.updateSex(0)
                    }
                    .addSheetItem("女", MyActionSheetDialog.SheetItemColor.Black
                    ) {
                        tv_sex.text = "女"
                        mPresenter.updateSex(1)
                    }
                    .show()
            }

            // With no mobile the bind screen opens; otherwise the change screen gets the current
            // number. Both return under request code 3.
            R.id.ll_bind -> {
                if (mobile.isEmpty()) {
                    startActivityForResult(
                        Intent(this, BindMobileActivity::class.java), 3
                    )
                } else {
                    startActivityForResult(
                        Intent(this, BindMobileChangeActivity::class.java)
                            .putExtra("mobile", mobile), 3
                    )
                }
            }

            // The ids go over as a JSON array, for example tag ids 3 and 7 become "[3,7]".
            R.id.ll_labels -> {
                startActivityForResult(
                    Intent(this, SetTagActivity::class.java)
                        .putExtra("tags", Gson().toJson(tagsList)), 1
                )
            }

            R.id.ll_companyName -> {
                startActivityForResult(
                    Intent(this, UpdateNickActivity::class.java)
                        .putExtra("title", "公司名称")
                        .putExtra("name", companyName), 4
                )
            }

            R.id.ll_job -> {
                startActivityForResult(
                    Intent(this, UpdateNickActivity::class.java)
                        .putExtra("title", "担任职务")
                        .putExtra("name", job), 5
                )
            }

            // UpdateIntroActivity takes its starting text under "content", not "name".
            R.id.ll_companyPro -> {
                startActivityForResult(
                    Intent(this, UpdateIntroActivity::class.java)
                        .putExtra("title", "公司简介")
                        .putExtra("content", companyPro), 6
                )
            }

            R.id.ll_resource -> {
                startActivityForResult(
                    Intent(this, UpdateIntroActivity::class.java)
                        .putExtra("title", "提供的资源和服务")
                        .putExtra("content", resource), 7
                )
            }

            R.id.ll_need -> {
                startActivityForResult(
                    Intent(this, UpdateIntroActivity::class.java)
                        .putExtra("title", "企业及个人的需求")
                        .putExtra("content", need), 8
                )
            }

            R.id.iv_finish -> {
                finish()
            }
        }
    }

    /**
     * Picker results are checked first; any other result code falls through to the per-field when
     * below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // The cast is unchecked and throws if the extra is missing or of another type.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images!!.size > 0) {
                    selImageList.addAll(images!!)
                    // The picked path is previewed at once, before compression or upload finish.
                    GlideApp.with(this).load(images!![0].path).into(civ_avatar)  //显示剪切过的图片
                    // Luban compresses on the io scheduler and the first output file replaces the
                    // item's path on the main thread; any error ends the stream empty, so the
                    // original path stays.
                    mDisposable!!.add(Flowable.just(images!![0].path)
                        .observeOn(Schedulers.io())
                        .map { list ->
                            Luban.with(this@PersonalInfoActivity)
                                .setTargetDir(FileUtil.getPath())
                                .load(list)
                                .get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { }
                        .onErrorResumeNext(Flowable.empty())
                        .subscribe { list ->
                            images!![0].path = list[0].absolutePath
                        })
                    // Uploads images[0].path and, on success, passes the string the upload returns
                    // together with the stored token to updateAvatar.
                    val ossUtil = OSSUtil()
                    ossUtil.uploadOSS(this, images!![0].path)
                    ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                        override fun onUploadSuccess(it: String) {
                            mPresenter.updateAvatar(token, it)
                        }
                    })
                }
            }
        } else {
            when (resultCode) {
                // The tag screen returns 1; the whole profile is fetched again so loadData
                // rebuilds the tag list and ids.
                1 -> mPresenter.getProfile()

                // Only the nickname result posts the refresh event to other screens; the other
                // fields just update locally.
                2 -> {
                    // A missing intent or extra leaves the field as an empty string.
                    username = (data?.getStringExtra("name") ?: "")
                    tv_name.text = username
                    EventBus.getDefault().post(RefreshMainProfileEvent())
                }

                10 -> {
                    trueName = (data?.getStringExtra("trueName") ?: "")
                    tv_trueName.text = trueName
                }

                // Request code 3 is shared by the bind and change-mobile screens; either one
                // returns the new number under "mobile".
                3 -> {
                    mobile = (data?.getStringExtra("mobile") ?: "")
                    tv_mobile.text = mobile
                }

                4 -> {
                    companyName = (data?.getStringExtra("companyName") ?: "")
                    tv_companyName.text = companyName
                }


                9 -> {
                    city = (data?.getStringExtra("city") ?: "")
                    tv_city.text = city
                }

                5 -> {
                    job = (data?.getStringExtra("job") ?: "")
                    tv_job.text = job
                }

                6 -> {
                    companyPro = (data?.getStringExtra("companyPro") ?: "")
                    tv_companyPro.text = companyPro
                }

                7 -> {
                    resource = (data?.getStringExtra("resource") ?: "")
                    tv_resource.text = resource
                }

                8 -> {
                    need = (data?.getStringExtra("need") ?: "")
                    tv_need.text = need
                }
            }
        }
    }

    /**
     * 初始化图片选择框架
     */
    private fun initImagePicker() {
        // Single selection with a rectangular 800 by 800 crop frame, saved at 1000 by 1000 pixels.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true   //是否按矩形区域保存
        imagePicker.isMultiMode = false
        imagePicker.selectLimit = maxImgCount    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 800          //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800         //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
        imagePicker.outPutY = 1000//保存文件的高度。单位像素
    }

    /**
     * Clearing the disposables drops any pending compression result, and the group detail screen
     * is told to refresh as this one closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
        EventBus.getDefault().post(RefreshGroupDetailEvent())
    }
}
