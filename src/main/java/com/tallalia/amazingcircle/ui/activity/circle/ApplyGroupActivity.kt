package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.ApplyGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.ApplyGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.mvp.presenter.ApplyGroupPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.PurposePopupView
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_group_apply.*
import top.zibin.luban.Luban

/**
 * Screen for applying for group certification or resubmitting it. start() asks the presenter for
 * the saved application, loadData fills the form and may lock it, and then loadGroupTypes fills
 * the type tags. User choices are collected in the fields below, and the commit button sends all
 * of them through the presenter. Image and location choices come back through onActivityResult.
 */
class ApplyGroupActivity : BaseActivity(), ApplyGroupContract.View, View.OnClickListener {

    private var token by Preference("token", "")
    /**
     * Tells which image slot the next picker result belongs to. onClick sets it to 1 or 2 before
     * opening the picker, and onActivityResult and uploadSuccess read it later, so it must be set
     * before the picker starts.
     */
    private var type: Int = 1       //图片类型   1营业执照 2 logo图片
    /**
     * Stays empty until an upload callback fills it; commit sends whatever value it holds at that
     * moment.
     */
    private var licenseUrl: String = ""    //营业执照url
    private var logoUrl: String = ""       //logo图片url
    private var address: String = ""        //城市
    /**
     * Latitude and longitude are kept as strings; they are filled from the location screen's
     * result and passed both back to that screen and to commit.
     */
    private var latitude: String = ""
    private var longtitude: String = ""
    /**
     * Seconds since the epoch as a decimal string, or "0" when no date is chosen; commit parses it
     * with toInt.
     */
    private var setupTime: String = ""
    /**
     * Built in initView; loadData and onActivityResult dereference it with !!, so initView has to
     * run before either of them.
     */
    private var myOptions: RequestOptions? = null
    /**
     * Created in initView and cleared in onDestroy; it holds the image compression streams.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * True while the verification-code countdown is running.
     */
    private var isWait: Boolean = false
    /**
     * Created on first use; initData attaches this activity as its view.
     */
    private val mPresenter: ApplyGroupPresenter by lazy { ApplyGroupPresenter() }
    private var pvTime: TimePickerView? = null

    /**
     * Id chosen in the purpose popup; it stays 0 until an item is picked.
     */
    private var targetId = 0
    /**
     * Index of the checked child of radiogroup, so the first button gives 0 and the second gives
     * 1.
     */
    private var isCharge = 0
    internal var images: ArrayList<ImageItem>? = null
    internal var images2: ArrayList<ImageItem>? = null
    /**
     * Seconds left on the SMS countdown; countDown sets it and the handler decrements it.
     */
    private var time = 0
    /**
     * Type name from the loaded application, used to preselect the matching tag in loadGroupTypes.
     */
    private var typeName = ""
    /**
     * Created on the thread that builds the activity, so messages run on that thread's looper and
     * may touch views.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            // Each message with what == 1 takes one second off and posts itself again after 1000
            // ms while time stays above 0. Starting from 60, the button shows 59s down to 1s, and
            // on the tick that reaches 0 it is reset and clickable again.
            if (msg.what == 1) {
                time--
                if (time > 0) {
                    isWait = true
                    // Rescheduling only in this branch is what stops the chain once time reaches
                    // 0.
                    sendEmptyMessageDelayed(1, 1000)
                    tv_send.text = "$time" + "s"
                    tv_send.isClickable = false
                } else {
                    isWait = false
                    tv_send.text = "发送验证码"
                    tv_send.isClickable = true
                }
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_apply
    }

    /**
     * Attaches this view so that presenter callbacks such as loadData and loadGroupTypes have a
     * target. The group name comes from the intent extra and falls back to an empty string when
     * the extra is missing.
     */
    override fun initData() {
        mPresenter.attachView(this)
        val groupName = intent.getStringExtra("groupName") ?: ""
        tv_group_name.text = groupName
    }

