/*
 * Drives one screen that either creates a new community (groupId 0) or edits an existing one,
 * collecting a cover image, name, intro, type tag, parent community, map location and a paid/free
 * choice. Launch extras seed the fields in initView and start, and the presenter answers through
 * the contract callbacks: loadGroupTypes fills the tag list, and commitSuccess closes the screen.
 * A picked cover is compressed with Luban and uploaded through OSSUtil, whose callback stores the
 * remote URL in imagesUrl for the later submit. On submit, a free community is posted through the
 * presenter directly, while a paid one is handed to the fee screen instead. EventBus events set
 * the parent community or close the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.event.FinishCreateCommunityEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.CreateCommunityContract
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.mvp.presenter.CreateCommunityPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.SoftHideKeyBoardUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_create_community.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban

/**
 *    简介 ：创建/编辑社群
 */
class CreateAndEditCommunityActivity : BaseActivity(),View.OnClickListener,CreateCommunityContract.View {

    private var token: String by Preference("token", "")
    /**
     * Zero means create mode; any other value is the id being edited, and showLoading,
     * hideLoading, start and the submit branch all switch on it.
     */
    private var groupId: Int = 0    //社区id
    /**
     * Read from the isNeedPay extra with default 1; only the value 1 counts as free, and any other
     * value starts the screen in paid mode.
     */
    private var mode: Int = 1     //不收费
    /**
     * Filled only in edit mode from the poster extra; a non-empty value lets submit pass without a
     * newly picked image.
     */
    private var poster: String = ""   //社区封面
    /**
     * In edit mode this holds the current type name, which loadGroupTypes matches against the
     * fetched names to preselect a tag.
     */
    private var typeName: String = ""   //社区类型
    private var groupName: String = ""   //社区名称
    private var parentName: String = ""   //父社区名称
    private var lat: String = ""
    private var lng: String = ""
    private var fullAddress: String = ""   //位置详情地址
    private var mapAddress: String = ""   //地图位置
    private var address: String = ""
    /**
     * latitude and longtitude are filled only by the location picker result and are what the
     * submit and the picker launch send; until a location is chosen they stay empty.
     */
    private var latitude: String = ""   //纬度
    private var longtitude: String = ""   //经度
    /**
     * Set asynchronously by the OSS upload listener or by uploadSuccess, so it holds a URL only
     * after the upload has reported back.
     */
    private var imagesUrl: String = ""   //图片链接
    private var needShowExtendGroupName: Int = 0
    private var parentId: Int = 0     //父社区id
    private var isNeedPay: Boolean = false
    private var mDisposable: CompositeDisposable? = null
    private var dialog: Dialog? = null
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "创建中...")
    }
    private val mChangeDialog by lazy {
        DialogUtil.getWaitDialog(this, "修改中...")
    }
    private val mPresenter by lazy {
        CreateCommunityPresenter()
    }
    var images: ArrayList<ImageItem>? = null
    /**
     * list holds the type names shown as tags and intList the matching type ids, index for index,
     * so a selected tag position maps directly to an id.
     */
    val list = java.util.ArrayList<String>()
    val intList = java.util.ArrayList<Int>()
    /**
     * Holds the preselected tag position, or -1 when no type matched typeName.
     */
    var choosedId : Int = -1



    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_community
    }

    /**
     * Runs the image picker setup and the keyboard resize helper before any view wiring.
     */
    override fun initData() {
        initImagePicker()
        SoftHideKeyBoardUtil.assistActivity(this)
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        iv_avatar.setOnClickListener(this)
        bt_commit.setOnClickListener(this)
        ll_message.setOnClickListener(this)
        ll_pay.setOnClickListener(this)
        ll_location.setOnClickListener(this)
        // Every launch extra has a fallback, so a bare intent opens an empty create screen in free
        // mode.
        groupId = intent.getIntExtra("groupId", 0)
        mode = intent.getIntExtra("isNeedPay", 1)
        groupName = intent.getStringExtra("groupName") ?: ""
        parentName = intent.getStringExtra("parentName") ?: ""
        lat = intent.getStringExtra("lat") ?: ""
        lng = intent.getStringExtra("lng") ?: ""
        fullAddress = intent.getStringExtra("address") ?: ""
        mapAddress = intent.getStringExtra("mapAddress") ?: ""
        needShowExtendGroupName = intent.getIntExtra("needShowExtendGroupName", 0)
        parentId = intent.getIntExtra("parentId", 0)
        et_location_detail.setText(fullAddress)
        tv_location.text = mapAddress
        // Checkbox, isNeedPay and button label are kept in step here and again in the ll_pay
        // click; the label reads next step for paid and done for free.
        if (mode != 1) {    //收费
            checkbox.setChecked(true)
            isNeedPay = true
            bt_commit.text = "下一步"
        } else {
            checkbox.setChecked(false)   //不收费
            isNeedPay = false
            bt_commit.text = "完成"
        }
        if (groupId == 0) {     //创建
            tv_title.text = "创建社群"
            tv_belong.visibility = View.VISIBLE
            ll_message.visibility = View.VISIBLE
            // In create mode, a non-zero parentId means the screen was opened from an existing
            // community, so its name is shown as the parent by default.
            if (parentId != 0) {
                tv_from.text = parentName   //从哪个群创建的默认填上
            }
        } else {    //编辑
            tv_title.text = "修改社群资料"
            tv_belong.visibility = View.GONE
            ll_message.visibility = View.GONE
        }
        // The length filter already stops typing beyond 20 characters; the watcher below is a
        // second guard that trims any excess and warns.
        et_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))  // 名称
        et_name.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // If text ever exceeds 20 characters, everything from position 20 up to the cursor
                // is deleted, e.g. 22 characters with the cursor at the end leaves 20.
                if (s!!.length > 20) {
                    s.delete(20, et_name.selectionEnd)
                    showToast("字数不能超过20")
                }
            }
        })

        // Same two-layer limit as the name, at 100 characters for the intro.
        et_pro.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))  // 简介
        et_pro.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 100) {
                    s.delete(100, et_pro.selectionEnd)
                    showToast("字数不能超过100")
                }
            }
        })
    }

    /**
     * Creates the disposable container before any image compression can be added to it in
     * onActivityResult.
     */
    override fun start() {
        mDisposable = CompositeDisposable()
        // Create mode first shows the rules dialog; edit mode instead fills the cover, name and
        // intro from the launch extras.
        if (groupId == 0){         //创建显示弹窗规则
            showRuleDialog()
        }else{
            poster = intent.getStringExtra("poster") ?: ""
            typeName = intent.getStringExtra("typeName") ?: ""
            val desc: String = intent.getStringExtra("desc") ?: ""
            val groupName: String = intent.getStringExtra("groupName") ?: ""
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(this, DisplayManager.dip2px(3f)))
            GlideApp.with(this).load("" + poster).apply(myOptions).into(iv_avatar)
            et_name.setText(groupName)
            et_pro.setText(desc)
        }
        // Type tags are fetched in both modes, and the response arrives later in loadGroupTypes.
        mPresenter.getGroupTypes()        //获取系统社群类型
    }

    /**
     * Builds the tag adapter over list, then appends each type's name and id, so the adapter sees
     * the names added after its creation.
     */
    override fun loadGroupTypes(mBean : List<GroupTypesBean.DataBean>){
        val adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                val tv = LayoutInflater.from(this@CreateAndEditCommunityActivity).inflate(
                        R.layout.tag_type, flowlayout, false) as TextView
                tv.text = s
                return tv
            }
        }
        for (item in mBean){
            list.add(item.name)
            intList.add(item.id)
            // The preselected position is the type id minus one, e.g. a matching type with id 3
            // selects position 2, the third tag.
            if (typeName == item.name){
                choosedId = item.id - 1
                adapter.setSelectedList(choosedId)
            }
        }
        flowlayout.adapter = adapter
    }

    override fun loadGroupPoster(mBean : GroupPosterBean.DataBean){
        val myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, DisplayManager.dip2px(3f)))
        // Shows the poster URL sent back by the presenter with the same centre-crop and 3dp
        // rounded corners used for picked images.
        GlideApp.with(this).load("" + mBean.img).apply(myOptions).into(iv_avatar)
    }

    /**
     * Only the first returned URL is kept as the cover; an empty list leaves imagesUrl unchanged.
     */
    override fun uploadSuccess(list: MutableList<String>) {
        if (!list.isEmpty()){
            imagesUrl = list[0]
        }
    }

    override fun commitSuccess(mBean: CreateSuccessBean) {
        showToast("创建成功")
        finish()
    }

    /**
     * Shows the service-upgrade message in a centred dialog that closes on outside touch or the
     * close icon; the update icon opens the web view with type 4.
     */
    override fun serviceUpdateDialog(msg: String) {
        val layout = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo: TextView = layout.findViewById(R.id.tv_info)
        val ivFinish: ImageView = layout.findViewById(R.id.iv_finish)
        val ivUpdate: ImageView = layout.findViewById(R.id.iv_update)
        tvInfo.text = msg
        ivUpdate.setOnClickListener {
            startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
        }
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        ivFinish.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Create and edit use separate lazily built wait dialogs with different texts, chosen by
     * groupId, so hideLoading must use the same test.
     */
    override fun showLoading() {
        if (groupId == 0){
            mDialog.show()
        }else{
            mChangeDialog.show()
        }
    }

    override fun hideLoading() {
        if (groupId == 0){
            mDialog.dismiss()
        }else{
            mChangeDialog.dismiss()
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish -> finish()
            R.id.iv_avatar -> {     //选择图片
                // Camera and both storage permissions must all be granted before the single-image
                // picker opens; the previous selection is passed back so it stays checked.
                val rxPermissions = RxPermissions(this)
                rxPermissions
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe({ granted ->
                            if (granted){
                                val intent = Intent(this@CreateAndEditCommunityActivity, ImageGridActivity::class.java)
                                intent.putExtra("IMAGES", images)
                                // Request code 100 is what onActivityResult checks to recognise
                                // the picker result.
                                startActivityForResult(intent, 100)
                            }else{
                                showToast("暂未授权")
                            }
                        }, { t -> Logger.e("onError :" ,t.toString()) }
                        ) { }
            }
            R.id.ll_location -> {    //点击选择位置
                val rxPermissions = RxPermissions(this)
                rxPermissions
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe({ granted ->
                            if (granted){
                                // The current coordinates are passed so the map can reopen at the
                                // last choice; the result comes back with result code 2.
                                startActivityForResult(Intent(this, GroupLocationActivity::class.java)
                                        .putExtra("lat",latitude)
                                        .putExtra("lng",longtitude), 2)
                            }else{
                                showToast("暂未授权")
                            }
                        }, { t -> Logger.e("onError :" ,t.toString()) })
            }
            R.id.ll_message -> {    //点击选择从哪个群创建的
                // The chooser screen reports its pick through a CommunityInfoEvent, handled in
                // messageEvent, rather than through an activity result.
                startActivity(Intent(this, CreateCommunityToChooseCommunityActivity::class.java)
                        .putExtra("type", 1))
            }
            R.id.bt_commit -> {
                // A cover is required only when neither a new image nor an existing poster exists,
                // so edit mode can submit without picking again.
                if (images == null || images!!.isEmpty() ) {
                    if (poster.isEmpty()) {
                        showToast("请选择封面")
                        return
                    }
                }
                if (et_name.text.toString().isEmpty()) {
                    showToast("请输入名称")
                    return
                }

                // Maps the selected tag positions to type ids and keeps the last one, e.g.
                // selected position 2 with intList [5,7,9] gives typeId 9; no selection leaves -1
                // and stops the submit.
                var typeId = -1
                val checkedList = flowlayout.selectedList
                for (id in checkedList){
                    typeId = intList[id]
                }
                if (typeId == -1){
                    showToast("请选择所属类型")
                    return
                }
                if (isNeedPay){     //需要支付的情况下
                    if (groupId == 0){
                        // When creating, the cover's uploaded url (set by the OSS callback) goes on
                        // to the fee screen, which posts it as headimg.
                        startActivity(Intent(this, CreateCommunityPayTypeActivity::class.java)
                                .putExtra("groupId", groupId)
                                .putExtra("groupName", et_name.text.toString())
                                .putExtra("imagePath", imagesUrl)
                                .putExtra("parentId", parentId)
                                .putExtra("typeId", typeId)
                                .putExtra("desc", et_pro.text.toString())
                                .putExtra("longtitude", longtitude)
                                .putExtra("latitude", latitude)
                                .putExtra("address", address)
                                .putExtra("mapAddress", tv_location.text.toString()))
                    }else{
                        // When editing a paid community, no image path is forwarded to the fee
                        // screen.
                        startActivity(Intent(this, CreateCommunityPayTypeActivity::class.java)
                                .putExtra("groupId", groupId)
                                .putExtra("groupName", et_name.text.toString())
                                .putExtra("imagePath", "")
                                .putExtra("parentId", parentId)
                                .putExtra("typeId", typeId)
                                .putExtra("desc", et_pro.text.toString())
                                .putExtra("longtitude", longtitude)
                                .putExtra("latitude", latitude)
                                .putExtra("address", address)
                                .putExtra("mapAddress", tv_location.text.toString()))
                    }
                }else{
                    // With a picked image the uploaded URL is sent, which is whatever the OSS
                    // listener has stored by this moment; without one an empty cover string is
                    // sent.
                    if (images != null && images!!.size > 0){   //需要上传图片的情况下
                        mPresenter.commit(token,
                                groupId, //如果是创建就是0，如果是编辑，就是groupId
                                et_name.text.toString(),
                                imagesUrl,
                                parentId, //默认是0
                                typeId,
                                1,
                                "0",
                                et_pro.text.toString(),
                                latitude,
                                longtitude,
                                et_location_detail.text.toString().trim(),
                                tv_location.text.toString())
                    }else{  //不需要上传图片的情况下
                        mPresenter.commit(token,
                                groupId, //如果是创建就是0，如果是编辑，就是groupId
                                et_name.text.toString(),
                                "",
                                parentId, //默认是0
                                typeId,
                                1,
                                "0",
                                et_pro.text.toString(),
                                latitude,
                                longtitude,
                                et_location_detail.text.toString().trim(),
                                tv_location.text.toString())
                    }
                }
            }
            // Toggles paid mode, keeping the checkbox, flag and button label consistent with the
            // setup in initView.
            R.id.ll_pay -> {  //选择是否需要支付的点击
                if (checkbox.isChecked) {
                    checkbox.setChecked(false)
                    isNeedPay = false
                    bt_commit.text = "完成"
                } else {
                    checkbox.setChecked(true)
                    isNeedPay = true
                    bt_commit.text = "下一步"
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are recognised by the picker's own result code plus request code 100; the
        // location screen answers with result code 2 regardless of request code.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as java.util.ArrayList<ImageItem>
                if (images != null){
                    if (images!!.size > 0){
                        val myOptions = RequestOptions()
                                .centerCrop()
                                .transform(GlideRoundTransform(this, DisplayManager.dip2px(3f)))
                        GlideApp.with(this).load(images!![0].path).apply(myOptions).into(iv_avatar)

                        // Compression runs on the IO scheduler and, on success, replaces the
                        // item's path with the compressed file on the main thread; any error is
                        // swallowed by resuming empty, so the original path stays.
                        val disposable: Disposable = Flowable.just(images!![0].path)
                                .observeOn(Schedulers.io())
                                .map { path ->
                                    Luban.with(this)
                                            .setTargetDir(FileUtil.getPath())
                                            .load(path)
                                            .get()
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError { }
                                .onErrorResumeNext(Flowable.empty())
                                .subscribe { files ->
                                    Logger.e("图片大小比较 :" + FileUtil.FormetFileSize(FileUtil.getFileSize(File(images!![0].path))) + "...." + FileUtil.FormetFileSize(FileUtil.getFileSize(File(files[0].absolutePath)))) //输出压缩前后的文件大小
                                    images!![0].path = files[0].absolutePath
                                }
                        // Stored so onDestroy can clear it if the activity ends before compression
                        // finishes.
                        mDisposable!!.add(disposable)
                        val ossUtil = OSSUtil()
                        // The upload starts in the same call and takes the path as it stands at
                        // that moment, so it does not wait for the compression above.
                        ossUtil.uploadOSS(this, images!![0].path)
                        // The listener is what fills imagesUrl, which the submit later reads.
                        ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener{
                            override fun onUploadSuccess(url: String) {
                                imagesUrl = url
                            }
                        })
                    }
                }
            } else {
                showToast("没有数据")
            }
        }else if (resultCode == 2){
            // The location screen returns the address and coordinates as doubles; a missing
            // coordinate becomes the string -1.0.
            address = data?.getStringExtra("address") ?: ""
            latitude = data?.getDoubleExtra("latitude",-1.0).toString()
            longtitude = data?.getDoubleExtra("longtitude",-1.0).toString()
            tv_location.text = address
        }
    }

    /**
     * Configures the shared picker for one image, with the camera shown, and a rectangular 720 by
     * 720 pixel crop saved at 720 by 720.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true //允许裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = false  //设置为单选
        imagePicker.style = CropImageView.Style.RECTANGLE //裁剪框的形状
        imagePicker.focusWidth = 720    //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 720   //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 720  //保存文件的宽度。单位像素
        imagePicker.outPutY = 720    //保存文件的高度。单位像素
    }

    /**
     * Receives the community picked on the chooser screen on the main thread and makes it the
     * parent shown and sent on submit.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent){
        tv_from.text = event.groupName
        parentId = event.groupId
        Logger.e("选中的groupId:$parentId")
    }

    /**
     * Lets another screen close this one by posting the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishCreateCommunityEvent){
        finish()
    }

    /**
     * Shows the bottom-aligned rules dialog that cannot be dismissed by an outside touch; the link
     * opens the web view with type 2.
     */
    private fun showRuleDialog() {
        val layout = View.inflate(this, R.layout.dialog_create_rule, null)
        val btNext = layout.findViewById<TextView>(R.id.bt_next)
        val tvXieYi = layout.findViewById<TextView>(R.id.tv_xieyi)
        val checkbox  = layout.findViewById<CheckBox>(R.id.checkbox)
        dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog?.setContentView(layout)
        CommonUtil.setDialogWidth(dialog!!, this)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
        if (tvXieYi != null){
            tvXieYi.setOnClickListener {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 2))
            }
        }
        if (btNext != null){
            // Closes only the dialog; the activity stays open for the user to fill in.
            btNext.setOnClickListener {
                dialog?.dismiss()
            }
        }
        // The agreement checkbox switches the next button between the full and faded background
        // and toggles whether it accepts clicks.
        checkbox.setOnClickListener {
            if (checkbox.isChecked){
                checkbox.isChecked = true
                btNext.setBackgroundResource(R.drawable.shape_rectangle25_purple)
                btNext.isClickable = true
            }else{
                checkbox.isChecked = false
                btNext.setBackgroundResource(R.drawable.shape_rectangle25_purple_50)
                btNext.isClickable = false
            }
        }

        // The back key both closes the dialog and finishes the activity, so leaving the rules
        // without continuing leaves the create screen too; returning false does not consume the
        // key.
        dialog?.setOnKeyListener(object : DialogInterface, DialogInterface.OnKeyListener {
            override fun cancel() {
            }
            /**
             * 监听对话框里面的keycode事件，返回键关闭对话框并退出页面
             */
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog?.dismiss()
                    finish()
                }
                return false
            }

            override fun dismiss() {}
        })
    }

    /**
     * Clears pending compression work; the safe call covers the case where start never ran and
     * mDisposable is still null.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }
}
