/*
 * Loads an existing community event by the id passed in the launching intent, fills the shared
 * create-event form with its data, and sends the edited fields back through
 * CreateActivityPresenter. start() asks the presenter for the detail, and loadDetailInfo() copies
 * the result into views and into the activity's string and number fields. The mode buttons and
 * child screens then change those fields: dates, address, schedule, tickets, rooms, contacts,
 * labels and rich text come back through onActivityResult. On submit, the current mode chooses one
 * of three presenter calls, and the edited fields are sent to it. Poster images are compressed
 * with Luban and uploaded through OSSUtil, and the returned URL replaces imagesUrl.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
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
import com.tallalia.amazingcircle.event.EditEventSuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.CreateActivityContract
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.presenter.CreateActivityPresenter
import com.tallalia.amazingcircle.richtext.RichTextActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_create_event.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban

/**
 * 编辑社群下面的活动
 */
class EditActivityActivity : BaseActivity(), CreateActivityContract.View, View.OnClickListener {
    /**
     * Returning true makes the base activity register this screen with EventBus, which is how
     * messageEvent receives CommunityInfoEvent updates.
     */
    override fun useEventBus(): Boolean = true
    /**
     * Created in start() and used with !! when a poster image comes back in onActivityResult, so
     * start() must have run before any image result arrives. It is cleared in onDestroy, which
     * drops the compression subscription.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * Upper bound for the poster picker. Together with selImageList it sets how many more images
     * the picker may return.
     */
    internal val maxImgCount = 1
    /**
     * Holds the most recent list returned by the image picker. Only its first item is shown,
     * compressed and uploaded.
     */
    internal var images: ArrayList<ImageItem>? = null
    private var imagePicker: ImagePicker? = null
    private var myOptions: RequestOptions? = null
    /**
     * Gathers every picked image for the life of the screen. Its size is subtracted from
     * maxImgCount each time the picker opens, so the limit goes down once an image has been
     * chosen.
     */
    private var selImageList: ArrayList<ImageItem> = ArrayList()
    private var token: String by Preference("token", "")
    override fun attachLayoutRes(): Int = R.layout.activity_create_event
    /**
     * Created lazily on first use. initView attaches this activity as its view before start()
     * sends the first request, so results can be delivered back.
     */
    private val mPresenter by lazy { CreateActivityPresenter() }
    /**
     * Built again on every tap of the deadline row. Each new picker gets a date range based on the
     * begin and end times current at that moment.
     */
    private var pvTime: TimePickerView? = null
    private var groupId = 0//与社群绑定之时所需
    private var isMaster: Int = 0 //当前用户是否具有权限 1（具有权限） 0 （不具有权限）
    /**
     * Remote poster URL that is sent at submit. It comes from the loaded detail and is replaced by
     * an OSS upload result or by the presenter's uploadSuccess; when no new image is picked, the
     * loaded URL is sent again.
     */
    private var imagesUrl = ""//上传图片返回的地址
    private var content = ""//富文本内容
    /**
     * Begin and end are kept as strings, in the format passed to CommonUtil.mills2Date. The
     * calendar result sets endTime equal to beginTime for a single-day event.
     */
    private var beginTime = ""//开始日期
    private var endTime = ""//结束日期
    /**
     * Set from the detail's deadtime, or by the deadline picker as the chosen date's milliseconds
     * divided by 1000.
     */
    private var deadTime = ""//截止日期
    private var schedule = ""//日程安排
    /**
     * Filled from the detail's maxnum and overwritten at submit when the person field has text. It
     * is sent by the stable and ticket submit calls.
     */
    private var person = 0//稳定状态的活动人数
    /**
     * Only filled at submit in mode 3, from the min and max fields with the 人 suffix removed.
     */
    private var maxnum = 0//动态的最多人数
    private var minnum = 0//动态的最少人数
    private var roomsList = ""//房间详情（酒店活动）
    private var foodPrice = ""//餐食详情（酒店活动）
    private var ticketList = ""//票种列表单价（酒店活动）
    private var contactName = ""//联系方式 姓名
    private var contactPhone = ""//联系方式 手机号
    private var roomtimes = ""//押金有效天数
    private var address = ""//详细地址
    private var latitude = ""//纬度
    private var longtitude = ""//经度
    /**
     * Mirrors the toggle: on gives 1 and off gives 2. loadDetailInfo sets it from the saved event
     * first.
     */
    private var type: Int = 2//活动公开范围
    private var is_group_audit = 0//是否取消活动审核机制
    private var isfree = 1//0:非居住类 1:居住类
    /**
     * Stays "0" when the detail price is "0", because the price field is then left empty and
     * submit only reads it when it has text.
     */
    private var price = "0"//稳定单价
    private var fixfee = ""//动态活动固定费用
    private var perflowfee = ""//动态活动流量费用
    private var perprofit = ""//动态活动收益点
    private var eventTypeId = ""//活动标签id
    private var eventTypeName = ""//活动标签name
    /**
     * Stays -1 unless the launching intent carries message_id. It is used both for the detail
     * request and for every edit call.
     */
    private var messageId = -1
    /**
     * Set from the loaded detail and changed by the mode buttons. The submit branch uses it to
     * choose between editEvent, editEventWithDynamic and editTicketsEvent.
     */
    private var mode: Int = 2//活动模式：1：限免 2：稳定 3：动态 4：票种

