/*
 * Builds a screen for writing a new group topic (title, body text or pasted link, poster image and
 * announcement flag) and sends it through CreateTopicPresenter, which reports back through the
 * contract's View callbacks. initData reads the group and role extras and wires the click targets.
 * initView attaches the presenter, sizes the poster and sets up the toggles. start creates the
 * disposable container and asks the presenter for a default poster. The body comes back from
 * editor activities through onActivityResult. A picked image is shown, compressed on an io thread
 * with Luban, uploaded with OSSUtil, and its URL replaces imagesUrl. createSuccess then posts
 * EventBus events, and messageEvent swaps in a different group chosen elsewhere.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.event.FinishChooseTypeEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.event.TopicCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.CreateTopicContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.presenter.CreateTopicPresenter
import com.tallalia.amazingcircle.richtext.RichTextActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicLinkDetailActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_create_topic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban

/**
 * The presenter drives the screen through the contract callbacks (loading dialog, error toast,
 * poster, success, service-upgrade dialog, upload result), while onClick serves the five views
 * registered in initData.
 */
class CreateTopicActivity : BaseActivity(),CreateTopicContract.View,View.OnClickListener {

    private var groupId: Int = 0
    private var isMaster: Int = 0
    private var isAdmin: Int = 0
    /**
     * Only the toggle listener sets this to 1, and only when isMaster or isAdmin is 1. It is sent
     * as the topic type on submit, and createSuccess posts RefreshEvent only when it is still 2.
     */
    private var type = 2 //1=公告，2=普通消息
    private var fromGroupDetail: Boolean = false  //是否是从群详情进来的

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Built in initView and force-unwrapped in loadPoster and in the image result, so neither may
     * run before initView.
     */
    private var myOptions: RequestOptions? = null
    private val mPresenter by lazy { return@lazy CreateTopicPresenter() }

