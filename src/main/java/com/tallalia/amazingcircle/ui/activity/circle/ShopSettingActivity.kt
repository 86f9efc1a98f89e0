/*
 * Lets a circle owner edit shop settings: three banner slots, each linked to a goods item, plus a
 * logo, a slogan, a phone number and a list of member rights that pair an image with a
 * description. start() asks the presenter for the current info, and loadInfo fills every field and
 * the rights list from the reply. Banner goods are picked in BannerGoodsActivity and images in
 * ImageGridActivity; both return through onActivityResult, where images are shown at once and
 * uploaded through OSSUtil. The shared type field tells that callback which image slot a pick
 * belongs to, so getPhoto must set it before the picker opens. Confirm validates the rights and
 * sends everything to the presenter, whose loadData reply posts a refresh event and closes the
 * screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshGroupSettingEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.ShopSettingContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MemberPowerBean
import com.tallalia.amazingcircle.mvp.model.bean.StoreInfoBean
import com.tallalia.amazingcircle.mvp.presenter.ShopSettingPresenter
import com.tallalia.amazingcircle.ui.adapter.ShopSettingAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File

/**
 * 圈子：店铺设置
 */

class ShopSettingActivity : BaseActivity(), View.OnClickListener, ShopSettingContract.View {

    private var token: String by Preference("token", "")
    private val mPresenter: ShopSettingPresenter by lazy { ShopSettingPresenter() }
    /**
     * The adapter is built over the same list instance, so rows change only after list is changed
     * and notifyDataSetChanged is called.
     */
    private val mAdapter: ShopSettingAdapter by lazy { ShopSettingAdapter(list, R.layout.item_member_power) }
    /**
     * A goodsId of 0 marks an empty banner slot; the confirm handler leaves such slots out of the
     * submitted map.
     */
    private var goodsId1 = 0
    private var goodsId2 = 0 //banner goodsId
    private var goodsId3 = 0
    /**
     * Filled from the ImagePicker singleton, so these settings also apply to other users of that
     * instance.
     */
    private var imagePicker: ImagePicker? = null
    internal var images: ArrayList<ImageItem>? = null
    private var mDisposable: CompositeDisposable? = null
    private var myOptions: RequestOptions? = null
    /**
     * Image slot for the pending pick: 1004 means the logo, any other value is an index into list.
     */
    private var type = 0
    /**
     * Stays -1 when the launching intent carries no groupId extra, and that value is still sent to
     * the presenter.
     */
    private var groupId = -1
    /**
     * Each banner URL pairs with the goodsId of the same number and is submitted as that id's
     * value.
     */
    private var banner1Url = ""
    private var banner2Url = ""
    private var banner3Url = ""
    /**
     * An empty logoUrl means there is no logo; loadInfo loads an image into iv_logo only when it
     * is non-empty.
     */
    private var logoUrl = ""
    private val list = ArrayList<MemberPowerBean>()
    private val maxImgCount = 1
    private var selImageList = ArrayList<ImageItem>()


    /**
     * The crop box and output size use the screen width and a 16:9 height. Integer division runs
     * first, so a 1080 px width gives 1080 / 16 = 67, then 67 * 9 = 603, not 607.
     */
    private fun initImagePicker() {
        if (imagePicker == null)
            imagePicker = ImagePicker.getInstance()
        imagePicker?.imageLoader = (GlideImageLoader())   //设置图片加载器
        imagePicker?.setShowCamera(true)  //显示拍照按钮
        imagePicker?.setCrop(false)        //允许裁剪（单选才有效）
        imagePicker?.setSaveRectangle(true) //是否按矩形区域保存
        imagePicker?.isMultiMode = false
        imagePicker?.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!! / 16 * 9  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!              //保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!! / 16 * 9    //保存文件的高度。单位像素
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_merchant_setting
    }

