/*
 * Lets the user edit an existing group's profile (avatar, background, name, intro, type, location
 * and membership fee) and submit the whole set in one request. start asks
 * UpdateGroupDetailPresenter for the current detail, and loadGroupDetail copies it into the views
 * and into the fields imagesUrl, poster, lat, lng, mode and type_id. Each edit either opens a
 * child screen whose reply arrives in onActivityResult, or changes those fields directly through
 * the background dialog or the fee switch, so the views and fields together hold the pending
 * state. The save button reads that state, checks type and price, and passes it to
 * updateGroupDetail, and commitSuccess then closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.UpdateGroupDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.presenter.UpdateGroupDetailPresenter
import com.tallalia.amazingcircle.ui.activity.circle.GroupLocationActivity
import com.tallalia.amazingcircle.ui.activity.circle.SetGroupTagActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_edit_group_info.*
import top.zibin.luban.Luban

class UpdateGroupDetailActivity : BaseActivity(), View.OnClickListener, UpdateGroupDetailContract.View {

    /**
     * Images returned by the picker, handed back to it as the preselected list on the next avatar
     * tap; only the first item is shown, compressed or uploaded.
     */
    private var images: ArrayList<ImageItem>? = null
    private var mDisposable: CompositeDisposable? = null
    private var token: String by Preference("token", "")
    /**
     * Created on first use; initData attaches this activity as its view so the view callbacks
     * below can be reached.
     */
    private val mPresenter by lazy { UpdateGroupDetailPresenter() }
    /**
     * Id of the group being edited, or -1 when the launching intent has no "groupId" extra; sent
     * unchanged with the detail request, the tag screen and the save.
     */
    private var groupId:Int=0
    /**
     * Chosen group type, where 0 means none chosen and blocks saving; set from the loaded detail
     * and from the type screen's reply.
     */
    private var type_id:Int=0

    override fun attachLayoutRes(): Int = R.layout.activity_edit_group_info

    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        ll_pay_year.setOnClickListener(this)
        ll_pay_ever.setOnClickListener(this)
        rl_location.setOnClickListener(this)
        civ_avatar.setOnClickListener(this)
        ll_tags.setOnClickListener(this)
        ll_intro.setOnClickListener(this)
        ll_background.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        ll_name.setOnClickListener(this)
        ll_types.setOnClickListener(this)
        groupId=intent.getIntExtra("groupId",-1)
    }

    override fun initView() {
        initImagePicker()
        mDisposable = CompositeDisposable()
    }

    override fun start() {
        // Requests the current detail for groupId, which initData reads from the intent; the reply
        // fills every field the save button later sends.
        mPresenter.getDetailInfo(groupId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.rl_location -> {
                //修改位置
                RxPermissions(this@UpdateGroupDetailActivity).request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe({
                                                                                            if (it) {
                                                                                                startActivityForResult(Intent(this@UpdateGroupDetailActivity, GroupLocationActivity::class.java).putExtra("lat", lat).putExtra("lng", lng), 2)
                                                                                            } else showToast("暂未授权")
                                                                                        }, {
                                                                                            Logger.e("onError :", it.toString())
                                                                                        })


            }
            R.id.civ_avatar -> {
                // RxPermissions emits a single true only when camera, write and read storage are
                // all granted; otherwise a toast is shown and the picker is not opened.
                RxPermissions(this@UpdateGroupDetailActivity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe({
                                                                                                                      if (it) {
                                                                                                                          val intent = Intent(this@UpdateGroupDetailActivity, ImageGridActivity::class.java)
                                                                                                                          intent.putExtra("IMAGES", images)
                                                                                                                          startActivityForResult(intent, 100)
                                                                                                                      } else showToast("暂未授权")
                                                                                                                  }, {
                                                                                                                      Logger.e("onError :", it.toString())
                                                                                                                  }, {

                                                                                                                  })
            }
            R.id.ll_tags -> {
                // Started without a result, so this screen learns that tags are set only on a
                // later detail load; tags are not part of the save request.
                startActivity(Intent(this, SetGroupTagActivity::class.java).putExtra("groupId", groupId))
            }
            R.id.ll_name -> {
                // Opened without the current name, unlike the intro screen; the new name comes
                // back under result code 3.
                startActivityForResult(Intent(this@UpdateGroupDetailActivity, UpdateGroupNameActivity::class.java), 3)
            }
            R.id.ll_types -> {
                // Passes the current type_id so the type screen can mark it; the reply comes back
                // under code 109 with type_id and typeName.
                startActivityForResult(Intent(this@UpdateGroupDetailActivity, SetGroupTypesActivity::class.java).putExtra("type_id", type_id), 109)
            }
            R.id.ll_intro -> {
                // Seeds the intro editor with the text shown now; the edited text returns under
                // code 4.
                startActivityForResult(Intent(this@UpdateGroupDetailActivity, UpdateGroupIntroActivity::class.java).putExtra("content", tv_intro.text.toString()), 4)
            }
            R.id.ll_background -> {
                showBackgroundDialog()
            }
            R.id.tv_save -> {
                //保存修改
                var mode: Int
                var mPrice = ""
                if (cb_year.isChecked) {
                    mode = 3
                    mPrice = et_year.text.toString()
                } else {
                    mode = 1
                    if (cb_ever.isChecked) {
                        mode = 2
                        mPrice = et_ever.text.toString()
                    }
                }
                // Checked after the fee mode is worked out but before any request, so a group with
                // no type never reaches the presenter.
                if(type_id == 0)
                {
                    showToast("请选择所属类型")
                    return
                }
                if (mPrice.isEmpty()) {
                    //未填写价格时,price置为0
                    mPresenter.updateGroupDetail(groupId, tv_name.text.toString(), tv_intro.text.toString(), poster, imagesUrl, mode, 0.0f, lat, lng, tv_location.text.toString(),type_id)
                } else {

                    // The text is parsed with String.toFloatOrNull, e.g. "99.5" -> 99.5f.
                    val price = mPrice.toFloatOrNull()
                    // Non-numeric text such as "12a" or "1.2.3" gives null and stops the save with
                    // a toast; empty text never gets here because it takes the 0.0f branch above.
                    if (price == null) {
                        showToast("请输入正确的价格")
                        return
                    }
                    // Same arguments as the free branch, except that the parsed price replaces
                    // 0.0f.
                    mPresenter.updateGroupDetail(groupId, tv_name.text.toString(), tv_intro.text.toString(), poster, imagesUrl, mode, price, lat, lng, tv_location.text.toString(),type_id)
                }
            }
            R.id.ll_pay_year -> {
                //年缴
                if (!isOpenPayFee) return
                // While the fee switch is off these row taps do nothing; otherwise the tap sets
                // the field mode and makes this row's checkbox the only ticked one, which is what
                // the save reads.
                mode = 3
                setPayYearSelected()
            }
            R.id.ll_pay_ever -> {
                //永久缴费
                if (!isOpenPayFee) return
                mode = 2
                setPayEverSelected()
            }
        }
    }

    /**
     * Receives the server's current detail and stores the avatar URL, background number, location,
     * mode and type in the fields the save sends, so saving with no edits resubmits the loaded
     * values.
     */
    override fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean) {
        imagesUrl = mBean.headimg
        if(imagesUrl.startsWith("http"))
            GlideApp.with(this@UpdateGroupDetailActivity).load(imagesUrl).into(civ_avatar)
        else
            GlideApp.with(this@UpdateGroupDetailActivity).load("" + imagesUrl).into(civ_avatar)
        setGroupBackground(mBean.poster)
        tv_name.text = mBean.groupname
        tv_intro.text = mBean.groupdesc
        tv_location.text = mBean.map_address
        lat = mBean.lat
        lng = mBean.lng
        // Mode 1 means no fee: the switch is turned off, the price area hidden and both rows
        // cleared. Any other mode turns the switch on, and mode 2 or 3 also ticks that row and
        // writes price2 into its box; for example, mode 3 with price2 50.0 fills the yearly box
        // with "50.0".
        mode = mBean.mode
        poster = mBean.poster
        type_id = mBean.type_id
        tv_types.text = mBean.typename
        if (mBean.is_set_tag == 1) {
            tv_label.text = "已设置"
        }

        //将 付费方式和价格填入
        if (mBean.mode == 1) {
            //未设置
            isOpenPayFee = false
            mode = 1
            toggle.setToggleOff()
            ll_bottom.visibility = View.GONE
            setAllUnSelected()
        } else {
            //已经设置
            isOpenPayFee = true
            toggle.setToggleOn()
            ll_bottom.visibility = View.VISIBLE
            setAllClickable()
            // Reads the field mode just copied from mBean.mode; a mode other than 1, 2 or 3 turns
            // the switch on but ticks neither row.
            if (mode == 2) {
                //永久
                setPayEverSelected()
                et_ever.setText(mBean.price2.toString())
            } else if (mode == 3) {
                //年缴
                setPayYearSelected()
                et_year.setText(mBean.price2.toString())
            }

        }

        // Registered only here, at the end of the load, so the switch has no handler until the
        // detail has arrived. Turning it off resets mode to 1 and clears both rows, so a later
        // save sends mode 1. Turning it on only re-enables the price boxes and leaves both rows
        // unticked until one is tapped.
        toggle.setOnToggleChanged {
            if (it) {
                isOpenPayFee = true
                setAllClickable()
                ll_bottom.visibility = View.VISIBLE
            } else {
                isOpenPayFee = false
                mode = 1
                setAllUnSelected()
                ll_bottom.visibility = View.GONE
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Keeps only the first returned URL as the avatar; an empty list leaves the previous imagesUrl
     * in place.
     */
    override fun uploadSuccess(list: MutableList<String>) {
        //图片上传成功的回调
        if (list.isNotEmpty())
            imagesUrl = list[0]
    }

    /**
     * Closes the screen after the presenter confirms the save; no result is set for the calling
     * screen.
     */
    override fun commitSuccess() {
        //提交修改成功
        showToast("保存成功~")
        finish()
    }

    /**
     * Coordinates are kept as strings: the loaded values as given, or the doubles returned by the
     * map screen turned to text, for example 31.2 becomes "31.2".
     */
    private var lat = ""
    private var lng = ""
    /**
     * Changed by the fee rows, the switch and the load; the save ignores this field and rebuilds
     * its own mode from the checkboxes.
     */
    private var mode = 1//1是未开通 2是永久会费 3是年会费
    /**
     * Background number from 1 to 8, as picked in showBackgroundDialog and drawn by
     * setGroupBackground.
     */
    private var poster = 1//圈背景
    /**
     * Avatar URL sent on save; it starts as the loaded headimg and is replaced when an upload
     * reports success.
     */
    private var imagesUrl = ""
    /**
     * Dispatches on resultCode, not requestCode, so each child screen is told apart by the code it
     * returns. Only the picker branch, which arrives with ImagePicker.RESULT_CODE_ITEMS, also
     * checks requestCode 100.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //add images success
            if (data != null && requestCode == 100) {
                // The picker returns its selection under "extra_result_items"; an empty or missing
                // list returns early and leaves the avatar unchanged.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images == null || images!!.size <= 0) return
                val options = RequestOptions()
                        .centerCrop()
                        .transform(GlideRoundTransform(this, DisplayManager.dip2px(3f)))
                // The chosen file is shown at once, centre-cropped with 3dp rounded corners,
                // before it is compressed or uploaded.
                GlideApp.with(this@UpdateGroupDetailActivity).load(images!![0].path).apply(options).into(civ_avatar)
                // Compresses the first image with Luban on the io scheduler into
                // FileUtil.getPath(). Back on the main thread it logs the old and new file sizes
                // and points the item at the compressed file. Errors turn into an empty stream, so
                // a failed compression leaves the original path in place.
                mDisposable?.add(Flowable.just(images!![0].path)
                                         .observeOn(Schedulers.io())
                                         .map{
                                             Luban.with(this@UpdateGroupDetailActivity)
                                                     .setTargetDir(FileUtil.getPath())
                                                     .load(it).get()                             //传入要压缩的图片
                                         }
                                         .observeOn(AndroidSchedulers.mainThread())
                                         .doOnError{

                                         }
                                         .onErrorResumeNext(Flowable.empty())
                                         .subscribe{
                                             Logger.e("图片大小比较 :" + FileUtil.FormetFileSize(FileUtil.getFileSize(File(images!![0].path))) + "...." + FileUtil.FormetFileSize(FileUtil.getFileSize(File(it[0].absolutePath))))
                                             images!![0].path = it[0].absolutePath
                                         })
                //上传图片
                val mOSSUtil = OSSUtil()
                mOSSUtil.uploadOSS(this, images!![0].path)
                mOSSUtil.setOnUploadSuccessListener{
                    imagesUrl = it
                }
            } else {
                showToast("没有数据")
            }
        } else if (resultCode == 2) {
            //修改坐标
            val address = data?.getStringExtra("address") ?: ""
            // When an extra is missing, the -1.0 default is stored as the text "-1.0".
            lat = data?.getDoubleExtra("latitude", -1.0).toString()
            lng = data?.getDoubleExtra("longtitude", -1.0).toString()
            tv_location.text = address

        } else if (resultCode == 3) {
            //修改名称
            val grouName = data?.getStringExtra("groupName") ?:""
            tv_name.text = grouName
        } else if (resultCode == 4) {
            //修改简介
            val grouDesc =  data?.getStringExtra("groupDesc") ?:""
            tv_intro.text = grouDesc
        } else if (resultCode == 109) {
            //修改类型
            type_id = data?.getIntExtra("type_id", 0) ?: 0
            val typeName = data?.getStringExtra("typeName") ?: ""
            tv_types.text = typeName
        }
    }

    /**
     * Shows a bottom sheet of eight backgrounds. Taps only move the tick and selectedPosition;
     * poster and the screen change only when the sheet's own save is pressed, so closing it by
     * touching outside keeps the old background.
     */
    private fun showBackgroundDialog() {
        val mItem1 = View.inflate(this, R.layout.dialog_group_background, null)
        val ivBg1 = mItem1.findViewById<ImageView>(R.id.iv_bg1)
        val ivBg2 = mItem1.findViewById<ImageView>(R.id.iv_bg2)
        val ivBg3 = mItem1.findViewById<ImageView>(R.id.iv_bg3)
        val ivBg4 = mItem1.findViewById<ImageView>(R.id.iv_bg4)
        val ivBg5 = mItem1.findViewById<ImageView>(R.id.iv_bg5)
        val ivBg6 = mItem1.findViewById<ImageView>(R.id.iv_bg6)
        val ivBg7 = mItem1.findViewById<ImageView>(R.id.iv_bg7)
        val ivBg8 = mItem1.findViewById<ImageView>(R.id.iv_bg8)
        val ivChose1 = mItem1.findViewById<ImageView>(R.id.iv_chose1)
        val ivChose2 = mItem1.findViewById<ImageView>(R.id.iv_chose2)
        val ivChose3 = mItem1.findViewById<ImageView>(R.id.iv_chose3)
        val ivChose4 = mItem1.findViewById<ImageView>(R.id.iv_chose4)
        val ivChose5 = mItem1.findViewById<ImageView>(R.id.iv_chose5)
        val ivChose6 = mItem1.findViewById<ImageView>(R.id.iv_chose6)
        val ivChose7 = mItem1.findViewById<ImageView>(R.id.iv_chose7)
        val ivChose8 = mItem1.findViewById<ImageView>(R.id.iv_chose8)
        // Holds the ticks in order 1 to 8 so each tap can hide all of them before showing its own,
        // which leaves exactly one tick visible.
        val mSelecteds = ArrayList<ImageView>()
        mSelecteds.add(ivChose1)
        mSelecteds.add(ivChose2)
        mSelecteds.add(ivChose3)
        mSelecteds.add(ivChose4)
        mSelecteds.add(ivChose5)
        mSelecteds.add(ivChose6)
        mSelecteds.add(ivChose7)
        mSelecteds.add(ivChose8)
        // Starts at 1 each time the sheet opens rather than at the current poster, so pressing
        // save without a tap sets background 1.
        var selectedPosition = 1
        ivBg1.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose1.visibility = View.VISIBLE
            selectedPosition = 1
        }
        ivBg2.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose2.visibility = View.VISIBLE
            selectedPosition = 2
        }
        ivBg3.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose3.visibility = View.VISIBLE
            selectedPosition = 3
        }
        ivBg4.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose4.visibility = View.VISIBLE
            selectedPosition = 4
        }
        ivBg5.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose5.visibility = View.VISIBLE
            selectedPosition = 5
        }
        ivBg6.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose6.visibility = View.VISIBLE
            selectedPosition = 6
        }
        ivBg7.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose7.visibility = View.VISIBLE
            selectedPosition = 7
        }
        ivBg8.setOnClickListener{
            for (mView in mSelecteds) {
                mView.visibility = View.GONE
            }
            ivChose8.visibility = View.VISIBLE
            selectedPosition = 8
        }
        // Styled with ActionSheetDialogStyle, sized by CommonUtil and pinned to the bottom of the
        // window; touching outside cancels it.
        val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(mItem1)
        mDialog.setContentView(mItem1)
        CommonUtil.setDialogWidth(mDialog, this)
        val dialogwindow = mDialog.window
        dialogwindow!!.setGravity(Gravity.BOTTOM)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.show()
        val tvSave = mItem1.findViewById<TextView>(R.id.tv_save)
        // This tv_save is looked up inside the dialog view, not the activity's save button with
        // the same id.
        tvSave.setOnClickListener{
            poster = selectedPosition
            setGroupBackground(poster)
            mDialog.dismiss()
        }

    }

    private fun setGroupBackground(position: Int) {
        // Maps 1 to 8 onto the eight background drawables; any other number, such as 0 or 9, shows
        // the first one while poster keeps its value.
        val mRes = when (position) {
            1 -> R.drawable.shape_group_background1
            2 -> R.drawable.shape_group_background2
            3 -> R.drawable.shape_group_background3
            4 -> R.drawable.shape_group_background4
            5 -> R.drawable.shape_group_background5
            6 -> R.drawable.shape_group_background6
            7 -> R.drawable.shape_group_background7
            8 -> R.drawable.shape_group_background8
            else -> R.drawable.shape_group_background1
        }
        iv_background.setImageResource(mRes)
    }

    //标记年缴为选中状态(等着输入)
    private fun setPayYearSelected() {
        // Ticks the yearly row, enables and focuses its price box and disables the lifetime box.
        // It then darkens the yearly texts with color_22 and greys the lifetime ones with
        // color_99; the tick state is what the save reads.
        cb_year.isChecked = true
        cb_ever.isChecked = false
        et_year.isFocusable = true
        et_year.isFocusableInTouchMode = true
        et_year.requestFocus()
        et_year.isEnabled = true
        et_ever.isFocusable = false
        et_ever.isFocusableInTouchMode = false
        et_ever.isEnabled = false
        tv_year.setTextColor(resources.getColor(R.color.color_22))
        tv_year_money.setTextColor(resources.getColor(R.color.color_22))
        et_year.setTextColor(resources.getColor(R.color.color_22))
        tv_year_unit.setTextColor(resources.getColor(R.color.color_22))
        tv_ever.setTextColor(resources.getColor(R.color.color_99))
        tv_ever_money.setTextColor(resources.getColor(R.color.color_99))
        et_ever.setTextColor(resources.getColor(R.color.color_99))
    }

    /**
     * Mirror of setPayYearSelected for the lifetime row: only et_ever stays editable, and the
     * yearly texts, unit included, turn grey.
     */
    private fun setPayEverSelected() {
        cb_ever.isChecked = true
        cb_year.isChecked = false
        et_ever.isFocusable = true
        et_ever.isFocusableInTouchMode = true
        et_ever.requestFocus()
        et_ever.isEnabled = true
        et_year.isFocusable = false
        et_year.isFocusableInTouchMode = false
        et_year.isEnabled = false
        tv_ever.setTextColor(resources.getColor(R.color.color_22))
        tv_ever_money.setTextColor(resources.getColor(R.color.color_22))
        et_ever.setTextColor(resources.getColor(R.color.color_22))
        tv_year.setTextColor(resources.getColor(R.color.color_99))
        tv_year_money.setTextColor(resources.getColor(R.color.color_99))
        et_year.setTextColor(resources.getColor(R.color.color_99))
        tv_year_unit.setTextColor(resources.getColor(R.color.color_99))
    }

    //标记全部为未选中态(已抉择使用免费的)
    private fun setAllUnSelected() {
        // Leaves both rows unticked and both price boxes disabled and grey, so a save afterwards
        // sends mode 1 with price 0.0f.
        cb_ever.isChecked = false
        cb_year.isChecked = false
        et_ever.isFocusable = false
        et_ever.isFocusableInTouchMode = false
        et_ever.isEnabled = false
        et_year.isFocusable = false
        et_year.isFocusableInTouchMode = false
        et_year.isEnabled = false
        tv_ever.setTextColor(resources.getColor(R.color.color_99))
        tv_ever_money.setTextColor(resources.getColor(R.color.color_99))
        et_ever.setTextColor(resources.getColor(R.color.color_99))
        tv_year.setTextColor(resources.getColor(R.color.color_99))
        tv_year_money.setTextColor(resources.getColor(R.color.color_99))
        et_year.setTextColor(resources.getColor(R.color.color_99))
        tv_year_unit.setTextColor(resources.getColor(R.color.color_99))
    }

    /**
     * Enables both price boxes without ticking either row, so typing a price alone selects no
     * mode; only a row tap does.
     */
    private fun setAllClickable() {
        et_ever.isFocusable = true
        et_ever.isFocusableInTouchMode = true
        et_ever.isEnabled = true
        et_year.isFocusable = true
        et_year.isFocusableInTouchMode = true
        et_year.isEnabled = true
    }

    /**
     * Sets up the shared ImagePicker instance for a single image with a rectangular crop; called
     * from initView, so the avatar picker opened later uses these settings.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true//是否按矩形区域保存
        imagePicker.isMultiMode = false //单选模式
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        // The crop box and the saved file are both 720 by 720 pixels, so the avatar that is
        // compressed and uploaded is square.
        imagePicker.focusWidth = 720   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 720  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 720//保存文件的宽度。单位像素
        imagePicker.outPutY = 720//保存文件的高度。单位像素
    }

    /**
     * Whether the fee switch is on; the fee rows ignore taps while it is false. Set by the load
     * and by the switch handler.
     */
    private var isOpenPayFee = false;//是否开通会费
}