    /**
     * Starts empty, takes the default poster URL from loadPoster, and is then replaced by the
     * first uploaded URL from uploadSuccess or the OSS callback. Submit sends whatever value is
     * current at that moment.
     */
    private var imagesUrl = ""
    /**
     * Filled only from the "content" extra of an editor result. It is also passed back into the
     * editor so editing resumes from the previous text, and it is sent as the topic body.
     */
    private var content = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_topic
    }

    /**
     * Lazy, so the wait dialog is created the first time showLoading runs, and hideLoading before
     * that would create it just to dismiss it.
     */
    private val mDialog by lazy {
        return@lazy DialogUtil.getWaitDialog(this, "loading...")

    }


    /**
     * Backed by the "token" preference with an empty default and read afresh each time a topic is
     * submitted.
     */
    private var token: String by Preference("token", "")
    override fun initData() {
        groupId = intent.getIntExtra("group_ids",0)
        isMaster = intent.getIntExtra("isMaster",0)//默认不是
        isAdmin = intent.getIntExtra("isAdmin",0)// 默认不是
        fromGroupDetail = intent.getBooleanExtra("fromGroupDetail",false)//默认不是
        val isOfficialGroup = intent.getBooleanExtra("isOfficialGroup",false)//默认不是
        tv_name.text = intent.getStringExtra("groupName")?:""

        // For an official group the chooser is hidden, so the groupId from the intent cannot be
        // changed through CommunityInfoEvent.
        if(isOfficialGroup){
            rl_choose.visibility = View.GONE
        }else{
            rl_choose.visibility = View.VISIBLE

        }
        // When coming from group detail without the master or admin role, the broadcast row keeps
        // its layout visibility.
        if(fromGroupDetail){//从群详情进来
            if(isMaster==1||isAdmin==1){//判断是否是群主才显示公告信息
                ll_broadcast.visibility = View.VISIBLE
                tv_left_time.visibility = View.GONE
            }

        }else{//从别的页面进来
            ll_broadcast.visibility = View.VISIBLE
            tv_left_time.visibility = View.GONE
        }

        //初始化图片选择器
        initImagePicker()
        iv_cancel.setOnClickListener(this)
        rl_choose.setOnClickListener(this)
        iv_poster.setOnClickListener(this)
        tv_richtext.setOnClickListener(this)
        tv_submit.setOnClickListener(this)


    }


    @SuppressLint("SetTextI18n")
    override fun initView() {

        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white).statusBarDarkFont(true,0.2f).navigationBarDarkIcon(true, 0.2f) .init()
        mPresenter.attachView(this)

        // Worked example: with a 1080 px wide screen and dip2px(35f) returning 105, mWidth is 975
        // and mHeight is 975*9/16 = 548 after integer division, giving a 16:9 poster.
        val screenWidth = DisplayManager.getScreenWidth()!!

        val mWidth  = screenWidth - DisplayManager.dip2px(35f)
        val mHeight = mWidth*9/16

        val photoParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        iv_poster.layoutParams = photoParams
        myOptions = RequestOptions().centerCrop()
                .transform(GlideRoundTransform(this, 5))

        // The length filter already stops input at 64 characters, and the watcher below trims
        // anything past 64 up to the cursor as a second guard.
        et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(64))

        et_title.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 64){
                    s.delete(64, et_title.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Shows the current count against the limit, for example "12/64" after twelve
                // characters.
                tv_number.text =  "${s?.length}"+"/64"

            }

        })

        // A user without the master or admin role is switched back off with a toast, so type can
        // only become 1 for those roles.
        toggle.setOnToggleChanged {
            if( it){
                //管理员才能群发
                if(isMaster==1||isAdmin==1){
                    type = 1//选中
                }else{
                    type = 2
                    toggle.toggleOff()
                    "你不是该群群主，无法使用该功能！".showToast()
                }

            }else{
                type = 2
            }

        }


        // Link mode (isLink 1) sends tv_richtext to TopicLinkDetailActivity and submits with
        // ishyperlinks = 2. Editor mode (isLink 0) uses RichTextActivity and submits with
        // ishyperlinks = 1.
        linkToggle.setOnToggleChanged {
            if(it){
                tv_richtext.text = "粘贴链接地址"
                isLink = 1
            }else{
                tv_richtext.text = "编辑话题内容"
                isLink = 0
            }

        }


    }

    /**
     * mDisposable is created here, and onActivityResult adds to it with !!, so start must run
     * before any image result is handled.
     */
    override fun start() {
        mDisposable = CompositeDisposable()
        mPresenter.getPoster()
    }


    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    /**
     * Storing the default poster URL means a topic submitted without picking an image still
     * carries a poster.
     */
    override fun loadPoster(mBean: GroupPosterBean.DataBean) {
        imagesUrl = mBean.img
        GlideApp.with(this)
                .load("" + imagesUrl)
                .apply(myOptions!!)
                .into(iv_poster)

    }


    /**
     * RefreshEvent is posted only for ordinary topics, FinishChooseTypeEvent always, and the
     * group-detail refresh only when the screen was opened from there. Result code 1 is set before
     * finishing. Masters and admins close directly, while other users are sent to
     * CommitSuccessActivity first.
     */
    override fun createSuccess() {


        if(type==2){//普通话题新建成功需要刷新
            EventBus.getDefault().post(RefreshEvent())
        }
        EventBus.getDefault().post(FinishChooseTypeEvent())//这个只做关闭页面用
        if(fromGroupDetail){
            EventBus.getDefault().post(TopicCreateSuccessAndRefreshGroupDetailEvent())
        }
        setResult(1)


        if(isMaster==1||isAdmin==1){//群主不弹窗
            finish()
        }else{
            startActivity(Intent(this, CommitSuccessActivity::class.java))
            finish()

        }
    }

    /**
     * The update button opens ServiceUpdateWebViewActivity with type 4 and leaves the dialog
     * showing. Only the close icon or a touch outside dismisses it.
     */
    override fun serviceUpdateDialog(msg: String) {
        val dialogView = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo = dialogView.findViewById(R.id.tv_info) as TextView
        val ivFinish = dialogView.findViewById(R.id.iv_finish) as ImageView
        val ivUpdate = dialogView.findViewById(R.id.iv_update) as ImageView

        tvInfo.text = msg
        ivUpdate.setOnClickListener {
            startActivity(Intent(this,ServiceUpdateWebViewActivity::class.java).putExtra("type",4))
        }

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(dialogView)
        //将布局设置给Dialog
        dialog.setContentView(dialogView)
        CommonUtil.setDialogWidth(dialog,this)

        //获取当前Activity所在的窗体
        val dialogWindow = dialog.window
        //设置Dialog居中显示
        dialogWindow?.setGravity(Gravity.CENTER)

        dialog.setCanceledOnTouchOutside(true)

        dialog.show()

        ivFinish.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Only the first URL is kept, and an empty list leaves the current imagesUrl unchanged.
     */
    override fun uploadSuccess(list: List<String>) {
        if(list.isNotEmpty()){
            imagesUrl = list[0]
        }
    }

    /**
     * With maxImgCount 1 the picker's limit is maxImgCount - selImageList.size. selImageList is
     * only ever added to, so after one pick the limit is 1 - 1 = 0 until initImagePicker resets
     * it.
     */
    private val maxImgCount = 1//允许选择图片最大数
    internal var images: ArrayList<ImageItem>? = null
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_cancel ->{ finish() }
            R.id.rl_choose ->{
                startActivity(Intent(this, ChooseCommunityActivity::class.java))
            }
            R.id.tv_submit -> {

                // Both branches send the same fields and differ only in the ishyperlinks value
                // chosen by link mode.
                if(isLink ==1){//粘贴链接

                    mPresenter.addTopicByOKGO(token,et_title.text.toString(),content,type, group_ids = groupId.toString(),imagesUrl = imagesUrl,ishyperlinks = 2)
                }else{

                    mPresenter.addTopicByOKGO(token,et_title.text.toString(),content,type, group_ids = groupId.toString(),imagesUrl = imagesUrl,ishyperlinks = 1)
                }

            }
            // Request code 3 is passed here, but onActivityResult branches on result code 3, so
            // the editor activities must return result code 3 for the content to be picked up.
            R.id.tv_richtext ->{
                if (isLink ==1){
                    startActivityForResult(Intent(this, TopicLinkDetailActivity::class.java).putExtra("content",content), 3)

                }else{
                    startActivityForResult(Intent(this, RichTextActivity::class.java).putExtra("content",content), 3)
                }

            }
            // Both sheet items open ImageGridActivity with request code 100. The camera item first
            // asks for camera and storage permissions and adds TAKE = true, while the album item
            // starts without a permission request.
            R.id.iv_poster ->{

                //弹窗样式1
                ActionSheetDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {

                                        RxPermissions(this@CreateTopicActivity)
                                                .request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                                                .subscribe({
                                                    if (it) {
                                                        val imagePicker = ImagePicker.getInstance();
                                                        imagePicker.selectLimit = maxImgCount - selImageList.size;
                                                        val intent = Intent(this@CreateTopicActivity, ImageGridActivity::class.java);
                                                        intent.putExtra("TAKE", true);//是否是直接打开相机
                                                        startActivityForResult(intent, 100);
                                                    } else {
                                                        "暂未授权".showToast()
                                                    }
                                                }, {
                                                    Logger.e("onError :", it.toString())
                                                }, {})

                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {
                                        val imagePicker = ImagePicker.getInstance()
                                        imagePicker.selectLimit = maxImgCount - selImageList.size;
                                        val intent = Intent(this@CreateTopicActivity, ImageGridActivity::class.java)
                                        startActivityForResult(intent, 100)
                                    }
                                }).show()

            }
         }
    }


    //选择的图片集合
    private var imagePicker: ImagePicker? = null
    private var selImageList = ArrayList<ImageItem>()

    /**
     * Reapplies every setting on the shared ImagePicker instance each time it runs. Worked example
     * for a 1080 px screen: the focus and output height is 1080/16*9 = 67*9 = 603, because the
     * division truncates before the multiply.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }

        imagePicker?.imageLoader = GlideImageLoader()//设置图片加载器
        imagePicker?.isShowCamera = true//显示拍照按钮
        imagePicker?.isCrop = true//允许裁剪（单选才有效）
        imagePicker?.isSaveRectangle = true//是否按矩形区域保存

        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = maxImgCount

        imagePicker?.style = CropImageView.Style.RECTANGLE//裁剪框的形状

        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!

        imagePicker?.focusHeight = (DisplayManager.getScreenWidth()!!/16*9)

        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!

        imagePicker?.outPutY = DisplayManager.getScreenWidth()!!/16*9

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The editor result is matched on resultCode alone, so any activity returning 3 updates
        // content. Calling initImagePicker here restores selectLimit to maxImgCount.
        when(resultCode){
            3 ->{
                content = data?.getStringExtra("content") ?:""
                initImagePicker()
                KeyBordUtil.closeKeyBord(et_title,this) //关闭键盘
            }
        }

        when(resultCode){
            // The picker's items are accepted only for request 100, and of the returned list only
            // the first item is displayed and uploaded.
            ImagePicker.RESULT_CODE_ITEMS ->{
                if (data != null && requestCode == 100) {
                    images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    images?.let {
                        selImageList.addAll(it)

                        //加载图片
                        GlideApp.with(this).load(it[0].path).apply(myOptions!!).into(iv_poster)
                        //压缩后上传
                        val uploadDisposable = Flowable.just(it[0].path)
                                .observeOn(Schedulers.io())
                                .map { list ->
                                    Luban.with(this)
                                            .setTargetDir(FileUtil.getPath())
                                            .load(list)
                                            .ignoreBy(2 * 1024)
                                            .get()
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError {
                                    it.printStackTrace()
                                    Logger.e("压缩异常:${Unit}")
                                }
                                .onErrorResumeNext(Flowable.empty())
                                .subscribe(object: Consumer<List<File>>{
                                    // Runs on the main thread with the compressed files, and
                                    // uploads only the first one. The upload listener is attached
                                    // after uploadOSS is called, and its URL overwrites imagesUrl.
                                    override fun accept(t: List<File>?) {
                                        val ossUtil = OSSUtil()
                                        ossUtil.uploadOSS(this@CreateTopicActivity, t!![0].absolutePath)
                                        ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                            override fun onUploadSuccess(it: String) {
                                                //此处为拿到阿里云的图片链接
                                                imagesUrl = it

                                            }
                                        })
                                    }

                                })
                        // Registering the subscription lets onDestroy clear it, so a compression
                        // still running does not reach accept after the screen is gone.
                        mDisposable!!.add(uploadDisposable)

                    }

                }
            }

        }


    }


    /**
     * Sent when a different group is chosen. It replaces the group name, id and both role flags,
     * and forces the announcement toggle off when neither new role flag is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event : CommunityInfoEvent){
        tv_name.text = event.groupName
        groupId = event.groupId
        isMaster = event.ismaster
        isAdmin = event.isadmin

        if(isMaster==1||isAdmin==1){

        }else{
            toggle.toggleOff()
        }

    }

    /**
     * Starts at 1, so the body button opens the link screen and submits with ishyperlinks = 2
     * until linkToggle is switched off.
     */
    private var isLink = 1  //0：否；1：是

    /**
     * Clearing the container disposes any pending compression subscription added in
     * onActivityResult.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }

    private var mDisposable: CompositeDisposable? = null
}