    /**
     * The view is attached before anything else so presenter callbacks such as loadInfo have a
     * target. The footer row holds the button that adds rights entries.
     */
    override fun initData() {
        mPresenter.attachView(this)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter//设置适配器
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemChildClickListener = onItemChildClickListener
        val view = View.inflate(this, R.layout.item_footer_power, null)
        mAdapter.addFooterView(view)
        val rlAdd: RelativeLayout = view.findViewById(R.id.rl_add)
        // Appends a blank right. A blank row passes the confirm check, because only rows with
        // exactly one of logo and desc filled are rejected.
        rlAdd.setOnClickListener (object :View.OnClickListener {
            override fun onClick(v: View?) {
                val mBean = MemberPowerBean()
                mBean.logo = ""
                mBean.desc = ""
                list.add(mBean)
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * The tapped row's position becomes the image slot, so the picked image later lands in
     * list[position].
     */
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            when (view?.id) {
                R.id.iv_item -> getPhoto(position)
            }
        }

    }

    /**
     * myOptions is created here and dereferenced with !! in loadInfo and onActivityResult, so this
     * must run before either of those.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener (this)
        findViewById<RelativeLayout>(R.id.relativelayout1).setOnClickListener (this)
        findViewById<RelativeLayout>(R.id.relativelayout2).setOnClickListener (this)
        findViewById<RelativeLayout>(R.id.relativelayout3).setOnClickListener (this)
        findViewById<ImageView>(R.id.iv_banner1).setOnClickListener (this)
        findViewById<ImageView>(R.id.iv_banner2).setOnClickListener (this)
        findViewById<ImageView>(R.id.iv_banner3).setOnClickListener (this)
        findViewById<ImageView>(R.id.iv_logo).setOnClickListener (this)
        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener (this)
        initImagePicker()
        mDisposable = CompositeDisposable()
        myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))
    }

    override fun start() {
        // The same groupId is reused for the banner pickers and for the final upload.
        groupId = intent.getIntExtra("groupId", -1)
        mPresenter.getInfo(groupId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> finish()
            // Each banner slot passes its number both as the "code" extra and as the request code;
            // onActivityResult selects the slot by matching that number against the result code.
            R.id.relativelayout1, R.id.iv_banner1 -> { //选择Banner1商品
                startActivityForResult(Intent(this, BannerGoodsActivity::class.java).putExtra("code", 1050).putExtra("groupId", groupId), 1050)
            }
            R.id.relativelayout2, R.id.iv_banner2 -> { //选择Banner2商品
                startActivityForResult(Intent(this, BannerGoodsActivity::class.java).putExtra("code", 1051).putExtra("groupId", groupId), 1051)
            }
            R.id.relativelayout3, R.id.iv_banner3 -> { //选择Banner3商品
                startActivityForResult(Intent(this, BannerGoodsActivity::class.java).putExtra("code", 1052).putExtra("groupId", groupId), 1052)
            }
            // 1004 routes the picked image to the logo rather than to a rights row.
            R.id.iv_logo -> getPhoto(1004)
            R.id.tv_comfirm -> {
                // Keys are goodsIds, so Gson writes an object such as {"12":"url"}. If two slots
                // share a goodsId, the later slot's URL replaces the earlier one.
                val map = HashMap<Int, String>()
                if (goodsId1 != 0)
                    map[goodsId1] = banner1Url
                if (goodsId2 != 0)
                    map[goodsId2] = banner2Url
                if (goodsId3 != 0)
                    map[goodsId3] = banner3Url
                // Stops at the first half-filled right. For example, logo "a.jpg" with desc ""
                // shows the description toast and nothing is uploaded.
                for (mBean in list) {
                    if (mBean.logo.isEmpty() && mBean.desc.isNotEmpty()) {
                        showToast("请选择权益图片")
                        return
                    }
                    if (mBean.logo.isNotEmpty() && mBean.desc.isEmpty()) {
                        showToast("请填写权益说明")
                        return
                    }
                }
                // Slogan and phone are trimmed; rights are serialized as the full list, blank rows
                // included.
                mPresenter.uploadInfo(groupId, Gson().toJson(map), findViewById<EditText>(R.id.et_slogon).text.toString().trim(), findViewById<EditText>(R.id.et_phone).text.toString().trim(), Gson().toJson(list), logoUrl)
                Logger.e("数据打印: ${Gson().toJson(map)}...${Gson().toJson(list)}...${logoUrl}")
            }
        }
    }

    /**
     * Upload result routed through the presenter: an empty or null url list is ignored; otherwise
     * the first URL goes to the logo when type is 1004, or to the row at index type.
     */
    override fun uploadSuccess(url: MutableList<String>, type: Int) {
        if (!url.isNullOrEmpty()) {
            when (type) {
                1004 -> logoUrl = url[0]
                else -> {
                    list[type].logo = url[0]
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The event lets other screens refresh group settings before this one closes.
     */
    override fun loadData(mBean: BaseBean) {
        EventBus.getDefault().post(RefreshGroupSettingEvent())
        showToast(mBean.msg)
        finish()
    }

    /**
     * Only the first three ads fill banner slots; any further ads are ignored, and with fewer than
     * three the remaining slots keep goodsId 0.
     */
    override fun loadInfo(mBean: StoreInfoBean.DataBean) {
        for ((p, adsBean) in mBean.ads.withIndex()) {
            when (p) {
                0 -> {
                    goodsId1 = adsBean.adid
                    banner1Url = adsBean.img
                    findViewById<TextView>(R.id.tv_link1).text = adsBean.title
                    GlideApp.with(this).load("${adsBean.img}").apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_banner1))
                }
                1 -> {
                    goodsId2 = adsBean.adid
                    banner2Url = adsBean.img
                    findViewById<TextView>(R.id.tv_link2).text = adsBean.title
                    GlideApp.with(this).load("${adsBean.img}").apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_banner2))
                }
                2 -> {
                    goodsId3 = adsBean.adid
                    banner3Url = adsBean.img
                    findViewById<TextView>(R.id.tv_link3).text = adsBean.title
                    GlideApp.with(this).load("${adsBean.img}").apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_banner3))
                }
            }
        }

        logoUrl = mBean.logo
        findViewById<EditText>(R.id.et_slogon).setText(mBean.slogan)
        findViewById<EditText>(R.id.et_phone).setText(mBean.mobile)
        if (logoUrl.isNotEmpty())
            GlideApp.with(this).load("${logoUrl}").into(findViewById<ImageView>(R.id.iv_logo))


        // Rights are appended, not replaced, so each call to loadInfo adds its rows after any
        // existing entries.
        for (rights in mBean.rights) {
            val powerBean = MemberPowerBean()
            powerBean.desc = rights.desc
            powerBean.logo = rights.logo
            list.add(powerBean)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Loading callbacks required by the contract; no progress UI is shown.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are accepted only for request 100 with the picker's result code. The
        // banner branches below are chosen by resultCode alone.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (images != null) {
                selImageList.addAll(images!!)

                // The local file is shown right away, before compression or upload finishes.
                when (type) {
                    1004 -> GlideApp.with(this).load(images!![0].path).apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_logo))
                    else -> {
                        list[type].logo = images!![0].path
                        mAdapter.notifyDataSetChanged()
                    }
                }

