/*
 * Collects the front and back photos of an identity card, compresses and uploads each one, asks
 * the server to read the holder's name and ID number from the uploaded image, and then submits all
 * four values for verification. Tapping a photo asks for camera and storage permissions and opens
 * the image picker. Its result comes back in onActivityResult, which shows a rounded preview,
 * compresses the file with Luban on an IO thread, uploads it through OSSUtil and stores the
 * returned URL. The next button checks that all four values are present before calling idAuth. On
 * success it opens AuthWaitingOrFailActivity, posts RefreshAllAuthEvent and closes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.content.Intent
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAllAuthEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.mvp.contract.AuthIDCardContract
import com.tallalia.amazingcircle.mvp.presenter.AuthIDCardPresenter
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_auth_idcard.*

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

/**
 * Serves as the click listener for its own views and as the contract view for AuthIDCardPresenter,
 * whose upload callbacks write into the same URL fields that the picker flow fills.
 */
class AuthIDCardActivity : BaseActivity(), View.OnClickListener, AuthIDCardContract.View {


    /**
     * Remote URL of the uploaded front photo. While it is empty, submission is blocked. It is set
     * by the upload listener in the 1000 branch or by uploadSuccessFront.
     */
    var imageFrontUrl = ""
    var imageBackUrl = ""
    /**
     * Filled only from a recognition result in getNameAndId, so a successful recognition is
     * required before submission.
     */
    private var name = ""
    private var id = ""
    private var token: String by Preference("token", "")
    /**
     * Created on first use, when showLoading is first called.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mPresenter by lazy {
        AuthIDCardPresenter()
    }

    /**
     * Picker selection for request 1000. It is passed back as IMAGES so the picker can show the
     * earlier choice. Its first item's path is replaced with the compressed file's path.
     */
    var fontImage: ArrayList<ImageItem>? = null //身份证正面
    var backImage: ArrayList<ImageItem>? = null //身份证背面
    /**
     * Created in start. The compression pipelines dereference it with !!, so start must run before
     * a picker result arrives.
     */
    private var mDisposable: CompositeDisposable? = null
    override fun attachLayoutRes(): Int {

        return R.layout.activity_auth_idcard
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_font.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)


    }

    /**
     * Attaches the presenter, configures the shared picker, then creates the disposable container
     * that the picker results depend on.
     */
    override fun start() {
        mPresenter.attachView(this)
        initImagePicker()
        mDisposable = CompositeDisposable()
    }

    override fun initData() {

    }


    /**
     * Only the first URL is kept. An empty list leaves the earlier value unchanged.
     */
    override fun uploadSuccessFront(list: MutableList<String>) {
        if (list.isNotEmpty()) {

            imageFrontUrl = list[0]
        }
    }

    override fun uploadSuccessBack(list: MutableList<String>) {
        if (list.isNotEmpty()) {
            imageBackUrl = list[0]
        }
    }

    /**
     * Same exit path as a successful manual submission: waiting screen, refresh event, then close.
     */
    override fun loadSuccess(msg: String) {
        showToast(msg)
        startActivity(Intent(this, AuthWaitingOrFailActivity::class.java))
        EventBus.getDefault().post(RefreshAllAuthEvent())
        finish()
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
     * Routes taps by view id. A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_next -> {
                // Checks run in order and the first gap stops submission. For example, with the
                // front uploaded and the back URL empty, only the back-photo toast is shown and
                // name and id are not checked.
                if (imageFrontUrl.isEmpty()) {
                    showToast("请上传身份证正面照")
                    return
                }
                if (imageBackUrl.isEmpty()) {
                    showToast("请上传身份证背面照")
                    return
                }
                if (name.isEmpty()) {
                    showToast("请填写真实姓名")
                    return
                }
                if (id.isEmpty()) {
                    showToast("请填写身份证号")
                    return
                }
                // Errors are retried through RetryWithDelay first. Code 0 leads to the waiting
                // screen, any other code shows the server's msg, and an error that survives the
                // retries goes to ApiErrorHelper.
                RetrofitManager.getService().idAuth(name, id, imageFrontUrl, imageBackUrl


                )
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({ t ->
                            if (t.code == 0) {

                                startActivity(Intent(this, AuthWaitingOrFailActivity::class.java))
                                EventBus.getDefault().post(RefreshAllAuthEvent())
                                finish()
                            } else {
                                showToast(t.msg)
                            }

                        }, {

                            ApiErrorHelper.handleCommonError(App.context, it)
                        })
            }
            R.id.iv_font -> {
                // All three permissions are requested together, and t is true only when every one
                // is granted. A refusal shows a toast and opens nothing.
                val rxPermissions = RxPermissions(this)
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe({ t ->
                            if (t) {
                                val intent = Intent(this, ImageGridActivity::class.java)

                                // Passing the earlier selection lets the picker start from what
                                // was chosen last time. It is null on the first pick.
                                intent.putExtra("IMAGES", fontImage)

                                //正面选图请求码
                                startActivityForResult(intent, 1000)
                            } else
                                showToast("暂未授权")
                        }
                                , {
                            Logger.e("onError :", "" + it)
                        }
                                , {})

            }
            // Mirrors the front branch, but with backImage and request code 1002, which
            // onActivityResult uses to tell the sides apart.
            R.id.iv_back -> {

                val rxPermissions = RxPermissions(this)
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe({ t ->
                            if (t) {

                                val intent = Intent(this, ImageGridActivity::class.java)

                                intent.putExtra("IMAGES", backImage)

                                //背面选图请求码
                                startActivityForResult(intent, 1002)

                            } else
                                showToast("暂未授权")
                        }
                                , {
                            Logger.e("onError :", "" + it)
                        }
                                , {})


            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Built for every result: center crop, then corners rounded by 3dp converted to pixels.
        val myOptions = RequestOptions().centerCrop()
                .transform(GlideRoundTransform(this, DisplayManager.dip2px(3F)))
        //选图结果码
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Only picker results carrying RESULT_CODE_ITEMS are handled. Any other result code is
            // ignored without a message.
            if (data != null) {
                when (requestCode) {
                    1000 -> {
                        // The picker returns its selection under extra_result_items, and it
                        // replaces any earlier front selection.
                        fontImage = data.getSerializableExtra("extra_result_items") as java.util.ArrayList<ImageItem>

                        // The preview loads the original path right away, before compression
                        // finishes.
                        if (fontImage != null && fontImage!!.size > 0) {
                            GlideApp.with(this).load(fontImage!![0].path).apply(myOptions).into(iv_font)
                            //压缩后上传，再识别姓名和身份证号

                            mDisposable!!.add(
                                    Flowable.just(fontImage!![0].path)
                                            .observeOn(Schedulers.io())
                                            .map {

                                                // Luban's get() blocks, which is why this runs after
                                                // observeOn(Schedulers.io()). Output goes to
                                                // FileUtil.getPath(), and ignoreBy(2048) sets the
                                                // size threshold below which Luban skips
                                                // compression.
                                                Luban.with(this)
                                                        .setTargetDir(FileUtil.getPath())
                                                        .load(it)
                                                        .ignoreBy(2048)
                                                        .get()
                                            }
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnError {

                                            }
                                            .onErrorResumeNext(Flowable.empty<List<File>>())
                                            .subscribe {

                                                // Only the first compressed file is used, which
                                                // matches the single-select picker setting.
                                                fontImage!![0].path = it[0].absolutePath
                                                val ossUtil = OSSUtil()
                                                ossUtil.uploadOSS(this, fontImage!![0].path)
                                                // The listener is registered after uploadOSS is
                                                // called. Its callback stores the URL and then
                                                // starts recognition.
                                                ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                                    override fun onUploadSuccess(url: String) {
                                                        imageFrontUrl = url
                                                        // Type "1" asks the server to read the front side.
                                                        // If the back is read later and returns a name,
                                                        // it overwrites name and id.
                                                        getNameAndId(imageFrontUrl, "1")
                                                    }
                                                })


                                            })
                        }
                    }
                    // Same pipeline as the 1000 branch, writing to backImage, iv_back and
                    // imageBackUrl.
                    1002 -> {
                        backImage = data.getSerializableExtra("extra_result_items") as java.util.ArrayList<ImageItem>

                        if (backImage != null && backImage!!.size > 0) {
                            GlideApp.with(this).load(backImage!![0].path).apply(myOptions).into(iv_back)


                            //压缩后上传，再识别姓名和身份证号
                            mDisposable!!.add(
                                    Flowable.just(backImage!![0].path)
                                            .observeOn(Schedulers.io())
                                            .map {

                                                Luban.with(this)
                                                        .setTargetDir(FileUtil.getPath())
                                                        .load(it)
                                                        .ignoreBy(2048)
                                                        .get()
                                            }

                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnError {

                                            }
                                            .onErrorResumeNext(Flowable.empty<List<File>>())
                                            .subscribe {

                                                backImage!![0].path = it[0].absolutePath

                                                val ossUtil = OSSUtil()
                                                ossUtil.uploadOSS(this, backImage!![0].path)
                                                ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                                    override fun onUploadSuccess(url: String) {
                                                        imageBackUrl = url
                                                        // Type "2" requests recognition of the back side. If
                                                        // that returns a name, it replaces the values read
                                                        // from the front.
                                                        getNameAndId(imageBackUrl, "2")
                                                    }
                                                })

                                            })
                        }
                    }
                }

            } else {
                // Reached when the picker reported items but sent no Intent.
                showToast("没有数据")
            }
        }
    }

    /**
     * Asks the server to read name and ID number from an uploaded image URL. On code 0, both
     * fields and the labels are updated only when a name came back, so an empty name keeps the
     * previous values.
     */
    fun getNameAndId(img: String, type: String) {
        // ioToMain delivers the result on the main thread, which the TextView updates below
        // require. Errors are retried by RetryWithDelay before reaching ApiErrorHelper.
        RetrofitManager.getService().getIdNo(img, type)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay()).subscribe({ t ->
                    if (t.code == 0) {
                        // With code 0 but an empty name, the idno in the same response is also
                        // discarded.
                        if (t.data.name.isNotEmpty()) {
                            name = t.data.name
                            id = t.data.idno
                            tv_name.text = name
                            tv_id.text = id
                        }
                    } else
                        showToast(t.msg)
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }


    /**
     * 初始化ImagePicker
     */
    private fun initImagePicker() {
        // Configures the instance from ImagePicker.getInstance(): Glide loading, a camera entry,
        // single selection, no cropping, and an output size of 1000 by 1000.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()
        imagePicker.isShowCamera = true
        imagePicker.isCrop = false //不裁剪
        imagePicker.isSaveRectangle = true
        imagePicker.isMultiMode = false
        imagePicker.outPutX = 1000
        imagePicker.outPutY = 1000


    }

    /**
     * Clearing disposes any compression pipeline still running, so its upload and URL assignment
     * never start once the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null) {
            mDisposable!!.clear()
        }

    }


}
