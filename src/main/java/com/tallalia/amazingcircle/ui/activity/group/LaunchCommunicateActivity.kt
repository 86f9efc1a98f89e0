/*
 * Builds and sends a publish request for a group meeting. The screen collects a cover image,
 * title, rich-text introduction, date range, sign-up deadline, stall and price plan, contact
 * details and ticket price, then sends them all in one publishMeeting call. Child screens are
 * opened with startActivityForResult, and their answers arrive in onActivityResult, which fills
 * the shared fields that the submit branch of onClick reads. The cover goes from picker to Luban
 * compression to OSS upload, whose success listener sets imagesUrl. Times are kept as strings of
 * epoch seconds and shown as text through CommonUtil.mills2Date.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.BunkInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.richtext.RichTextActivity
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.CalendarRangeTypeActivity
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
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_launch_communicate.*

import top.zibin.luban.Luban

/**
 * Acts as its own View.OnClickListener, so every row registered in initView is handled by the one
 * onClick when-block, keyed by view id.
 */
class LaunchCommunicateActivity : BaseActivity(),View.OnClickListener {
    /**
     * Read from the "groupId" extra, -1 when absent, and sent as a string with the publish
     * request.
     */
    private var group_id=0
    /**
     * Read from the "id" extra, -1 when absent; only a positive value is sent as gmid, otherwise
     * gmid is blank.
     */
    private var id=0
    /**
     * Becomes 1 only through toggle2 when isMaster is 1; every other path leaves it at 2 or resets
     * it to 2.
     */
    private var type = 2 //1为群主发布，2为用户发布

    private var introduce=""//云交会简介
    /**
     * These four money values are filled only from the stall screen's result, and they are passed
     * back to that screen unchanged so it can show the earlier entries.
     */
    private var allFee=0f //所有展地费用总和
    private var allAdFee=0f//提及的运营推广费用
    private var input=0f //成本支出
    private var income=0f//营业收入

    /**
     * Begin and end come from the calendar screen as epoch-second strings; when that screen
     * returns "0" as the end, end is set equal to begin, so a one-day event has both values the
     * same.
     */
    private var beginTime=""//开始时间
    private var endTime=""//结束时间
    /**
     * Epoch seconds, set only by the time picker opened from rl_date_end.
     */
    private var deadTime=""//报名截止时间
    private var contactName=""//联系人
    private var contactPhone=""//联系方式
    /**
     * Driven by toggle: on gives 1 and makes the price field required; off gives 2, and "0" is
     * then sent as the price.
     */
    private var isfree=1 //1为收费（需填写门票价格），2为免费
    /**
     * Read from the "isMaster" extra and decides whether toggle2 may switch type to 1.
     */
    private var isMaster=0 //是否是群主：0不是，1 是
    /**
     * These four plan strings are not read here: they come from the stall screen under keys b, s,
     * r and a and are handed back to it on the next visit.
     */
    private var bunkPlanB=""
    private var bunkPlanS=""
    private var bunkPlanR=""
    private var bunkPlanA=""
    /**
     * Serialized to JSON with Gson as the last publish argument; while it is empty, submission is
     * refused.
     */
    private var listBunk=ArrayList<BunkInfoBean>()//铺位价格列表
    private var pvTime: TimePickerView? = null

    private var token by Preference( "token","")