    /**
     * Created only when first needed, then shown and hidden by the presenter's showLoading and
     * hideLoading.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "发布中...") }

    override
    /**
     * Dismisses the wait dialog when the screen pauses, so it does not stay shown while another
     * activity, such as a child picker, is in front.
     */
    fun onPause() {
        super.onPause()
        mDialog.dismiss()
    }

    /**
     * Attaches the shared click handler to the controls that are always active. The ticket,
     * contact and extra-cost rows get listeners later, in loadDetailInfo, and only if the event
     * has not been applied for.
     */
    override fun initData() {
        // The form layout is shared with event creation, so this screen shows the broadcast row
        // and hides the remaining-time label.
        ll_broadcast.visibility = View.VISIBLE
        tv_left_time.visibility = View.GONE
        initImagePicker()
        bt_stable.setOnClickListener(this)
        bt_tickets.setOnClickListener(this)
        bt_dynamic.setOnClickListener(this)
        iv_pro.setOnClickListener(this)
        iv_cancel.setOnClickListener(this)
        iv_poster.setOnClickListener(this)
        rl_date.setOnClickListener(this)
        rl_date_end.setOnClickListener(this)
        rl_address.setOnClickListener(this)
        tv_richtext.setOnClickListener(this)
        rl_schedule.setOnClickListener(this)
        ll_eventType.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).navigationBarColor(R.color.white).statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f)
                .init()
        mPresenter.attachView(this)
        // The poster uses the screen width minus 35dp and a 16:9 height, with integer division.
        // For example, a width of 1045 px gives 1045 * 9 / 16 = 587 px.
        val mWidth: Int = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(35f)//海报宽
        val mHeight: Int = mWidth * 9 / 16 //海报高
        val bannerParams: RelativeLayout.LayoutParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        bannerParams.width = mWidth
        bannerParams.height = mHeight
        iv_poster.layoutParams = bannerParams

        //创建请求参数
        myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))

        // LengthFilter keeps typed or pasted titles to 64 characters. The watcher trims from
        // position 64 to the cursor if longer text still gets through.
        et_title.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(64)))
        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 64) {
                    s.delete(64, et_title.getSelectionEnd())
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {
                // Shows the live length against the limit; for example, a 10-character title reads
                // 10/64.
                tv_number.text = "${s?.length}/64"
            }
        })

        // Changing the toggle only rewrites type. The value is read when the form is submitted.
        toggle.setOnToggleChanged({
            type = if (it) {
                1
            } else {
                2
            }
        })

        //活动价格输入框的单位显示
        et_unit_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {
                if (s?.length!! > 0) {
                    tv_unit_price.visibility = View.VISIBLE
                    et_unit_price.hint = ""
                } else {
                    et_unit_price.hint = "请输入单价"
                    tv_unit_price.visibility = View.INVISIBLE
                }
            }
        })

        //活动人数输入框单位的显示
        et_unit_person.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {
                if (s?.length!! > 0) {
                    tv_unit_people.visibility = View.VISIBLE
                    tv_unit_people.text = "人"
                } else {
                    tv_unit_people.visibility = View.INVISIBLE
                    tv_unit_people.text = ""
                }
            }
        })

        //动态活动固定费用
        et_dynamic_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var fixfee = 0.0
                var perflowfee = 0.0
                var perprofit = 0.0
                var minNum = 1
                var maxNum = 1
                // Empty or unparsable amounts count as 0.0, and empty min and max counts default
                // to 1. The counts are parsed with toInt after the 人 suffix is removed.
                if (s.toString().length > 0) {
                    fixfee = s.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_flow_price.text.toString().length > 0) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_dynamic_profit.text.toString().length > 0) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_min_number.text.toString().length > 0) {
                    minNum = et_min_number.text.toString().replace("人", "").toInt()
                }
                if (et_max_number.text.toString().length > 0) {
                    maxNum = et_max_number.text.toString().replace("人", "").toInt()
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                // With only the min count set, the first figure is the full fixed fee plus the
                // fees, and the second is the fee split by the min count. Example: fixed 100, flow
                // 5, profit 3, min 2 gives ¥108.0 - ¥58.0.
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                // With both counts set, the low end divides the fixed fee by the max count and the
                // high end by the min count, each rounded to two decimals. Example: fixed 100,
                // flow 5, profit 3, min 2, max 10 gives 10.00+5+3 and 50.00+5+3, shown as ¥18.0 -
                // ¥58.0.
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }

            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {
                // Same hint and unit-label switch as the unit price field, here for the fixed-fee
                // amount.
                if (s?.length!! > 0) {
                    tv_dynamic_price.visibility = View.VISIBLE
                    et_dynamic_price.hint = ""
                } else {
                    et_dynamic_price.hint = "输入金额"
                    tv_dynamic_price.visibility = View.INVISIBLE
                }
            }
        })

        //动态活动流量费用
        et_flow_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var fixfee = 0.0
                var perflowfee = 0.0
                var perprofit = 0.0
                var minNum = 1
                var maxNum = 1
                if (s.toString().length > 0) {
                    perflowfee = s.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_dynamic_price.text.toString().length > 0) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_dynamic_profit.text.toString().length > 0) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_min_number.text.toString().length > 0) {
                    minNum = et_min_number.text.toString().replace("人", "").toInt()
                }
                if (et_max_number.text.toString().length > 0) {
                    maxNum = et_max_number.text.toString().replace("人", "").toInt()
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }

            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {
                if (s?.length!! > 0) {
                    tv_flow_price.visibility = View.VISIBLE
                    et_flow_price.hint = ""
                } else {
                    et_flow_price.hint = "输入金额"
                    tv_flow_price.visibility = View.INVISIBLE
                }
            }
        })
        //动态活动收益点
        et_dynamic_profit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var fixfee = 0.0
                var perflowfee = 0.0
                var perprofit = 0.0
                var minNum = 1
                var maxNum = 1
                if (s.toString().length > 0) {
                    perprofit = s.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_dynamic_price.text.toString().length > 0) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_flow_price.text.toString().length > 0) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_min_number.text.toString().length > 0) {
                    minNum = et_min_number.text.toString().replace("人", "").toInt()
                }
                if (et_max_number.text.toString().length > 0) {
                    maxNum = et_max_number.text.toString().replace("人", "").toInt()
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {
                if (s?.length!! > 0) {
                    tv_dynamic_profit.visibility = View.VISIBLE
                    et_dynamic_profit.hint = ""
                } else {
                    et_dynamic_profit.hint = "输入金额"
                    tv_dynamic_profit.visibility = View.INVISIBLE
                }
            }
        })
        //最小人数
        et_min_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var fixfee = 0.0
                var perflowfee = 0.0
                var perprofit = 0.0
                var minNum: Double = 1.0
                var maxNum: Double = 1.0
                if (s.toString().length > 1) {
                    // If a count longer than one character starts with 0, the 0 becomes 1. For
                    // example, 05 turns into 15. Editing the Editable fires this watcher again
                    // with the new text, and a lone 0 is left unchanged.
                    if (s.toString().startsWith("0")) {
                        s?.replace(0, 1, "1");
                    }
                }

                // The 人 suffix is removed before the length check, so text that is only the suffix
                // keeps the default of 1.0.
                if (s.toString().replace("人", "").length > 0) {
                    minNum = s.toString().replace("人", "").toDouble()
                }
                if (et_max_number.text.toString().length > 0) {
                    maxNum = et_max_number.text.toString().replace("人", "").toDouble()
                }
                if (et_dynamic_price.text.toString().length > 0) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_flow_price.text.toString().length > 0) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_dynamic_profit.text.toString().length > 0) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {

            }
        })
        //最大人数
        et_max_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var fixfee = 0.0
                var perflowfee = 0.0
                var perprofit = 0.0
                var minNum: Double = 1.0
                var maxNum: Double = 1.0
                if (s.toString().length > 1) {
                    if (s.toString().startsWith("0")) {
                        s?.replace(0, 1, "1");
                    }
                }

                if (s.toString().replace("人", "").length > 0) {
                    maxNum = s.toString().replace("人", "").toDouble()
                }
                if (et_min_number.text.toString().length > 0) {
                    minNum = et_min_number.text.toString().replace("人", "").toDouble()
                }
                if (et_dynamic_price.text.toString().length > 0) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_flow_price.text.toString().length > 0) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_dynamic_profit.text.toString().length > 0) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥${fixfee + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${fixfee + perflowfee + perprofit}"
                }
                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥${String.format("%.2f", fixfee / maxNum).toDouble() + perflowfee + perprofit} - ¥${String.format("%.2f", fixfee / minNum).toDouble() + perflowfee + perprofit}"
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
            ) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
            ) {

            }
        })

        //单价输入限制
        val inputFilter: InputFilter = InputFilter { source, _, _, dest, _, _ ->
            val text = dest.toString()
            if (text.contains(".") && text.length - text.indexOf(".") > 2 && source.isNotEmpty()) "" else null
        }
        val inputFilters: Array<InputFilter> = arrayOf(inputFilter)
        et_unit_price.filters = inputFilters
    }

    /**
     * Runs after initView, so the presenter is already attached. It creates the disposable
     * container needed by the image flow and then requests the event detail.
     */
    override fun start() {
        tv_title.text = "编辑活动"
        mDisposable = CompositeDisposable()
        messageId = intent.getIntExtra("message_id", -1)
        // With no message_id extra, the request goes out with -1.
        mPresenter.getDetailInfo(messageId)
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

    override fun loadPoster(mBean: GroupPosterBean.DataBean) {
    }

    /**
     * Fills the form from the saved event and copies the values into the fields that submit reads,
     * so untouched values are sent back unchanged. The mode chooser row is hidden, which leaves
     * the buttons as the only way to switch mode.
     */
    override fun loadDetailInfo(mBean: EventDetailBean.DataBean) {
        rl_choose.visibility = View.GONE// 选择模式
        mode = mBean.mode
        // Once isapplied is 1, the price, person and dynamic fee and count fields are disabled,
        // and the stable and dynamic buttons stop reacting to clicks.
        if (mBean.isapplied == 1) { //为1时价格与人数相关设置不可修改
            et_unit_price.isFocusable = false
            et_unit_price.isFocusableInTouchMode = false
            et_unit_price.isEnabled = false
            et_unit_person.isFocusable = false
            et_unit_person.isFocusableInTouchMode = false
            et_unit_person.isEnabled = false
            bt_stable.isClickable = false
            bt_dynamic.isClickable = false
            et_dynamic_price.isFocusable = false
            et_dynamic_price.isFocusableInTouchMode = false
            et_dynamic_price.isEnabled = false
            et_flow_price.isFocusable = false
            et_flow_price.isFocusableInTouchMode = false
            et_flow_price.isEnabled = false
            et_min_number.isFocusable = false
            et_min_number.isFocusableInTouchMode = false
            et_min_number.isEnabled = false
            et_max_number.isFocusable = false
            et_max_number.isFocusableInTouchMode = false
            et_max_number.isEnabled = false
            et_dynamic_profit.isFocusable = false
            et_dynamic_profit.isFocusableInTouchMode = false
            et_dynamic_profit.isEnabled = false
        } else {
            //票种
            ll_tickets_price.setOnClickListener(this)
            //联系方式
            tv_contacts.setOnClickListener(this)
            //住宿附加费用
            ll_stable_others.setOnClickListener(this)
        }

        // Only the first image is used as the poster. The stored URL is shown as-is, and the
        // rounded options are not applied.
        if (mBean.images.size > 0) {
            imagesUrl = mBean.images[0].url
            GlideApp.with(this)
                    .load("" + imagesUrl)
                    .into(iv_poster)
        }
        et_title.setText(mBean.title)
        beginTime = "" + mBean.begintime
        endTime = "" + mBean.endtime
        // Equal begin and end values mean a single-day event, shown as one date, for example
        // 2020/05/01, instead of a range.
        if (beginTime == endTime) {
            tv_time.setText(CommonUtil.mills2Date(beginTime, "yyyy/MM/dd"));
        } else {
            tv_time.setText(CommonUtil.mills2Date(beginTime, "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(endTime, "yyyy/MM/dd"))
        }
        address = mBean.address
        tv_address.text = address
        latitude = mBean.lat
        longtitude = mBean.lng
        // The string is kept in price. The field is left empty when the value is "0", so a zero
        // price shows the hint, and submit sends "0" unless a price is typed.
        price = mBean.price.toString()
        if (mBean.price == "0") {
            et_unit_price.setText("")
        } else {
            et_unit_price.setText(price)
        }
        // In stable mode the detail's maxnum is the participant count. The dynamic branch reads
        // the same maxnum for its max field.
        person = mBean.maxnum
        et_unit_person.setText(person.toString())
        deadTime = "" + mBean.deadtime
        tv_time_end.text = CommonUtil.mills2Date(deadTime, "yyyy/MM/dd HH:mm")
        content = mBean.content
        tv_name.setText(mBean.labels)
        groupId = mBean.group_id
        foodPrice = mBean.mprice
        // Room details are stored back as JSON, the same form the extra-cost screen receives and
        // returns.
        roomsList = Gson().toJson(mBean.rooms)
        contactName = mBean.contactname//联系方式
        contactPhone = mBean.contactmobile
        roomtimes = mBean.roomtimes
        isfree = mBean.isfree
        // The saved label ids are kept so submit resends them, even though no label name is shown
        // here. tv_name receives the labels text instead.
        eventTypeId = mBean.group_label_ids
        is_group_audit = mBean.is_group_audit
        isMaster = mBean.ismaster
        // The toggle shows the saved scope, so an unchanged toggle submits it again.
        type = mBean.type
        if (type == 1) {
            toggle.toggleOn()
        } else {
            toggle.toggleOff()
        }
        Logger.e("当前mode:: ${mode}")
        // Applies the same button colours and row visibility that the mode buttons in onClick use.
        // Only modes 2, 3 and 4 have a branch; any other mode keeps the layout's default
        // visibility.
        when (mode) {
            2 -> {//稳定
                bt_stable.setTextColor(resources.getColor(R.color.white))
                bt_dynamic.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.setTextColor(resources.getColor(R.color.purple))
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                ll_stable_price.visibility = View.VISIBLE//稳定后的金额
                ll_stable_person.visibility = View.VISIBLE//稳定后人数
                ll_tickets_price.visibility = View.GONE//票种的具体单价
                ll_dynamic_price.visibility = View.GONE//动态固定后的金额
                ll_flow_price.visibility = View.GONE//动态流量价
                ll_dynamic_person.visibility = View.GONE//动态人数
                ll_dynamic_profit.visibility = View.GONE//动态收益点
                ll_dynamic_endprice.visibility = View.GONE//动态最终价格

            }

            3 -> {//动态
                bt_dynamic.setTextColor(resources.getColor(R.color.white))
                bt_stable.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.setTextColor(resources.getColor(R.color.purple))
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_dynamic_price.visibility = View.VISIBLE//固定价
                ll_flow_price.visibility = View.VISIBLE//流量价
                ll_dynamic_person.visibility = View.VISIBLE//动态人数
                ll_dynamic_profit.visibility = View.VISIBLE//收益点
                ll_dynamic_endprice.visibility = View.VISIBLE//最终价格
                ll_stable_price.visibility = View.GONE//稳定后的金额

                ll_stable_person.visibility = View.GONE//稳定后人数
                ll_tickets_price.visibility = View.GONE//票种金额详情
                //动态的
                tv_dynamic_price.visibility = View.VISIBLE
                tv_flow_price.visibility = View.VISIBLE
                tv_dynamic_profit.visibility = View.VISIBLE
                tv_dynamic_price.visibility = View.VISIBLE
                // Setting these texts fires the dynamic watchers, so tv_dynamic_endprice is
                // recomputed from the loaded values without any extra call.
                et_dynamic_price.setText(mBean.fixfee)
                et_flow_price.setText(mBean.perflowfee)
                et_min_number.setText("" + mBean.minnum)
                et_max_number.setText("" + mBean.maxnum)
                et_dynamic_profit.setText(mBean.perprofit)

            }

            4 -> {//票种
                bt_tickets.setTextColor(resources.getColor(R.color.white))
                bt_stable.setTextColor(resources.getColor(R.color.purple))
                bt_dynamic.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_stable_price.visibility = View.GONE//稳定后的金额
                ll_tickets_price.visibility = View.VISIBLE//票种的具体单价
                ll_stable_person.visibility = View.VISIBLE//稳定后人数
                ll_dynamic_price.visibility = View.GONE//动态固定后的金额
                ll_flow_price.visibility = View.GONE//动态流量价
                ll_dynamic_person.visibility = View.GONE//动态人数
                ll_dynamic_profit.visibility = View.GONE//动态收益点
                ll_dynamic_endprice.visibility = View.GONE//动态最终价格
                // The ticket list is kept as JSON so it can be passed to the ticket price screen
                // and sent by editTicketsEvent.
                ticketList = Gson().toJson(mBean.tickets)
                // A maxnum of 0 means the person field is left blank, so it shows its hint instead
                // of 0.
                if (mBean.maxnum == 0) {
                    et_unit_person.setText("")
                }
            }
        }
        // Backslashes are removed from the stored schedule JSON before it is kept for the schedule
        // screen and for submit.
        schedule = mBean.schedule_json.replace("\\", "")

    }

    /**
     * Posts both refresh events so other screens can reload, then closes this editor. The status
     * and url arguments are not read.
     */
    override fun submitSuccess(status: Int, url: String) {
        EventBus.getDefault().post(RefreshEvent())
        EventBus.getDefault().post(EditEventSuccessAndRefreshEvent())
        finish()
    }

    /**
     * 服务升级
     */
    override fun serviceUpdateDialog(msg: String) {
        // Builds a centred, dismissable dialog from the service-upgrade layout. The update icon
        // opens the web page with type 4, and the close icon dismisses the dialog.
        val view: View = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo = view.findViewById<TextView>(R.id.tv_info)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_finish)
        val ivUpdate = view.findViewById<ImageView>(R.id.iv_update)
        tvInfo.text = msg
        ivUpdate.setOnClickListener {
            startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
        }
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        // Detaches the inflated view from any parent before it becomes the dialog's content. A
        // view that still has a parent cannot be added to a new one.
        CommonUtil.removeSelfFromParent(view)
        //将布局设置给Dialog
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        //获取窗口对象
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()//显示对话框

        ivFinish.setOnClickListener {
            dialog.dismiss()
        }


    }

    /**
     * Takes the first returned address as the poster URL. An empty list leaves the current URL
     * unchanged.
     */
    override fun uploadSuccess(list: MutableList<String>) {
        //地址
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
        }
    }

    /**
     * Single handler for every registered control. Mode buttons change the mode and layout, submit
     * sends the edit, and most rows open a child screen whose request code matches a resultCode
     * branch in onActivityResult.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> {
                finish()
            }
            // Offers camera or gallery. Both open ImageGridActivity with request 100, which is the
            // request code the image result branch checks.
            R.id.iv_poster -> {
                //修改或上传图片
                ActionSheetDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    //拍照
                                    ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                    val intent = Intent(this@EditActivityActivity, ImageGridActivity::class.java)
                                    intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true)
                                    startActivityForResult(intent, 100)
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                //选择相册
                                ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                val intent = Intent(this@EditActivityActivity, ImageGridActivity::class.java)
                                startActivityForResult(intent, 100)
                            }
                        })
                        .show()

            }
            R.id.bt_stable -> {
                // Switching to stable shows the single price and person rows and hides the ticket
                // and dynamic rows. Values already typed in hidden fields stay in place.
                mode = 2
                //稳定
                bt_stable.setTextColor(resources.getColor(R.color.white))
                bt_dynamic.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.setTextColor(resources.getColor(R.color.purple))
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                ll_stable_price.visibility = View.VISIBLE//稳定后的金额
                ll_stable_person.visibility = View.VISIBLE//稳定后人数
                ll_tickets_price.visibility = View.GONE//票种的具体单价
                ll_dynamic_price.visibility = View.GONE//动态固定后的金额
                ll_flow_price.visibility = View.GONE//动态流量价
                ll_dynamic_person.visibility = View.GONE//动态人数
                ll_dynamic_profit.visibility = View.GONE//动态收益点
                ll_dynamic_endprice.visibility = View.GONE//动态最终价格

            }

            R.id.bt_dynamic -> {
                mode = 3
                //动态
                bt_dynamic.setTextColor(resources.getColor(R.color.white))
                bt_stable.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.setTextColor(resources.getColor(R.color.purple))
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_dynamic_price.visibility = View.VISIBLE//固定价
                ll_flow_price.visibility = View.VISIBLE//流量价
                ll_dynamic_person.visibility = View.VISIBLE//动态人数
                ll_dynamic_profit.visibility = View.VISIBLE//收益点
                ll_dynamic_endprice.visibility = View.VISIBLE//最终价格
                ll_stable_price.visibility = View.GONE//稳定后的金额
                ll_stable_person.visibility = View.GONE//稳定后人数
                ll_tickets_price.visibility = View.GONE//票种金额详情

            }

            R.id.bt_tickets -> {
                mode = 4
                //票种
                bt_tickets.setTextColor(resources.getColor(R.color.white))
                bt_stable.setTextColor(resources.getColor(R.color.purple))
                bt_dynamic.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_stable_price.visibility = View.GONE//稳定后的金额
                ll_tickets_price.visibility = View.VISIBLE//票种的具体单价
                ll_stable_person.visibility = View.VISIBLE//稳定后人数
                ll_dynamic_price.visibility = View.GONE//动态固定后的金额
                ll_flow_price.visibility = View.GONE//动态流量价
                ll_dynamic_person.visibility = View.GONE//动态人数
                ll_dynamic_profit.visibility = View.GONE//动态收益点
                ll_dynamic_endprice.visibility = View.GONE//动态最终价格

            }
            // Reads the shared price and person fields only when they have text; otherwise the
            // values loaded from the detail are kept. It then calls the presenter method that
            // matches the current mode. Any other mode value sends nothing.
            R.id.tv_submit -> {
                //按活动模式提交编辑后的活动
                if (et_unit_price.text.isNotEmpty()) {
                    price = et_unit_price.text.toString()
                }
                if (et_unit_person.text.isNotEmpty()) {
                    // Person text is parsed as a whole number before any mode is checked.
                    person = et_unit_person.text.toString().toInt()
                }
                when (mode) {
                    // Mode 1 is handled like mode 2, so an event loaded with mode 1 is saved
                    // through editEvent with the single price and person.
                    1, 2 -> {
                        mPresenter.editEvent(messageId, imagesUrl, et_title.text.toString(), beginTime,
                                endTime, deadTime, address, longtitude, latitude, mode, price, person, content,
                                schedule, type, groupId.toString(), 2, foodPrice, roomsList, contactName,
                                contactPhone, eventTypeId, is_group_audit)
                    }

                    // The fee and profit fields are sent as raw strings. The counts keep their
                    // previous values, 0 at first, when their fields are empty.
                    3 -> {
                        fixfee = et_dynamic_price.text.toString()//固定价格
                        perflowfee = et_flow_price.text.toString()//流量价
                        if (et_min_number.text.toString().length > 0) {
                            minnum = et_min_number.text.toString().replace("人", "").toInt()
                        }
                        if (et_max_number.text.toString().length > 0) {
                            maxnum = et_max_number.text.toString().replace("人", "").toInt()
                        }
                        perprofit = et_dynamic_profit.text.toString()//收益点
                        mPresenter.editEventWithDynamic(messageId, imagesUrl, et_title.text.toString(), beginTime,
                                endTime, deadTime, address, longtitude, latitude, mode, fixfee, perflowfee, minnum, maxnum, perprofit,
                                price, content, schedule, type, groupId.toString(), 2, foodPrice, roomsList, contactName,
                                contactPhone, eventTypeId, is_group_audit)
                    }
                    // Ticket mode sends the JSON ticket list and isfree in place of a single
                    // price.
                    4 -> {
                        mPresenter.editTicketsEvent(messageId, imagesUrl, et_title.text.toString(), beginTime,
                                endTime, deadTime, address, longtitude, latitude, mode, ticketList, person, content,
                                schedule, type, groupId.toString(), 2, foodPrice, roomsList, contactName,
                                contactPhone, isfree, eventTypeId, is_group_audit)
                    }
                }

            }
            R.id.ll_community -> {
                //选择社群
                startActivity(Intent(this, ChooseCommunityActivity::class.java))
            }
            // A label can only be chosen after groupId is known, from the loaded detail or a
            // CommunityInfoEvent. The group id is passed to EventTypeActivity.
            R.id.ll_eventType -> {
                //活动标签
                if (groupId == 0) {
                    showToast("请先选择发送的社群")
                    return
                }
                startActivityForResult(Intent(this, EventTypeActivity::class.java).putExtra("groupId", groupId), 9)
            }
            R.id.tv_contacts -> {
                //联系方式
                startActivityForResult(Intent(this, ContactsActivity::class.java).putExtra("contactName", contactName).putExtra("contactPhone", contactPhone), 8)
            }
            R.id.tv_richtext -> {
                //富文本编辑
                startActivityForResult(Intent(this, RichTextActivity::class.java).putExtra("content", content), 3)
            }
            R.id.ll_tickets_price -> {
                //票种相关
                startActivityForResult(Intent(this, TicketPriceSettingActivity::class.java).putExtra("ticketList", ticketList), 7)
            }
            R.id.ll_stable_others -> {
                //住宿费用
                startActivityForResult(Intent(this, AdditionalCostActivity::class.java).putExtra("roomsList", roomsList).putExtra("foodPrice", foodPrice), 6)
            }
            R.id.iv_pro -> {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 3))
            }
            R.id.rl_date -> {
                //日期选择
                if (beginTime.isNotEmpty()) {
                    // When dates are already set, the user must confirm first. Confirming clears
                    // schedule before the calendar opens, because the schedule depends on the date
                    // range.
                    DialogUtil.getConfirmDialog(this, "如修改时间，需要重新填写行程规划的内容~", DialogInterface.OnClickListener { dialog, which ->
                        schedule = ""
                        startActivityForResult(Intent(this, CalendarRangeTypeActivity::class.java), 1)
                    })
                            .show()
                } else {
                    startActivityForResult(Intent(this, CalendarRangeTypeActivity::class.java), 1)
                }

            }
            // The location picker opens only after coarse location permission is granted. The
            // current coordinates are passed so it can start from the saved place.
            R.id.rl_address -> {
                //地址选择
                RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(object : Consumer<Boolean> {
                            @Throws(Exception::class)
                            override fun accept(granted: Boolean) {
                                if (granted) {
                                    startActivityForResult(Intent(this@EditActivityActivity, LocationActivity::class.java).putExtra("lat", latitude).putExtra("lng", longtitude), 2)
                                } else {
                                    showToast("暂未授权")
                                }
                            }
                        }, Consumer<Throwable> { it.printStackTrace() })
            }
            // The schedule screen needs the date range, so it is blocked until beginTime is set.
            // Address and coordinates are passed as well.
            R.id.rl_schedule -> {
                //行程安排
                if (beginTime.isEmpty()) {
                    showToast("请先选择日期")
                    return
                }
                startActivityForResult(Intent(this, ScheduleActivity::class.java)
                        .putExtra("beginTime", beginTime)
                        .putExtra("endTime", endTime)
                        .putExtra("address", address)
                        .putExtra("latitude", latitude)
                        .putExtra("longtitude", longtitude)
                        .putExtra("schedule", schedule), 4)
            }
            // The deadline can only be picked once the event dates are known, because they bound
            // the picker's range.
            R.id.rl_date_end -> {
                if (beginTime.isEmpty()) {
                    showToast("请先选择活动日期")
                    return
                }
                //活动截止日期
                val selectedDate = Calendar.getInstance()//系统当前时间
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                val startDateStr = beginTime
                val endDateStr = endTime
                // Calendar months count from zero, so the parsed month is reduced by one; for
                // example, 05 becomes 4.
                startDate.set(CommonUtil.mills2Date(startDateStr, "yyyy").toInt(), CommonUtil.mills2Date(startDateStr, "MM").toInt() - 1, CommonUtil.mills2Date(startDateStr, "dd").toInt())
                endDate.set(CommonUtil.mills2Date(endDateStr, "yyyy").toInt(), CommonUtil.mills2Date(endDateStr, "MM").toInt() - 1, CommonUtil.mills2Date(endDateStr, "dd").toInt())
                if (deadTime.isNotEmpty()) {
                    selectedDate.set(CommonUtil.mills2Date(deadTime, "yyyy").toInt(), CommonUtil.mills2Date(deadTime, "MM").toInt() - 1, CommonUtil.mills2Date(deadTime, "dd").toInt())
                }
                // The chosen date is stored as whole seconds, date.time / 1000, and shown in the
                // same yyyy/MM/dd HH:mm format used on load.
                pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    deadTime = "" + date.time / 1000
                    tv_time_end.text = CommonUtil.mills2Date(deadTime, "yyyy/MM/dd HH:mm")
                }).setType(booleanArrayOf(true, true, true, true, true, false))
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleSize(20)
                        .setTitleText("截止时间")
                        .setOutSideCancelable(true)
                        .isCyclic(false)
                        .setTitleColor(resources.getColor(R.color.purple))
                        .setSubmitColor(resources.getColor(R.color.purple))
                        .setCancelColor(resources.getColor(R.color.purple))
                        .setTitleBgColor(resources.getColor(R.color.white))
                        .setBgColor(resources.getColor(R.color.white))
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false)
                        .isDialog(false)
                        .setGravity(Gravity.BOTTOM)//设置时间选择器的位置
                        .build()
                pvTime!!.show()
            }
        }

    }

    /**
     * Applies the poster settings to the ImagePicker instance: single selection, crop enabled,
     * rectangle style. The crop box and output both use the screen width and a 9/16 height.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()//设置图片加载器
        imagePicker?.isShowCamera = true
        imagePicker?.isCrop = true
        imagePicker?.isSaveRectangle = true
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = maxImgCount
        imagePicker?.style = CropImageView.Style.RECTANGLE
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!
        // The width is divided by 16 before multiplying by 9, so 1080 px gives 67 * 9 = 603 px,
        // not the 607 px that the poster layout's order of operations would give.
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!! / 16 * 9
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!! / 16 * 9
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            7 -> {
                ticketList = data?.getStringExtra("ticketList") ?: ""
            }
            6 -> {
                roomsList = data?.getStringExtra("roomsList") ?: ""
                foodPrice = data?.getStringExtra("foodPrice") ?: ""
            }
            4 -> {
                schedule = data?.getStringExtra("schedule") ?: ""
            }
            8 -> {
                contactName = data?.getStringExtra("contactName") ?: ""
                contactPhone = data?.getStringExtra("contactPhone") ?: ""
            }
            9 -> {
                eventTypeId = data?.getStringExtra("eventTypeId") ?: ""
                eventTypeName = data?.getStringExtra("eventTypeName") ?: ""
                tv_eventType.text = eventTypeName
            }
            // The calendar returns begin and end strings. An end of "0" stands for a single day,
            // so endTime copies beginTime and one date is shown.
            1 -> {
                beginTime = data?.getStringExtra("begintime") ?: ""
                endTime = data?.getStringExtra("endtime") ?: ""
                if (endTime == "0") {
                    endTime = beginTime
                    tv_time.setText(CommonUtil.mills2Date(beginTime, "yyyy/MM/dd"));
                } else {
                    tv_time.setText(CommonUtil.mills2Date(beginTime, "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(endTime, "yyyy/MM/dd"))
                }
            }
            2 -> {
                address = data?.getStringExtra("address") ?: ""
                // Missing extras become -1.0 before toString, so -1.0 is stored. With no Intent at
                // all the safe call yields null, and the stored text becomes null.
                latitude = (data?.getDoubleExtra("latitude", -1.0)).toString()
                longtitude = (data?.getDoubleExtra("longtitude", -1.0)).toString()
                tv_address.text = address
            }
            3 -> {
                //富文本
                content = data?.getStringExtra("content") ?: ""
                // The image picker settings are applied again after the rich-text editor returns,
                // so the next poster pick again uses single-image cropping.
                initImagePicker()
            }
            ImagePicker.RESULT_CODE_ITEMS -> {
                //图片选择返回
                if (data != null && requestCode == 100) {
                    images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    if (images != null) {
                        selImageList.addAll(images!!)
                        GlideApp.with(this)
                                .load(images!![0].path)
                                .apply(myOptions!!)
                                .into(iv_poster)
                        // Compresses the picked file with Luban on the io scheduler into
                        // FileUtil.getPath(). On success the item's path is replaced with the
                        // compressed file. Errors are printed and end the stream without a value,
                        // so the path stays as picked.
                        mDisposable!!.add(
                                Flowable.just(images!![0].path)
                                        .observeOn(Schedulers.io())
                                        .map<List<File>>(Function<String, List<File>> { list -> Luban.with(this@EditActivityActivity).setTargetDir(FileUtil.getPath()).load(list).get() })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnError { it.printStackTrace() }
                                        .onErrorResumeNext(Flowable.empty<List<File>>())
                                        .subscribe { list ->
                                            images!![0].path = list[0].absolutePath
                                        })
                        //上传图片
                        var ossUtil = OSSUtil()
                        // The upload reads images[0].path when this line runs, which is right
                        // after the compression was subscribed. The compressed path is written
                        // back only when the Flowable emits.
                        ossUtil.uploadOSS(this, images!![0].path)
                        // The success listener is attached after uploadOSS is called. Each
                        // successful upload replaces imagesUrl with the returned address.
                        ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                            override fun onUploadSuccess(it: String) {
                                imagesUrl = it
                            }
                        })
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        tv_name.text = event.groupName
        groupId = event.groupId
        isMaster = event.ismaster
        // For a user without the master flag, the scope toggle is turned off whenever a community
        // event arrives.
        if (isMaster != 1) {
            toggle.toggleOff()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending compression so its callback cannot write to images after the activity
        // is destroyed. mDisposable is null if start() never ran.
        mDisposable?.clear()
    }
}
