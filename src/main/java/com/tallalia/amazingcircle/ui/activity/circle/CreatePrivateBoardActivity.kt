/*
 * Gathers the settings for a new private board that belongs to a group, and sends them to
 * CreateBoardPresenter. The group comes from the launching Intent or from a later
 * CommunityInfoEvent. The theme comes back from SelectBoardTypeActivity, the deadline from a time
 * picker, and the cover from ImagePicker. The picked cover is shown, compressed with Luban and
 * uploaded with OSSUtil, and the returned URL is kept in imagesUrl. Submit checks the fields in a
 * fixed order, then calls the presenter; submitSuccess posts refresh events and closes the screen.
 * mDisposable is created in start() and used with !! in onActivityResult, so start() must have run
 * before a picked image comes back.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.event.FinishChooseTypeEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.CreateBoardContract
import com.tallalia.amazingcircle.mvp.presenter.CreateBoardPresenter
import com.tallalia.amazingcircle.ui.activity.netty.SelectBoardTypeActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.commentwidget.UrgeGiveUpDialog
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.gyf.barlibrary.ImmersionBar

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_create_private_board.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban

import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Acts as the presenter's view for loading, error and success callbacks, and as the single click
 * listener for every tappable view. The UrgeGiveUpDialog callback actionCode has an empty body.
 */