    /**
     * One listener, this activity, serves every clickable view; onClick dispatches on the view id.
     */
    override fun initView() {
        tv_check.setOnClickListener(this)
        iv_cancel.setOnClickListener(this)
        iv_photo.setOnClickListener(this)
        iv_logo.setOnClickListener(this)
        tv_time.setOnClickListener(this)
        rl_purpose.setOnClickListener(this)
        bt_commit.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        tv_location.setOnClickListener(this)
        tv_xieyi.setOnClickListener(this)
        initImagePicker()
        // The disposable container and the Glide options are created here; later code assumes both
        // are non-null.
        mDisposable = CompositeDisposable()
        // Images are center-cropped and then given rounded corners through GlideRoundTransform
        // with the value 5.
        myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this, 5))
        // The checked button's position in the group becomes isCharge; for example, checking the
        // second child sets isCharge to 1.
        radiogroup.setOnCheckedChangeListener { radioGroup, i ->
            val rb = radioGroup.findViewById<RadioButton>(i)
            val index = radioGroup.indexOfChild(rb)
            isCharge = index
        }
    }

    /**
     * Requests the stored application; the data arrives in loadData.
     */
    override fun start() {
        mPresenter.getData()
    }

    /**
     * Fills every field from the saved application and then requests the type list.
     */
    override fun loadData(mBean: ApplyGroupDetailBean.DataBean) {
        tv_pro.text = mBean.reminder
        // A setuptime of 0 means no date was set: setupTime becomes "0" and the date text is
        // cleared.
        if (mBean.setuptime == 0) {
            setupTime = "0"
            tv_time.text = ""
        } else {
            // Otherwise the value is only displayed, formatted by CommonUtil.mills2Date; setupTime
            // keeps its current value.
            tv_time.text = CommonUtil.mills2Date(mBean.setuptime.toString(), "yyyy年MM月dd日")
        }
        when {
            // An ischarge of 0 checks rb1 and any other value checks rb2. Checking a button fires
            // the radiogroup listener, which then updates isCharge.
            mBean.ischarge == 0 -> rb1.isChecked = true
            else -> rb2.isChecked = true
        }
        // The member count is shown with the "人" suffix; bt_commit strips that suffix again before
        // parsing. For example, 25 is shown as "25人" and read back as "25".
        et_number.setText(mBean.members.toString() + "人")
        tv_location.text = mBean.city
        et_address_detail.setText(mBean.industry)
        tv_target.text = mBean.purpose
        et_pro.setText(mBean.desc)
        et_org.setText(mBean.fullname)
        // An image is loaded only when its URL is non-empty; otherwise the view keeps its default
        // image.
        if (mBean.logo.isNotEmpty()) {
            GlideApp.with(this)
                    .load("" + mBean.logo)
                    .apply(myOptions!!)
                    .into(iv_logo)
        }
        if (mBean.license.isNotEmpty()) {
            GlideApp.with(this)
                    .load("" + mBean.license)
                    .apply(myOptions!!)
                    .into(iv_photo)
        }
        et_name.setText(mBean.username)
        et_no.setText(mBean.id_no)
        et_phone.setText(mBean.mobile)
        // States 1 and 2 lock the form: tv_check is shown, the info layout, message area and
        // commit button are hidden, and every input is made unclickable or disabled. State 3 shows
        // the rejection reason and leaves the form editable, and any other state changes nothing.
        when {
            mBean.state == 1 -> {
                tv_check.visibility = View.VISIBLE
                layout_info.visibility = View.GONE
                ll_message.visibility = View.GONE
                bt_commit.visibility = View.GONE
                tv_location.isClickable = false
                tv_time.isClickable = false
                et_number.isFocusable = false
                et_number.isFocusableInTouchMode = false
                et_number.isEnabled = false
                et_address_detail.isFocusable = false
                et_address_detail.isFocusableInTouchMode = false
                et_address_detail.isEnabled = false
                rl_purpose.isClickable = false
                radiogroup.isClickable = false
                rb1.isClickable = false
                rb2.isClickable = false
                et_pro.isFocusable = false
                et_pro.isFocusableInTouchMode = false
                et_pro.isEnabled = false
                iv_logo.isClickable = false
                et_org.isFocusable = false
                et_org.isFocusableInTouchMode = false
                et_org.isEnabled = false
                iv_photo.isClickable = false
                et_name.isFocusable = false
                et_name.isFocusableInTouchMode = false
                et_name.isEnabled = false
                et_no.isFocusable = false
                et_no.isFocusableInTouchMode = false
                et_no.isEnabled = false
                et_phone.isFocusable = false
                et_phone.isFocusableInTouchMode = false
                et_phone.isEnabled = false
                et_yzm.isFocusable = false
                et_yzm.isFocusableInTouchMode = false
                et_yzm.isEnabled = false
            }
            mBean.state == 2 -> {//审核中
                tv_check.visibility = View.VISIBLE
                layout_info.visibility = View.GONE
                ll_message.visibility = View.GONE
                bt_commit.visibility = View.GONE
                tv_location.isClickable = false
                tv_time.isClickable = false
                et_number.isFocusable = false
                et_number.isFocusableInTouchMode = false
                et_number.isEnabled = false
                et_address_detail.isFocusable = false
                et_address_detail.isFocusableInTouchMode = false
                et_address_detail.isEnabled = false
                rl_purpose.isClickable = false
                radiogroup.isClickable = false
                rb1.isClickable = false
                rb2.isClickable = false
                et_pro.isFocusable = false
                et_pro.isFocusableInTouchMode = false
                et_pro.isEnabled = false
                iv_logo.isClickable = false
                et_org.isFocusable = false
                et_org.isFocusableInTouchMode = false
                et_org.isEnabled = false
                iv_photo.isClickable = false
                et_name.isFocusable = false
                et_name.isFocusableInTouchMode = false
                et_name.isEnabled = false
                et_no.isFocusable = false
                et_no.isFocusableInTouchMode = false
                et_no.isEnabled = false
                et_phone.isFocusable = false
                et_phone.isFocusableInTouchMode = false
                et_phone.isEnabled = false
                et_yzm.isFocusable = false
                et_yzm.isFocusableInTouchMode = false
                et_yzm.isEnabled = false
            }
            // Resubmission: the reason text from the server is shown above the editable form.
            mBean.state == 3 -> {  //重新认证
                et_reason.visibility = View.VISIBLE
                et_reason.setText(mBean.reason)
            }
            else -> {
            }
        }
        // typeName is stored before the type list is requested so that loadGroupTypes can match
        // against it.
        typeName = mBean.typename
        mPresenter.getGroupTypes()
    }

    /**
     * A successful commit shows the server message and closes the screen.
     */
    override fun loadCommitInfo(mBean: BaseBean) {
        showToast(mBean.msg)
        finish()
    }

    /**
     * The first returned URL goes to the licence or the logo slot depending on type; an empty list
     * is ignored.
     */
    override fun uploadSuccess(url: MutableList<String>) {
        if (url.isNotEmpty()) {
            when {
                type == 1 -> licenseUrl = url[0]
                type == 2 -> logoUrl = url[0]
            }
        }
    }

    /**
     * The adapter is built on the list field, which is filled after the adapter exists but before
     * it is attached to flowlayout. Names and ids are appended in the same order, so tag position
     * i corresponds to intList[i].
     */
    override fun loadGroupTypes(mBean: List<GroupTypesBean.DataBean>) {
        //产业工会类型
        val mAdapter = object : TagAdapter<String>(list) {

            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {

                // flowlayout is passed only for layout parameters; with attachToRoot set to false,
                // the adapter hands the view back for the layout to add.
                val tv = LayoutInflater.from(this@ApplyGroupActivity)
                        .inflate(R.layout.tag_type, flowlayout, false) as TextView
                tv.text = s
                return tv
            }
        }

        mBean.forEach {
            list.add(it.name)
            intList.add(it.id)
            if (typeName == it.name) {
                // The preselected position is the matching id minus 1. For example, a matching
                // type with id 3 selects tag position 2.
                choosedId = it.id - 1
                mAdapter.setSelectedList(choosedId)
            }
        }
        // The safe call skips the assignment when flowlayout is null.
        flowlayout?.adapter = mAdapter
    }

    override fun loadImagesUrl(url: List<String>) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    /**
     * Parallel lists of tag names and type ids, filled in loadGroupTypes and read in bt_commit to
     * turn a selected position into an id.
     */
    val list = ArrayList<String>()
    val intList = ArrayList<Int>()
    /**
     * Stays -1 until a loaded type name equals typeName.
     */
    var choosedId: Int = -1
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Routes clicks by view id; ids not listed here do nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.iv_cancel -> finish()
            R.id.tv_time -> {
                // The picker opens at the current date and shows only the year, month and day
                // columns, as set by the boolean array.
                val selectedDate = Calendar.getInstance()

                pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    setupTime = (date.time / 1000).toString()
                    tv_time.text = CommonUtil.mills2Date(setupTime, "yyyy/MM/dd")
                }).setType(booleanArrayOf(true, true, true, false, false, false))
                        .setCancelText("取消").setSubmitText("确定").setTitleSize(20)
                        .setTitleText("成立时间").setOutSideCancelable(true)
                        .isCyclic(false).setTitleColor(resources.getColor(R.color.purple))
                        .setSubmitColor(resources.getColor(R.color.purple))
                        .setCancelColor(resources.getColor(R.color.purple))
                        .setTitleBgColor(resources.getColor(R.color.white))
                        .setBgColor(resources.getColor(R.color.white))
                        .setDate(selectedDate).setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(true).isDialog(false).setGravity(Gravity.CENTER).build()
                pvTime!!.show()
            }

            // Lets the user reveal the detail layout that loadData hid for states 1 and 2.
            R.id.tv_check -> {
                tv_check.visibility = View.GONE
                layout_info.visibility = View.VISIBLE
            }
            R.id.bt_commit -> {

                // The agreement checkbox is checked first; without it nothing is validated or
                // sent.
                if (!checkbox.isChecked) {
                    showToast("请阅读并勾选协议内容")
                    return
                }

                // An empty member count or an empty date is replaced with "0" before parsing.
                var number = et_number.text.toString().replace("人", "")
                if (setupTime.isEmpty()) {
                    setupTime = "0"
                }
                if (number.isEmpty()) {
                    number = "0"
                }
                // Each selected position is mapped to an id through intList, and the loop leaves
                // typeId as the id of the last position iterated. With no selection, typeId stays
                // 0 and the user is asked to choose a type.
                val setList = flowlayout.selectedList
                var typeId = 0
                for (i in setList) {
                    typeId = intList[i]
                }

                if (typeId == 0) {
                    showToast("请选择所属类型")
                    return
                }
                // The fourth argument is always an empty string. The result comes back through
                // loadCommitInfo on success or through showError.
                mPresenter.commit(tv_group_name.text.toString(), setupTime.toInt(), number.toInt(),
                        "", tv_location.text.toString(), et_address_detail.text.toString(), latitude,
                        longtitude, typeId, targetId, isCharge, et_pro.text.toString(),
                        logoUrl, et_org.text.toString(), licenseUrl, et_name.text.toString(),
                        et_no.text.toString(), et_phone.text.toString(), et_yzm.text.toString())
            }
            // Needs a non-empty trimmed phone number and sends it with the "auth" label. The
            // countdown starts only when countDown is called back, not here.
            R.id.tv_send -> {
                val phone = et_phone.text.toString().trim()
                if (phone.isEmpty()) {
                    showToast("请填写手机号")
                    return
                }
                mPresenter.getCode(phone, "auth")
            }
            // type is set to 1 before the sheet opens so the picker result is routed to the
            // licence image. Both sheet items start ImageGridActivity with request code 100.
            R.id.iv_photo -> {
                type = 1
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    // RxPermissions emits true only when all three permissions are
                                    // granted; the camera picker is opened with the "TAKE" extra
                                    // only in that case.
                                    val rxPermissions = RxPermissions(this)
                                    rxPermissions
                                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .subscribe({
                                                if (it) {
                                                    ImagePicker.getInstance().selectLimit = 1
                                                    val intent = Intent(this, ImageGridActivity::class.java)
                                                    intent.putExtra("TAKE", true);
                                                    startActivityForResult(intent, 100)
                                                } else {
                                                    showToast("暂未授权")
                                                }
                                            }, {
                                                Logger.e("onError :", it.toString())
                                            }, {

                                            })
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    // The album path opens the same picker without requesting
                                    // permissions first.
                                    ImagePicker.getInstance().selectLimit = 1
                                    val intent = Intent(this@ApplyGroupActivity, ImageGridActivity::class.java);
                                    startActivityForResult(intent, 100)
                                }
                        )
                        .show()
            }
            // Same flow as the licence image, but type 2 routes the result to the logo.
            R.id.iv_logo -> {
                type = 2
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    val rxPermissions = RxPermissions(this)
                                    rxPermissions
                                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .subscribe({
                                                if (it) {
                                                    ImagePicker.getInstance().selectLimit = 1
                                                    val intent = Intent(this, ImageGridActivity::class.java)
                                                    intent.putExtra("TAKE", true);
                                                    startActivityForResult(intent, 100)
                                                } else {
                                                    showToast("暂未授权")
                                                }
                                            }, {
                                                Logger.e("onError :", it.toString())
                                            }, {

                                            })
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    ImagePicker.getInstance().selectLimit = 1
                                    val intent = Intent(this@ApplyGroupActivity, ImageGridActivity::class.java);
                                    startActivityForResult(intent, 100)
                                })
                        .show()
            }
            // The arrow points up while the popup is open and turns back down when an item is
            // picked. The picked item's id goes to targetId and its name to tv_target.
            R.id.rl_purpose -> {
                iv_target.setImageResource(R.drawable.icon_arrow_top_target)
                XPopup.Builder(this)
                        .atView(iv_target)
                        .hasShadowBg(false)
                        .offsetX(-DisplayManager.dip2px(10f))
                        .asCustom(PurposePopupView(this, PurposePopupView.popItemClickListener { position, id, name ->
                            Logger.e("数据打印:: $position..$id..$name")
                            targetId = id
                            tv_target.text = name
                            iv_target.setImageResource(R.drawable.icon_arrow_down_target)
                        }))
                        .show()

            }

            // Requires coarse location permission. The current coordinates are passed as string
            // extras, and the chosen place returns with result code 2.
            R.id.tv_location -> {

                val rxPermissions = RxPermissions(this)
                rxPermissions
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe({
                            if (it) {
                                startActivityForResult(Intent(this, GroupLocationActivity::class.java).putExtra("lat", latitude).putExtra("lng", longtitude), 2)
                            } else {
                                showToast("暂未授权")
                            }
                        }, {
                            Logger.e("onError :", it.toString())
                        })
            }
            // Opens the agreement page, selected by the extra type value 11.
            R.id.tv_xieyi -> {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 11))
            }
        }
    }

    /**
     * Starts a 60-second countdown with an immediate first tick and moves focus to the code field.
     */
    override fun countDown() {
        time = 60
        handler.sendEmptyMessage(1)
        et_yzm.requestFocus()
    }

    /**
     * Only clears the waiting flag; the text and clickability of tv_send are left to the handler.
     */
    override fun setMessageCanClick() {
        isWait = false
    }

    /**
     * Removing every pending message stops the countdown from touching views after destroy, and
     * clearing the disposables cancels compressions that are still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        mDisposable?.clear()
    }

    /**
     * Collects every image item picked on this screen.
     */
    private var selImageList: ArrayList<ImageItem> = ArrayList()

    private var imagePicker: ImagePicker? = null
    /**
     * ImagePicker is a shared singleton, so these settings apply to it globally. The picker runs
     * single-select without cropping. The 16:9 box uses integer division: for a screen width of
     * 1080, the height is 1080/16*9 = 67*9 = 603 px.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()//设置图片加载器
        imagePicker?.isShowCamera = true//显示拍照按钮
        imagePicker?.isCrop = false//允许裁剪（单选才有效）
        imagePicker?.isSaveRectangle = true//是否按矩形区域保存
        imagePicker?.isMultiMode = false//是否多选
        imagePicker?.style = CropImageView.Style.RECTANGLE//裁剪框的形状
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!//裁剪框的宽度。单位像素
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!!/16*9//裁剪框的高度。单位像素
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!//保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!!/16*9//保存文件的高度。单位像素
    }

    /**
     * Image results need the matching type, ImagePicker.RESULT_CODE_ITEMS and request code 100. A
     * location result is recognized by result code 2 alone.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (type == 1 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // Only the first item is used, since selectLimit is set to 1 before the picker
                // opens.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images != null) {
                    selImageList.addAll(images!!)
                    GlideApp.with(this).load(images!![0].path)
                            .apply(myOptions!!).into(iv_photo)
                    // Luban compression runs on the io scheduler and returns to the main thread,
                    // where it replaces the item's path with the compressed file. Errors are
                    // swallowed by switching to an empty stream, which leaves the path unchanged.
                    mDisposable!!.add(Flowable.just(images!![0].path)
                            .observeOn(Schedulers.io()).map { path ->
                                Luban.with(this)
                                        .setTargetDir(FileUtil.getPath())
                                        .load(path).get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { }
                            .onErrorResumeNext(Flowable.empty<List<File>>())
                            .subscribe { files ->
                                images!![0].path = files[0].absolutePath

                            })
                    // The OSS upload is started with the item's current path, and the listener
                    // stores the returned URL as licenseUrl.
                    val ossUtil = OSSUtil()
                    ossUtil.uploadOSS(this, images!![0].path)
                    ossUtil.setOnUploadSuccessListener { url ->
                        licenseUrl = url
                    }
                }
            }
        } else if (type == 2 && resultCode == ImagePicker.RESULT_CODE_ITEMS) { //Logo 图标
            if (data != null && requestCode == 100) {
                images2 = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images2 != null) {
                    selImageList.addAll(images2!!)
                    GlideApp.with(this).load(images2!![0].path)
                            .apply(myOptions!!).into(iv_logo)
                    mDisposable!!.add(Flowable.just(images2!![0].path)
                            .observeOn(Schedulers.io()).map { path ->
                                Luban.with(this)
                                        .setTargetDir(FileUtil.getPath())
                                        .load(path).get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { }
                            .onErrorResumeNext(Flowable.empty<List<File>>())
                            .subscribe { files ->
                                images2!![0].path = files[0].absolutePath

                            })
                    // Same upload step as the licence, but the returned URL goes to logoUrl.
                    val ossUtil = OSSUtil()
                    ossUtil.uploadOSS(this, images2!![0].path)
                    ossUtil.setOnUploadSuccessListener { url ->
                        logoUrl = url
                    }
                }
            }
        }else if(resultCode==2){
            // Missing coordinate extras give -1.0. If data is null, the safe call yields null, and
            // toString turns that into the string "null".
            address = data?.getStringExtra("address")?:""
            latitude = data?.getDoubleExtra("latitude",-1.0).toString()
            longtitude = data?.getDoubleExtra("longtitude",-1.0).toString()
            tv_location.text = address
        }
    }
}
