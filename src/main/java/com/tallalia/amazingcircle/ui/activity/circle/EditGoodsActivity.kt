/*
 * Runs a screen for editing an existing goods listing. initData reads the message id from the
 * intent and asks PublishGoodsPresenter for the listing's details, and loadDetailInfo then fills
 * the form and seeds selImageList from a comma-separated image string. New pictures come from
 * ImageGridActivity (request 100). They are compressed with Luban off the main thread and uploaded
 * with OSSUtil, and each resulting string goes to the presenter's upload, while uploadSuccess
 * appends paths to the list. The community comes in through a CommunityInfoEvent and the goods
 * type through a result code of 9. Submit validates the form and then sends every field, with the
 * image paths, to the presenter.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest.permission
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.imagepicker.EditGoodsImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.PublishGoodsContract
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.PublishGoodResult
import com.tallalia.amazingcircle.mvp.presenter.PublishGoodsPresenter
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_goods.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban

class EditGoodsActivity : BaseActivity(),View.OnClickListener,PublishGoodsContract.View, EditGoodsImagePickerAdapter.OnRecyclerViewItemClickListener, EditGoodsImagePickerAdapter.OnImgDeleteClickListener {
    /**
     * Looks up the item at the clicked position, removes that object from the shared list and
     * hands the list back to the adapter. The position must be a valid index into selImageList, or
     * the lookup throws.
     */
    override fun onDeleteClick(position: Int) {
        var img= ImageItem()
        img  = selImageList[position]
        selImageList.remove(img)
        mAdapter.setImages(selImageList)
    }

    /**
     * Only position -1, the add slot, opens the photo sheet. Clicks on any other position do
     * nothing here.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position==-1){
            ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, object :
                            ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(it: Int) {
                            // The camera route first asks for camera and storage permissions and
                            // opens the picker with the TAKE extra only if they are granted.
                            val rxPermissions = RxPermissions(this@EditGoodsActivity)
                            rxPermissions
                                    .request(permission.CAMERA,
                                            permission.WRITE_EXTERNAL_STORAGE,
                                            permission.READ_EXTERNAL_STORAGE)
                                    .subscribe({ granted ->
                                        if (granted) {
                                            val imagePicker=ImagePicker.getInstance()
                                            // The picker's limit is set to the slots still free so
                                            // the total stays within maxImgCount. For example,
                                            // with 3 images already held, 10 - 3 = 7 more may be
                                            // picked.
                                            imagePicker.selectLimit = maxImgCount-selImageList.size    //当前选择张
                                            val intent= Intent(this@EditGoodsActivity, ImageGridActivity::class.java)
                                            intent.putExtra("TAKE", true)
                                            this@EditGoodsActivity.startActivityForResult(intent, 100)
                                        }else {
                                            // permission denied
                                            showToast("暂未授权")
                                        }
                                    }, { throwable ->
                                        Logger.e("onError :",throwable.toString())
                                    }, {
                                    })
                        }
                    })
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, object :
                            ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(it: Int) {
                            val imagePicker=ImagePicker.getInstance()
                            imagePicker.selectLimit = maxImgCount-selImageList.size    //当前选择张
                            val intent= Intent(this@EditGoodsActivity, ImageGridActivity::class.java)
                            // The album route opens the picker directly, with no permission
                            // request, and uses the same request code 100 as the camera route.
                            startActivityForResult(intent, 100)
                        }
                    })
                    .show()
        }
    }
    companion object {
       val MESSAGE_ID="message_id"
        /**启动当前Activity
         * @param context 上下文
         */
        fun actionStart(context: Context,message_id:Int) {
            val intent =  Intent()
            intent.setClass(context, EditGoodsActivity::class.java)
            // initData reads this extra back and falls back to -1 when it is absent.
            intent.putExtra(MESSAGE_ID,message_id)
            context.startActivity(intent)
        }
    }
    /**
     * Created in initData and holds the compression pipelines started in onActivityResult.
     * onDestroy clears it.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * Delegated to Preference under the key "token" with "" as the default, and passed to the
     * presenter's upload.
     */
    private var token by Preference("token","")
    /**
     * A value of 0 means no community has been chosen yet, and both the type picker and submit
     * refuse to go on in that case.
     */
    private var groupId : Int= 0
    private var groupName=""
    /**
     * Holds the label ids string that is passed to GoodsTypeActivity for preselection and sent on
     * submit.
     */
    private var goodsTypeId=""
    private var goodsTypeName=""
    /**
     * Shared with mAdapter, which receives it at construction. loadDetailInfo and uploadSuccess
     * append to it, onDeleteClick removes from it, and submit sends its paths.
     */
    internal var selImageList = ArrayList<ImageItem>()
    private var urlList = ArrayList<String>()
    internal val mPresenter:PublishGoodsPresenter by lazy {
        PublishGoodsPresenter()
    }
    internal var files=ArrayList<File>()

    /**
     * Created lazily on first use, which happens in initData when the click and delete listeners
     * are attached.
     */
    private val mAdapter: EditGoodsImagePickerAdapter by lazy {
        EditGoodsImagePickerAdapter(this, selImageList, maxImgCount,R.layout.item_goods_pic,1)
    }

    private val linearLayoutManager: GridLayoutManager by lazy {
        // Lays the images out in a grid with five columns per row.
        GridLayoutManager(this,  5)
    }
    internal var images: ArrayList<ImageItem>? = null
    internal val maxImgCount = 10 //允许选择图片最大数
    /**
     * Mirrors the toggle: 1 when on, 0 when off. Submit sends it as a string.
     */
    private var type:Int=0
    private var message_id:Int=-1
    override fun attachLayoutRes(): Int {
        return  R.layout.activity_edit_goods
    }
    /**
     * The picker is configured before any picker screen can be opened. The detail request comes
     * last because message_id must be read first.
     */
    override fun initData() {
        initImagePicker()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnDeleteClickListener(this)
        mDisposable= CompositeDisposable()
        message_id=intent.getIntExtra(MESSAGE_ID,-1)
        mPresenter.getDetailInfo(message_id)
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        ll_my_community.setOnClickListener(this)
        ll_type.setOnClickListener(this)
        toggle.setColor(Color.parseColor("#FF7C64"))
        // The length filter caps input at 64 characters, and afterTextChanged trims as a second
        // guard.
        et_goods_title.filters= arrayOf(InputFilter.LengthFilter(64))
        et_goods_title.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against the cap, for example "12/64" after twelve
                // characters.
                tv_number.text="${s?.length}/64"
            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 64) {
                    s.delete(64, et_goods_title.selectionEnd)
                }
            }

        })
        toggle.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                if (on) {
                    type=1
                } else {
                    type=0
                }
            }
        })
    }

    override fun start() {
        recyclerView.layoutManager=linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter=mAdapter
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->{
                finish()
            }
            R.id.ll_choose, R.id.ll_my_community->{
                startActivity(Intent(this, ChooseCommunityActivity::class.java))
            }
            R.id.ll_type->{
                // Goods types are requested for a specific community, so a community must be
                // chosen first.
                if (groupId==0){
                    showToast("请先选择发送的社群")
                    return
                }
                // Request code 9. The result is handled in onActivityResult through a result code
                // of 9.
                startActivityForResult(Intent(this, GoodsTypeActivity::class.java).putExtra("groupId", groupId).putExtra("eventTypeId", goodsTypeId), 9)

            }
            R.id.tv_submit->{
                // The fields are checked in a fixed order, and only the first empty one gets a
                // toast before returning.
                if (TextUtils.isEmpty(et_goods_title.text.toString())){
                    showToast("请输入商品标题")
                    return
                }
                if (TextUtils.isEmpty(et_goods_content.text.toString())){
                    showToast("请输入商品描述")
                    return
                }
                if (selImageList.size==0){
                    showToast("请上传商品图片")
                    return
                }
                if (TextUtils.isEmpty(et_not_vip_price.text.toString())){
                    showToast("请输入非会员价")
                    return
                }
                if (TextUtils.isEmpty(et_vip_price.text.toString())){
                    showToast("请输入会员价")
                    return
                }
                if (TextUtils.isEmpty(et_bl.text.toString())){
                    showToast("请输入推广佣金比例")
                    return
                }
                if (TextUtils.isEmpty(et_kc.text.toString())){
                    showToast("请输入库存数量")
                    return
                }
                if (groupId==0){
                    showToast("请选择发送的社群")
                    return
                }
                // The list is rebuilt from the current images on every submit, so deleted images
                // are not sent and repeated submits do not duplicate paths.
                urlList.clear()
                for (item in selImageList){
                    urlList.add(item.path)
                }
                mPresenter.submit(message_id.toString(),et_goods_title.text.toString(),et_goods_content.text.toString(),urlList,et_not_vip_price.text.toString(),et_vip_price.text.toString(),et_kc.text.toString(),type.toString(),et_bl.text.toString(),groupId,goodsTypeId)
            }
        }
    }

    /**
     * Fills every form field from the detail response, including the toggle state, which follows
     * ispromote == 1, the community id and name, and the label ids and names.
     */
    override fun loadDetailInfo(mBean: GoodsInfo) {
        val goods=mBean.data.goods
        et_goods_title.setText(goods.subject)
        et_goods_content.setText(goods.content)
        et_not_vip_price.setText(goods.price)
        et_vip_price.setText(goods.vip_price)
        et_kc.setText(goods.amount)
        et_bl.setText(goods.distribution_rate)
        if (goods.ispromote==1){
            toggle.toggleOn()
        }else{
            toggle.toggleOff()
        }
        groupId=goods.group_id
        tv_name.text=goods.group_name
        goodsTypeId=goods.group_label_ids
        tv_type.text=goods.group_label_names
        val imageUrls=goods.images
        // The image field is a comma-separated string. For example, "a.jpg,b.jpg" becomes two
        // ImageItems.
        val paths=imageUrls.split(",")
        for (item in paths){
            val img=ImageItem()
            img.path=item
            // Appends to selImageList instead of replacing its contents, then refreshes the
            // adapter once after the loop.
            selImageList.add(img)
        }
        mAdapter.setImages(selImageList)
    }
    override fun submitSuccess(mBean: PublishGoodResult) {
        showToast("商品编辑成功")
        // Opens the preview for the message id returned by the server, then closes this screen.
        GoodsPreviewActivity.actionStart(this,mBean.data.message_id)
        finish()
    }

    override fun serviceUpdateDialog(msg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results carry RESULT_CODE_ITEMS, and only request 100 with non-null data is
        // treated as added images.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // The picker returns its selection as a serializable list under
                // "extra_result_items".
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images!=null) {
                    files.clear()
                    for (i in images!!) {
                        files.add(File(i.path))
                        Logger.e("图片地址::"+i.path)
                    }
                    // Flowable.just emits the whole file list once. The map runs on the io
                    // scheduler, where Luban compresses the files into FileUtil.path, and the
                    // results are observed on the main thread.
                    mDisposable!!.add(Flowable.just(files)
                            .observeOn(Schedulers.io())
                            .map {
                                Luban.with(this)
                                        .setTargetDir(FileUtil.path)
                                        .load(it)
                                        .get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { Unit.apply {
                                it.printStackTrace()
                                Logger.e("压缩异常:"+this)
                            } }
                            .onErrorResumeNext(Flowable.empty<List<File>>())
                            .subscribe {
                                // Each compressed file gets its own OSSUtil upload. On success,
                                // the returned string is passed to the presenter's upload together
                                // with the token.
                                files.clear()
                                for (file in it) {
                                    Logger.e("添加文件"+file.absoluteFile)
                                    OSSUtil().apply {
                                        this.uploadOSS(this@EditGoodsActivity,file.absolutePath)
                                        this.setOnUploadSuccessListener(object :OSSUtil.OnUploadSuccessListener{
                                        override fun onUploadSuccess(it: String) {
                                        mPresenter.upload(token, it)
                                         }
                                            })
                                    }
                                }
                            }
                    )
                }
            }
        }else if (resultCode == 9) {
            goodsTypeId= data?.getStringExtra("eventTypeId")?:""
            goodsTypeName=data?.getStringExtra("eventTypeName")?:""
            tv_type.text=goodsTypeName
        }
    }
    override fun uploadSuccess(url: List<String>) {
        // Wraps each returned path in an ImageItem, appends it to the shared list, and refreshes
        // the adapter once after the loop.
        for (item in url){
            val img= ImageItem()
            img.path=item
            selImageList.add(img)
        }
        mAdapter.setImages(selImageList)
    }
    /**图片选择器配置**/
    private fun initImagePicker() {
        // ImagePicker is a shared instance, so these settings carry over to every picker launch
        // from this screen. selectLimit is overwritten with the free slot count before each
        // launch.
        val imagePicker= ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = true

        imagePicker.selectLimit = maxImgCount    //选中数量限制
        imagePicker.style=CropImageView.Style.RECTANGLE //裁剪框的形状
        imagePicker.focusWidth = 1140                   //裁剪框的宽度。单位像素
        imagePicker.focusHeight = 800                  //裁剪框的高度。单位像素
        imagePicker.outPutX = 1000                    //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000                   //保存文件的高度。单位像素
    }
    /**
     * Delivered on the main thread and records the community the user picked, which unlocks the
     * type picker and submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        tv_name.text=event.groupName
        groupId=event.groupId
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clearing the composite disposes any compression still running, so its subscriber does
        // not touch this destroyed activity.
        mDisposable?.clear()

    }
}