                // Compresses the picked file with Luban on the io scheduler. Any error becomes an
                // empty stream, so a failure just leaves the original path in place; on success
                // the item's path is switched to the first compressed file.
                mDisposable!!.add(Flowable.just(images!![0].path)
                        .observeOn(Schedulers.io())
                        .map(object : Function<String, List<File>> {
                            override fun apply(imagePath: String): List<File> {
                                return Luban.with(this@ShopSettingActivity)
                                        .setTargetDir(FileUtil.getPath())
                                        .load(imagePath)
                                        .get()
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { }
                        .onErrorResumeNext(Flowable.empty<List<File>>())
                        .subscribe(object : Consumer<List<File>> {
                            @Throws(Exception::class)
                            override fun accept(list: List<File>) {
                                val item = images!![0]
                                item.path = list[0].absolutePath
                            }
                        })
                )

                // Copies type because the upload finishes later, and a new getPhoto call may
                // change type before then.
                val slot = type
                val ossUtil = OSSUtil()
                // Uploads the path held at this moment; the success listener writes the returned
                // URL into the logo or into the row captured in slot.
                ossUtil.uploadOSS(this, images!![0].path)
                ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                    override fun onUploadSuccess(url: String) {
                        when (slot) {
                            1004 -> logoUrl = url
                            else -> {
                                list[slot].logo = url
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
            }
        } else if (resultCode == 1050) {
            // A missing "image" extra becomes an empty URL, and a missing goodsId becomes 0, which
            // the confirm handler treats as an empty slot.
            goodsId1 = data!!.getIntExtra("goodsId", 0)
            banner1Url = data.getStringExtra("image") ?: ""
            findViewById<TextView>(R.id.tv_link1).text = data.getStringExtra("title")
            GlideApp.with(this).load("$banner1Url").apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_banner1))
        } else if (resultCode == 1051) {
            goodsId2 = data!!.getIntExtra("goodsId", 0)
            banner2Url = data.getStringExtra("image") ?: ""
            findViewById<TextView>(R.id.tv_link2).text = data.getStringExtra("title")
            GlideApp.with(this).load("$banner2Url").apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_banner2))
        } else if (resultCode == 1052) {
            goodsId3 = data!!.getIntExtra("goodsId", 0)
            findViewById<TextView>(R.id.tv_link3).text = data.getStringExtra("title")
            banner3Url = data.getStringExtra("image") ?: ""
            GlideApp.with(this).load("$banner3Url").apply(myOptions!!).into(findViewById<ImageView>(R.id.iv_banner3))
        }
    }

    /**
     * Stores the slot first, because onActivityResult reads type once the picker returns.
     */
    private fun getPhoto(type: Int) {
        this.type = type
        ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(position: Int) {
                                // RxPermissions emits true only when every requested permission is
                                // granted; otherwise the toast is shown and no picker opens.
                                val rxPermissions = RxPermissions(this@ShopSettingActivity)
                                rxPermissions.request(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(object : io.reactivex.functions.Consumer<Boolean> {
                                            override fun accept(granted: Boolean) {
                                                if (granted) {
                                                    val instance = ImagePicker.getInstance()
                                                    instance.setSelectLimit(1)
                                                    val intent1 = Intent(this@ShopSettingActivity, ImageGridActivity::class.java)
                                                    // Flags the picker to open the camera directly; the
                                                    // gallery option below leaves this out.
                                                    intent1.putExtra("TAKE", true) // 是否是直接打开相机
                                                    startActivityForResult(intent1, 100)
                                                } else {
                                                    showToast("暂未授权")
                                                }
                                            }
                                        }, io.reactivex.functions.Consumer<Throwable> { throwable -> Logger.e("onError :", throwable.toString()) },
                                                io.reactivex.functions.Action {  })
                            }
                        })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            // The gallery path opens the picker without a permission request,
                            // using the same request code 100 and a limit of one image.
                            override fun onClick(position: Int) { //否则就去相册内读取
                                val instance = ImagePicker.getInstance()
                                instance.setSelectLimit(1)
                                val intent1 = Intent(this@ShopSettingActivity, ImageGridActivity::class.java)
                                startActivityForResult(intent1, 100)
                            }
                        }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes any compression still running, so its callback no longer touches the
        // released activity.
        mDisposable?.clear()
    }
}