class CreatePrivateBoardActivity : BaseActivity(), CreateBoardContract.View, View.OnClickListener,
    UrgeGiveUpDialog.OnGiveActionChangeCallBack {


    //选择时间
    private var pvTime: TimePickerView? = null

    // 群号
    private var groupId = 0


    // 是否是群主
    private var isMaster = 0

    // 群主打开开关时为1，否则为2
    private var type = 2

    //接口更新封面地址
    private var imagesUrl = ""

    /**
     * Holds seconds since the epoch as a String, set only by the time picker. While it is empty,
     * submit stops at the first check.
     */
    private var beginTime = ""

    /**
     * Holds the id string from the RESULT_OK branch of onActivityResult. Submit passes it through
     * toInt(), so it must hold only digits.
     */
    private var type_id = ""

    /**
     * These copy the entered counts only after every submit check has passed.
     */
    private var maxnum = 0
    private var minnum = 0


    /**
     * Is created on the first showLoading or hideLoading call, with the text "发布中...".
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "发布中...") }

    /**
     * Is attached to this view in initView, before any submit can call it.
     */
    private val mPresenter: CreateBoardPresenter by lazy { CreateBoardPresenter() }


    //image
    private var imagePicker: ImagePicker? = null
    /**
     * The photo option sets selectLimit to maxImgCount minus selImageList.size. For example, 1 - 0
     * = 1 before the first pick and 1 - 1 = 0 after it, because selImageList is only ever added to
     * here.
     */
    internal val maxImgCount = 1//允许选择图片最大数
    internal var selImageList = ArrayList<ImageItem>()//当前选择的所有图片
    internal var images: ArrayList<ImageItem>? = null

    // token
    private var token: String by Preference("token", "")

    /**
     * Holds the image-compression subscription. It is created in start() and cleared in onDestroy.
     */
    private var mDisposable: CompositeDisposable? = null

    /**
     * Is false when the launching Intent has no "fromGroupDetail" extra.
     */
    private var fromGroupDetail = false

    /**
     * Builds a centred dialog from dialog_service_upgrade that shows msg. The update icon opens
     * WebViewActivity with type 4, and the close icon dismisses the dialog. The local mDialog
     * hides the lazy wait dialog of the same name inside this method.
     */
    override fun serviceUpdateDialog(msg: String) {
        val shareView =
            View.inflate(this, R.layout.dialog_service_upgrade, null)
        shareView.findViewById<TextView>(R.id.tv_info).text = msg
        shareView.findViewById<ImageView>(R.id.iv_update).setOnClickListener {
            this.startActivity(
                Intent(this, WebViewActivity::class.java).putExtra("type", 4)
            )
        }

        val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(shareView)
        mDialog.setContentView(shareView)
        CommonUtil.setDialogWidth(mDialog, this)
        val win = mDialog.window
        win?.setGravity(Gravity.CENTER)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.show()

        shareView.findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            mDialog.dismiss()
        }
    }

    /**
     * Has an empty body, so the dialog's action callback has no effect on this screen.
     */
    override fun actionCode(i: Int) {

    }

    override fun useEventBus() = true

    override fun attachLayoutRes(): Int = R.layout.activity_create_private_board

    /**
     * Reads the launch extras with fallback values and sets up the image picker before any pick
     * can start. It then routes every clickable view to onClick.
     */
    override fun initData() {
        groupId = intent.getIntExtra("group_ids", 0)
        isMaster = intent.getIntExtra("isMaster", 0)
        fromGroupDetail = intent.getBooleanExtra("fromGroupDetail", false)
        tv_name.text = intent.getStringExtra("groupName") ?: ""
        initImagePicker()
        iv_cancel.setOnClickListener(this)
        ll_choose.setOnClickListener(this)
        iv_poster.setOnClickListener(this)
        rl_type.setOnClickListener(this)
        rl_date_end.setOnClickListener(this)
        rl_address.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
    }

    private var myOptions: RequestOptions? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.view).navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init()
        mPresenter.attachView(this)
        // Sizes the poster to the screen width minus 35dp, at 16:9. For example, if the screen is
        // 1080 px wide and dip2px(35f) returns 105, the width is 975 and the height is 975 * 9 /
        // 16 = 548 after integer division.
        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(35f)
        val mHeight = mWidth * 9 / 16
        val photoParams: RelativeLayout.LayoutParams =
            iv_poster.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        iv_poster.layoutParams = photoParams

        // Centre-crops the image and rounds its corners with GlideRoundTransform(this, 5).
        // onActivityResult uses it with !!, so initView must run before a picked image is shown.
        myOptions = RequestOptions().centerCrop()
            .transform(GlideRoundTransform(this, 5))

        // Turning the toggle on keeps type = 1 only for the group master. For anyone else it sets
        // type back to 2, switches the toggle off and shows a toast. Turning the toggle off always
        // sets type = 2.
        toggle.setOnToggleChanged { p0 ->
            if (p0) {
                when (isMaster) {
                    1 -> {
                        type = 1
                    }
                    else -> {
                        type = 2
                        toggle.toggleOff()
                        showToast("你不是该群群主，无法使用该功能！")
                    }
                }
            } else {
                type = 2
            }
        }

    }

    override fun start() {
        mDisposable = CompositeDisposable()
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
     * Posts RefreshEvent and FinishChooseTypeEvent first. A master's screen closes at once. Others
     * are sent to CommitSuccessActivity, and this screen finishes 1500 ms later.
     */
    override fun submitSuccess() {
        EventBus.getDefault().post(RefreshEvent())
        EventBus.getDefault().post(FinishChooseTypeEvent())
        if (isMaster == 1) {
            finish()
        } else {
            startActivity(Intent(this, CommitSuccessActivity::class.java))
            Handler().postDelayed({
                finish()
            }, 1500)
        }
    }

    /**
     * Keeps only the first URL. An empty list leaves imagesUrl unchanged, so submit falls back to
     * the default cover.
     */
    override fun uploadSuccess(list: MutableList<String>) {
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> {
                finish()
            }
            // Starts ChooseCommunityActivity without asking for a result. Group fields change here
            // only through messageEvent.
            R.id.ll_choose -> {
                val intent = Intent(this, ChooseCommunityActivity::class.java)
                startActivity(intent)
            }
            R.id.iv_poster -> {
                ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue
                    ) {
                        // Asks for camera and storage permissions together. The granted flag
                        // decides whether ImageGridActivity opens in take-photo mode with request
                        // code 100.
                        val rxPermissions = RxPermissions(this)
                        rxPermissions.request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                            .subscribe({ granted ->
                                if (granted) {
                                    // 已经获取权限
                                    val imagePicker = ImagePicker.getInstance()
                                    imagePicker.selectLimit = maxImgCount - selImageList.size
                                    val intent = Intent(this, ImageGridActivity::class.java)
                                    intent.putExtra("TAKE", true)
                                    startActivityForResult(intent, 100)
                                } else {
                                    showToast("暂未授权")
                                }
                            }, { throwable -> Logger.e("onError :", throwable.toString()) },
                                { })
                    }.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue
                    ) {
                        // Opens the gallery grid with request code 100 without asking for
                        // permissions first.
                        val imagePicker = ImagePicker.getInstance()
                        imagePicker.selectLimit = maxImgCount - selImageList.size
                        val intent = Intent(this, ImageGridActivity::class.java)
                        startActivityForResult(intent, 100)
                    }.show()
            }
            R.id.rl_type -> {
                val intent = Intent(this, SelectBoardTypeActivity::class.java)
                // The chosen theme comes back in the RESULT_OK branch of onActivityResult.
                startActivityForResult(intent, 10001)
            }
            R.id.rl_date_end -> {
                // The earliest selectable time is the current minute, with seconds set to 0, so no
                // past deadline can be picked.
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                startDate.set(
                    Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH),
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(
                        Calendar.MINUTE
                    ),
                    0
                )
                endDate.set(2050, 12, 30)
                // Divides the picked time by 1000 to store whole seconds. For example, 123456789
                // ms becomes "123456". That value is then formatted for tv_time_start.
                pvTime = TimePickerBuilder(
                    this, OnTimeSelectListener { date, _ ->
                        beginTime = (date.time / 1000).toString()
                        tv_time_start.text = CommonUtil.mills2Date(beginTime, "yyyy/MM/dd HH:mm")
                    })
                    .setType(booleanArrayOf(true, true, true, true, true, false))
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setTitleSize(20)//标题文字大小
                    .setTitleText("截止时间")//标题文字
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(false)//是否循环滚动
                    .setTitleColor(resources.getColor(R.color.purple))//标题文字颜色
                    .setSubmitColor(resources.getColor(R.color.purple))//确定按钮文字颜色
                    .setCancelColor(resources.getColor(R.color.purple))//取消按钮文字颜色
                    .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色
                    .setBgColor(resources.getColor(R.color.white))//滚轮背景颜色
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .isDialog(false)//是否显示为对话框样式
                    .setGravity(Gravity.BOTTOM)
                    .build()
                pvTime!!.show()
            }
            R.id.tv_submit -> {
                when {
                    // Checks run in order and stop at the first failure. Every toInt() below runs
                    // only after its field has passed its own isEmpty() check; both fields take
                    // digits only.
                    beginTime.isEmpty() -> {
                        showToast("请选择时间")
                        return
                    }
                    tv_least.text.isEmpty() -> {
                        showToast("请输入最低人数")
                        return
                    }
                    // The limits work out so that 5 ≤ lowest ≤ highest ≤ 14. For example, lowest 8
                    // with highest 6 passes the checks above and fails at the
                    // lowest-versus-highest comparison.
                    tv_least.text.toString().toInt() < 5 -> {
                        showToast("最低人数不应小于5人")
                        return
                    }
                    et_more.text.isEmpty() -> {
                        showToast("请输入最高人数")
                        return
                    }
                    et_more.text.toString().toInt() > 14 -> {
                        showToast("最高人数不应大于14人")
                        return
                    }
                    et_more.text.toString().toInt() < 5 -> {
                        showToast("最高人数不应小于5人")
                        return
                    }
                    tv_least.text.toString().toInt() > et_more.text.toString().toInt() -> {
                        showToast("最高人数不应小于最低人数")
                        return
                    }
                    type_id.isEmpty() -> {
                        showToast("请选择私董会主题")
                        return
                    }
                    else -> {
                        // Reads the counts again from the text fields after validation, rather
                        // than reusing the values parsed in the checks.
                        maxnum = et_more.text.toString().toInt()
                        minnum = tv_least.text.toString().toInt()
                        // 未上传封面时使用默认封面
                        if (imagesUrl.isEmpty()) {
                            // Both calls pass the same arguments, including the constant 5, except
                            // for the cover. This call uses the fixed default path because
                            // imagesUrl is empty.
                            mPresenter.submit(
                                "/mylink/img/sidonghui.png",
                                maxnum,
                                minnum,
                                type_id.toInt(),
                                groupId.toString(),
                                type,
                                5,
                                beginTime
                            )
                        } else {
                            mPresenter.submit(
                                imagesUrl, maxnum, minnum,
                                type_id.toInt(), groupId.toString(), type, 5, beginTime
                            )
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Logs the request code, the result code and an Int "id" extra, which defaults to 1 when
        // data is null.
        Log.e("request=" + requestCode, "resultCode=" + resultCode + "---id=" + data?.getIntExtra("id", 1))
        // Any request that returns RESULT_OK overwrites tv_theme and type_id. Missing extras give
        // empty strings.
        if (resultCode == Activity.RESULT_OK) {
            val content = data?.getStringExtra("content") ?: ""
            tv_theme.text = content
            type_id = data?.getStringExtra("id") ?: ""
        }
        // The image picker reports with RESULT_CODE_ITEMS, and only request code 100 is handled
        // here.
        when (resultCode) {
            ImagePicker.RESULT_CODE_ITEMS -> {
                @Suppress("UNCHECKED_CAST")
                if (data != null && requestCode == 100) {
                    // The extra is cast without a check to a list of ImageItem.
                    images =
                        data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    if (images != null) {
                        selImageList.addAll(images!!)
                        // Shows the first picked image on the poster using the rounded-corner
                        // options built in initView.
                        GlideApp.with(this).load(images!![0].path).apply(myOptions!!)
                            .into(iv_poster)

                        // Compresses the first image on the io thread and writes the compressed
                        // file's path back into images[0] on the main thread. onErrorResumeNext
                        // turns any error into an empty stream, so on failure the original path is
                        // kept.
                        mDisposable!!.add(
                            Flowable.just(images!![0].path)
                                .observeOn(Schedulers.io())
                                .map { list ->
                                    Luban.with(this@CreatePrivateBoardActivity)
                                        .setTargetDir(FileUtil.getPath()).load(list).get()
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError { }
                                .onErrorResumeNext(Flowable.empty())
                                .subscribe { list ->
                                    images!![0].path = list[0].absolutePath
                                }
                        )
                        // Uploads whatever path images[0] holds when this line runs. The listener
                        // then stores the returned address in imagesUrl.
                        val ossUtil = OSSUtil()
                        ossUtil.uploadOSS(this, images!![0].path)
                        ossUtil.setOnUploadSuccessListener {
                            imagesUrl = it
                        }
                    }
                }
            }
        }
    }


    /**
     * 初始化ImagePicker图片选择器
     */
    private fun initImagePicker() {
        // Reuses the ImagePicker singleton, then applies single-pick, rectangular crop settings.
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        //设置图片加载器
        imagePicker?.imageLoader = GlideImageLoader()
        //显示拍照按钮
        imagePicker?.isShowCamera = true
        //允许裁剪
        imagePicker?.isCrop = true
        //按矩形区域保存裁剪图片
        imagePicker?.isSaveRectangle = true
        //是否多选
        imagePicker?.isMultiMode = false
        //配置的最大张数
        imagePicker?.selectLimit = maxImgCount
        //裁剪框的形状
        imagePicker?.style = CropImageView.Style.RECTANGLE
        //裁剪框的宽度，单位像素
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!
        //裁剪框的高度，单位像素
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!! / 16 * 9
        //裁剪保存图片的宽度，单位像素。
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!
        //裁剪保存图片的高度，单位像素
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!! / 16 * 9
    }


    /**
     * Runs on the main thread and replaces the group name, id and master flag. A non-master
     * selection switches the toggle off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        tv_name.text = event.groupName
        groupId = event.groupId
        isMaster = event.ismaster
        if (isMaster != 1) {
            toggle.toggleOff()
        }
    }

    /**
     * Clears any compression still pending, so its callback no longer writes into images after the
     * screen is destroyed. The safe call covers the case where start() never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }
}