    /**
     * 配制加载
     */
    private var myOptions: RequestOptions? = null
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "发布中...") }

    /**
     * A single cover image; also used as the picker's select limit and as the base of the
     * remaining-slot count.
     */
    val maxImgCount = 1               //允许选择图片最大数

    private var imagePicker: ImagePicker? = null
    /**
     * Grows by each batch of picked images; the picker limit is maxImgCount minus its size.
     */
    private var selImageList =ArrayList<ImageItem>() //当前选择的所有图片

    internal var images: ArrayList<ImageItem>? = null//已选图片

    /**
     * Created in start and cleared in onDestroy; the compression chain in onActivityResult
     * dereferences it with !!, so start must have run first.
     */
    private var mDisposable: CompositeDisposable? = null
    override fun attachLayoutRes(): Int=R.layout.activity_launch_communicate


    override fun start() {
        this.mDisposable = CompositeDisposable()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true,0.2f)
            .navigationBarDarkIcon(true,0.2f)
            .init()
        initImagePicker()

        iv_cancel.setOnClickListener(this)
        tv_sure.setOnClickListener(this)
        iv_poster.setOnClickListener(this)
        rl_introduce.setOnClickListener(this)
        rl_set_price.setOnClickListener(this)
        rl_date.setOnClickListener(this)
        rl_date_end.setOnClickListener(this)
        // The poster is screen width less 35dp wide, and its height keeps 16:9 with integer
        // division: a 1045 px width gives 1045*9/16 = 587 px.
        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(35f)
        val mHeight = mWidth * 9 / 16

        val photoParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        iv_poster.layoutParams = photoParams

        // Used for the preview load in onActivityResult; it centre-crops and rounds the corners
        // with a radius argument of 5.
        myOptions = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(this, 5))
        isMaster = intent.getIntExtra("isMaster",0)
        id = intent.getIntExtra("id",-1)
        group_id = intent.getIntExtra("groupId",-1)
        val groupName = intent.getStringExtra("groupName")
        tv_name.text=groupName
        // The length filter caps input at 64 characters, and the watcher mirrors the current count
        // into tv_number as n/64.
        et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(64))
        et_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_number.text="${s?.length}/64"
            }
            override fun afterTextChanged(s: Editable?) {
                // If the text grows past 64, removes the characters from index 64 up to the
                // cursor.
                if (s!!.length > 64) {
                    s.delete(64, et_title.selectionEnd)
                }
            }
        })
        // On marks the ticket as charged (isfree 1, price required on submit); off marks it free
        // (isfree 2, price sent as "0").
        toggle.setOnToggleChanged { on ->
            if(on)isfree = 1 else isfree = 2
        }
        // Switching on sets type 1 only for a group owner; for anyone else the toggle is forced
        // back off with a toast and type stays 2.
        toggle2.setOnToggleChanged { on ->
            if(on){
                if(isMaster == 1){//是群主
                    type = 1
                }else{
                    type = 2
                    toggle2.toggleOff()
                    showToast("你不是该群群主，无法使用该功能！")
                }
            }else{
                type = 2
            }
        }
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> {
                finish()
            }
            // The checks run in a fixed order and stop at the first failure with a toast: cover
            // URL, title, introduction, begin time, deadline, stall list, contact name, contact
            // phone, then price when charged. An end time is not required.
            R.id.tv_sure -> {
                // imagesUrl stays blank until the OSS success listener sets it, so a submit made
                // while the cover is still uploading is refused here.
                if(imagesUrl == ""){
                    showToast("请添加云交会封面")
                    return
                }
                val title = et_title.text.toString()

                if(title == ""){
                    showToast("请输入云交会主题")
                    return
                }
                if(introduce == ""){
                    showToast("请输入云交会介绍")
                    return
                }
                if(beginTime == ""){
                    showToast("请选择活动时间")
                    return
                }

                if(deadTime == ""){
                    showToast("请设置截止时间")
                    return
                }

                if(listBunk .size == 0){
                    showToast("请设置铺位和价格")
                    return
                }

                contactName = et_communicate_man.text.toString()
                if(contactName==""){
                    showToast("请输入联系人姓名")
                    return
                }
                contactPhone = et_communicate_way.text.toString()

                if(contactPhone==""){
                    showToast("请输入联系人电话")
                    return
                }


                var price = et_set_price.text.toString()
                if(isfree ==1){//收费的情况
                    if(price == ""){
                        showToast("请输入云交会门票价格")
                        return
                    }
                }else{
                    price = "0"
                }

                var gmid = ""
                if(id>0){
                    gmid=id.toString()
                }

                lateinit var dateList:List<String>
                if(beginTime.isNullOrEmpty()){
                    showToast("请先选择活动日期")
                    return
                }

                // The day count sent to the server is the size of this inclusive list; with no end
                // time the range is the begin day alone, giving 1.
                dateList = if(endTime.isNullOrEmpty()){
                    getDays(CommonUtil.mills2Date(beginTime,"yyyy-MM-dd"),CommonUtil.mills2Date(beginTime,"yyyy-MM-dd"))
                }else{
                    getDays(CommonUtil.mills2Date(beginTime,"yyyy-MM-dd"),CommonUtil.mills2Date(endTime,"yyyy-MM-dd"))
                }

                // The four money values are sent as Float text, so 12.5f becomes "12.5" and 0f
                // becomes "0.0".
                val json = Gson().toJson(listBunk)
                RetrofitManager.service.publishMeeting(gmid,title,type.toString(),price,introduce,group_id.toString(),
                    imagesUrl,beginTime,endTime,deadTime,contactName,contactPhone,allFee.toString(),allAdFee.toString(),dateList.size.toString(),income.toString(),input.toString(),json)
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe(Consumer {
                        if (it.code == 0) {
                            finish()
                        } else {
                            showToast(it.msg)
                        }
                    },
                            Consumer {
                                ApiErrorHelper.handleCommonError(App.context, it)
                            })
            }
            R.id.iv_poster -> {
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    // Camera and storage permissions are requested together; only
                                    // when all are granted does the picker open straight into the
                                    // camera through the TAKE extra.
                                    RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .subscribe({ granted ->
                                                if (granted) {
                                                    val imagePicker = ImagePicker.getInstance()
                                                    // The limit is the remaining slots: maxImgCount 1
                                                    // minus the images already held.
                                                    imagePicker.setSelectLimit(maxImgCount - selImageList.size) // 选中数量限制
                                                    val intent = Intent(this, ImageGridActivity::class.java)
                                                    intent.putExtra("TAKE", true)  // 是否是直接打开相机  takePicture
                                                    startActivityForResult(intent, 100)
                                                } else {
                                                    showToast("暂未授权")
                                                }
                                            }, { Logger.e("onError :", it.toString()) }, {})


                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener {
                                    val imagePicker = ImagePicker.getInstance()
                                    imagePicker.setSelectLimit(maxImgCount - selImageList.size) // 选中数量限制
                                    val intent = Intent(this, ImageGridActivity::class.java)
                                    // Both the camera path and the gallery path use request code
                                    // 100, which the image branch of onActivityResult checks.
                                    startActivityForResult(intent, 100)

                                })
                        .show()
            }
            R.id.rl_introduce ->{
                // Passes the current introduction so the editor reopens with it; the edited text
                // comes back under "content" and is handled under result code 3.
                startActivityForResult(Intent(this, RichTextActivity::class.java).putExtra("content",introduce), 1)
            }
            R.id.rl_date ->{
                // The answer is handled under result code 1 and carries "begintime" and "endtime".
                startActivityForResult(Intent(this,CalendarRangeTypeActivity::class.java),2)
            }
            R.id.rl_date_end ->{
                // The deadline picker needs the begin date because that date is its upper bound.
                if(beginTime.isNullOrEmpty()){
                    showToast("请先选择活动日期")
                    return
                }

                val selectedDate = Calendar.getInstance()
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                // The current time in epoch seconds, the same unit that mills2Date is given
                // everywhere in this class.
                val strNow = (System.currentTimeMillis()/1000).toString()
                val strStart=beginTime

                // The lower bound is today; Calendar months are zero-based, so the parsed MM is
                // reduced by one (MM 03 becomes 2).
                startDate.set(CommonUtil.mills2Date(strNow, "yyyy").toInt(),CommonUtil.mills2Date(strNow, "MM").toInt()-1,CommonUtil.mills2Date(strNow, "dd").toInt())

                // The upper bound is the begin day, so the deadline can fall from today up to the
                // event's first day; set(year, month, day) keeps the current time of day in both
                // bounds.
                endDate.set(CommonUtil.mills2Date(strStart, "yyyy").toInt(),CommonUtil.mills2Date(strStart, "MM").toInt()-1,CommonUtil.mills2Date(strStart, "dd").toInt())


                // Reopening the picker starts at the previously chosen deadline; otherwise the
                // wheel starts at now.
                if(deadTime.isNotEmpty()){
                    selectedDate.set(
                            CommonUtil.mills2Date(deadTime, "yyyy").toInt(),
                            CommonUtil.mills2Date(deadTime, "MM").toInt()-1,
                            CommonUtil.mills2Date(deadTime, "dd").toInt())
                }
                // The chosen date is stored as epoch seconds, with milliseconds dropped, and shown
                // with hours and minutes.
                pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                    deadTime=(date.time/1000).toString()
                    tv_time_end.text= CommonUtil.mills2Date(deadTime , "yyyy/MM/dd HH:mm")
                })
                        .setType(booleanArrayOf(true, true, true, true, true, false))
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
                        .setRangDate(startDate, endDate)
                        .setLabel("年", "月", "日","时","分","秒")
                        .isCenterLabel(false)
                        .isDialog(false)
                        .setGravity(Gravity.BOTTOM)
                        .build()
                pvTime!!.show()
            }
            R.id.rl_set_price ->{
                // Stall setup needs the length of the event, so a begin date must exist first.
                if(beginTime.isNullOrEmpty()){
                    showToast("请先选择活动日期")
                    return
                }

                lateinit var dateList:List<String>

                dateList = if(endTime.isNullOrEmpty()){
                    getDays(CommonUtil.mills2Date(beginTime,"yyyy-MM-dd"),CommonUtil.mills2Date(beginTime,"yyyy-MM-dd"))
                }else{
                    getDays(CommonUtil.mills2Date(beginTime,"yyyy-MM-dd"),CommonUtil.mills2Date(endTime,"yyyy-MM-dd"))
                }

                // Sends the day count, the four plan strings, the four money values and the
                // current list so the stall screen can prefill; its answer is sent with request
                // code 3 but handled under result code 1002.
                startActivityForResult(Intent(this, SetBunkAndPriceActivity::class.java).putExtra("day",dateList.size)
                        .putExtra("b",bunkPlanB).putExtra("s",bunkPlanS).putExtra("r",bunkPlanR).putExtra("a",bunkPlanA)
                        .putExtra("allFee",allFee).putExtra("allAdFee",allAdFee).putExtra("income",income).putExtra("input",input).putExtra("list",listBunk),3)

            }
        }

    }

    /**
     * Holds the uploaded cover URL; it is set by the OSS success listener or by uploadSuccess and
     * is the first thing checked on submit.
     */
    private var imagesUrl = ""

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode, so each child screen is recognized by the
        // result code it sets: 3 for the introduction, 1 for dates, ImagePicker.RESULT_CODE_ITEMS
        // for images and 1002 for stalls. Only the image branch also checks the request code.
        when(resultCode){
            3 ->{// 获取简介
                introduce=data?.getStringExtra("content") ?: ""
            }
            1-> {//获取时间
                val beginTime1=data?.getStringExtra("begintime")?:""
                val endTime1=data?.getStringExtra("endtime")?:""

                beginTime=beginTime1
                endTime = endTime1

                // A returned end of "0" marks a single-day choice; copying begin into end makes
                // both the label and the later day counts treat it as one day.
                if(endTime == "0"){
                    endTime = beginTime
                    tv_time.text=CommonUtil.mills2Date(beginTime , "yyyy/MM/dd")
                }else{
                    tv_time.text=CommonUtil.mills2Date(beginTime , "yyyy/MM/dd")+" - "+CommonUtil.mills2Date(endTime , "yyyy/MM/dd")
                }

                Logger.e("打印时间戳::"+beginTime+"..."+endTime)
            }
            ImagePicker.RESULT_CODE_ITEMS -> {//上传图片
                // The preview is shown at once from the local path, while the cover URL is set
                // only after compression and upload finish.
                if (data != null && requestCode == 100) {
                    images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    selImageList.addAll(images!!) // 同上
                    //添加到展示
                    GlideApp.with(this).load(images!![0].path).apply(myOptions!!).into(iv_poster)
                    //压缩后上传
                    mDisposable!!.add(Flowable.just(images!![0].path)
                        .observeOn(Schedulers.io())
                        .map { path -> Luban.with(this).setTargetDir(FileUtil.getPath()).load(path).ignoreBy(2048).get() }//设置上传文件大小
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { it.printStackTrace();Logger.e("压缩异常:$it") }
                        .onErrorResumeNext(Flowable.empty())
                        .subscribe {
                            // Each pick creates a new OSSUtil, whose success listener writes the
                            // returned URL into imagesUrl.
                            val mOSSUtil=OSSUtil()
                            mOSSUtil.uploadOSS(this, it[0].absolutePath)
                            mOSSUtil.setOnUploadSuccessListener {
                                imagesUrl=it
                            }
                        })
                }
            }
            //铺位价格
            1002 ->{

                // Reads the values the stall screen sent back, under the same keys that onClick
                // sends to it.
                allFee=data!!.getFloatExtra("allFee",0.0f)
                allAdFee=data.getFloatExtra("allAdFee",0.0f)
                income=data.getFloatExtra("income",0.0f)
                input=data.getFloatExtra("input",0.0f)

                bunkPlanB=data.getStringExtra("b")
                bunkPlanS=data.getStringExtra("s")
                bunkPlanR=data.getStringExtra("r")
                bunkPlanA=data.getStringExtra("a")
                // Replaces the stall list rather than merging into it.
                listBunk=data.getSerializableExtra("list") as ArrayList<BunkInfoBean>
            }
        }
    }

    /**
     * Returns every day from start to end inclusive as yyyy-MM-dd text. The end is moved one day
     * forward so the before() loop still includes it: a start of D and an end of D+2 give three
     * entries, and equal start and end give one. A parse failure is printed and returns an empty
     * list, and an end earlier than the start also yields an empty list.
     */
    private fun getDays(startTime: String, endTime: String): List<String> {
        // 返回的日期集合
        val days = ArrayList<String>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            val start = dateFormat.parse(startTime)
            val end = dateFormat.parse(endTime)

            val tempStart = Calendar.getInstance()
            tempStart.time = start

            val tempEnd = Calendar.getInstance()
            tempEnd.time = end
            tempEnd.add(Calendar.DATE, +1)// 日期加1(包含结束)
            while (tempStart.before(tempEnd)) {
                days.add(dateFormat.format(tempStart.time))
                tempStart.add(Calendar.DAY_OF_YEAR, 1)
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return days
    }

    /**************************图片**************************************/
    fun upload(token: String, url: String) {
        // Posts the file at url as a multipart images[] field with the token header on the io
        // scheduler, and handles the reply on the main thread. Code 0 passes data.url to
        // uploadSuccess, code 1 goes to the common error handler, other codes show the server
        // message, and network errors show a fixed toast.
        OkGo.post<String>("https://app.circle.example/api/common/upload_images")//
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())

                        try {
                            var result = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            // Gson may return null for an empty body. The final else reads
                            // result.msg with no null check, and any exception is caught and only
                            // printed.
                            if (result != null && result!!.code == 0) {
                                val data: RichTextBean.DataBean? = result!!.data
                                val url = data!!.url
                                uploadSuccess(url)
                            } else if (result != null && result!!.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                showError(result.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable) {
                        showError("网络似乎出了点问题~")
                        Logger.e(e.toString())
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Keeps only the first URL; a null or empty list leaves imagesUrl as it was.
     */
    fun uploadSuccess(list: List<String>) {
        if (!list.isNullOrEmpty()) {
            imagesUrl = list[0]
        }
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Configures the shared ImagePicker instance for one rectangular, cropped image. The crop
     * height divides by 16 before multiplying by 9, so a 1080 px screen gives 1080/16 = 67, times
     * 9 = 603 px.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker?.isShowCamera = true                  //显示拍照按钮
        imagePicker?.isCrop = true                        //允许裁剪（单选才有效）
        imagePicker?.isSaveRectangle = true               //是否按矩形区域保存
        imagePicker?.isMultiMode = false                  //多选
        imagePicker?.selectLimit = maxImgCount            //选中数量限制
        imagePicker?.style = CropImageView.Style.RECTANGLE   //裁剪框的形状
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!                //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!!/16*9                //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!! //保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!!/16*9 //保存文件的高度。单位像素
    }

    /**
     * Clearing drops any compression still in flight, so its upload never starts after the screen
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.mDisposable?.clear()
    }

}
