/*
 * Lets a user join, cooperate with or sponsor a meeting, with the "type" extra choosing the mode:
 * "1" is join, "3" is cooperate, and any other value is sponsor. initView shows the panel for that
 * mode, start fetches the meeting detail, and loadData fills the header, co-sponsor list,
 * description, price, deadline countdown and prefilled contact fields. Each submit button checks
 * its own form. Cooperation and sponsorship post straight to the server, while joining hands off
 * to BunkPlaneActivity. The chosen sponsor goods live in four parallel lists that must stay
 * index-aligned.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.EditGoodsImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.WantMeetingInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.CoSponsorAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_communicate_type.*

import org.json.JSONArray
import org.json.JSONObject

class CommunicateTypeActivity : BaseActivity(), View.OnClickListener, EditGoodsImagePickerAdapter.OnRecyclerViewItemClickListener, EditGoodsImagePickerAdapter.OnImgDeleteClickListener {

    /**
     * Removes the same position from all four goods lists so that image, id, count and URL stay
     * paired, then hands the shrunk list back to the adapter.
     */
    override fun onDeleteClick(position: Int) {
        var img = ImageItem()
        img = selImageList[position]
        selImageList.remove(img)
        idList.removeAt(position)
        numList.removeAt(position)
        urlList.removeAt(position)
        imgAdapter.setImages(selImageList)
    }

    override fun onItemClick(view: View, position: Int) {
        // Only position -1 is acted on. It opens the goods chooser, passing the current ids,
        // counts and URLs so the chooser can start from the present selection. Request code 100 is
        // matched in onActivityResult.
        when (position) {
            -1 -> {
                val intent = Intent(this, AddSponsorProductsActivity::class.java)
                intent.putExtra("type","2")
                intent.putExtra("id", idList)
                intent.putExtra("nums", numList)
                intent.putExtra("img", urlList)
                startActivityForResult(intent,100)
            }
        }
    }

    /**
     * Meeting id from the "gmid" extra, defaulting to 0. It is sent with the detail request and
     * with every submit.
     */
    private var gMid = 0
    /**
     * Read once in initView. It picks the visible panel, is sent with the detail request, and
     * picks which prefill branch loadData runs.
     */
    private var type = ""   //1:参与人群  2:赞助  3：合作
    /**
     * Set only by loadData in mode "3" from the group info, and sent with the cooperate request.
     * It stays empty if the detail has not loaded yet.
     */
    private var groupId = ""
    /**
     * Backed by the "avatar" preference. It is shown as the user's picture in join and sponsor
     * modes.
     */
    private var avatar: String by Preference("avatar", "")
    private var name = ""
    private var phone = ""
    private var purpose = ""
    private var ids = ""
    /**
     * Caps both the image adapter and the picker at five goods.
     */
    private val maxImgCount = 5
    /**
     * False shows the collapsed editor, true shows the expanded editor2. tv_open flips it.
     */
    private var isOpen = false  //是否展开介绍  默认收起
    private var timer: CountDownTimer? = null

    internal var images: ArrayList<ImageItem>? = null
    /**
     * The four lists hold, for each chosen good at the same index, its image item, goods id, count
     * and image URL.
     */
    private var selImageList = ArrayList<ImageItem>()
    private var idList = ArrayList<String>()
    private var numList = ArrayList<String>()
    private var urlList = ArrayList<String>()

    private var list = ArrayList<WantMeetingInfoBean.DataBean.CooperationGroups>()
    private val coSponsorAdapter by lazy { CoSponsorAdapter(list, R.layout.item_co_sponsor) }
    private val coSponsorManager by lazy { LinearLayoutManager(this) }
    /**
     * The adapter is built over selImageList. onActivityResult and onDeleteClick still call
     * setImages after changing the list.
     */
    private val imgAdapter by lazy { EditGoodsImagePickerAdapter(this, selImageList, maxImgCount, R.layout.item_goods_pic, 1) }
    /**
     * Five columns match maxImgCount, so a full selection fits one row.
     */
    private val imgManager by lazy { GridLayoutManager(this, 5) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_communicate_type
    }

    override fun initView() {

        iv_finish.setOnClickListener(this)
        tv_open.setOnClickListener(this)
        tv_choose.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
        tv_commit2.setOnClickListener(this)
        // Both editors only display the server's HTML description.
        editor.setInputEnabled(false)
        editor2.setInputEnabled(false)

        gMid = intent.getIntExtra("gmid", 0)
        // The extra is read without a default, so callers must supply "type".
        type = intent.getStringExtra("type")
        when (type) {
            "1" -> {
                tv_title.text = "我要参与"
                //显示参与
                layout_partake_instruction.visibility = View.VISIBLE
                layout_join_info.visibility = View.VISIBLE
            }
            "3" -> {
                tv_title.text = "我要合作"
                //显示合作
                layout_cooperation_instruction.visibility = View.VISIBLE
                layout_my_info.visibility = View.VISIBLE
            }
            else -> {
                tv_title.text = "我要赞助"
                //显示赞助
                layout_sponsor_instruction.visibility = View.VISIBLE
                layout_my_info2.visibility = View.VISIBLE
            }
        }

    }

    /**
     * The picker is configured before the adapter's listeners are attached. Both must be in place
     * before the user taps a goods slot.
     */
    override fun initData() {
        initImagePicker()
        imgAdapter.setOnItemClickListener(this@CommunicateTypeActivity)
        imgAdapter.setOnDeleteClickListener(this@CommunicateTypeActivity)

        coSponsorManager.orientation = LinearLayoutManager.VERTICAL
        rv_co_sponsor.layoutManager = coSponsorManager
        rv_co_sponsor.itemAnimator = DefaultItemAnimator()
        rv_co_sponsor.adapter = coSponsorAdapter
        coSponsorAdapter.bindToRecyclerView(rv_co_sponsor)
    }

    override fun start() {
        rv_goods.layoutManager = imgManager
        rv_goods.itemAnimator = DefaultItemAnimator()
        rv_goods.setHasFixedSize(true)
        rv_goods.adapter = imgAdapter

        // A failed request is resubscribed as RetryWithDelay allows. The error handler runs only
        // once retries end. A response code of 0 means success, and any other code shows the
        // server message.
        RetrofitManager.getService()
                .wantMeetingDetail(gMid, type)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    when (it.code) {
                        0 -> loadData(it.data)
                        else -> showToast(it.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })

    }

    private fun loadData(data: WantMeetingInfoBean.DataBean) {
        GlideApp.with(this@CommunicateTypeActivity).load("${data.images}").transform(CornerTransform(this@CommunicateTypeActivity, DisplayManager.dip2px(5f).toFloat())).into(iv_activity)
        tv_name.text = data.title
        tv_time.text = " " + CommonUtil.mills2Date(data.begintime.toString(), "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(data.endtime.toString(), "yyyy/MM/dd")
        tv_person.text = " " + data.groupname
        GlideApp.with(this@CommunicateTypeActivity).load("${data.group_headimg}").transform(CornerTransform(this@CommunicateTypeActivity, DisplayManager.dip2px(8F).toFloat())).into(iv_person)
        tv_person2.text = " " + data.groupname
        tv_info.text = "联系人：" + data.contactname + "  |  联系电话：" + data.contactmobile

        // Items are appended rather than replacing the list. The "no data" label is hidden once
        // there is any item and is never shown again here.
        list.addAll(data.cooperation_group)
        if (list.size != 0) {
            tv_no_data.visibility = View.GONE
        }
        coSponsorAdapter.notifyDataSetChanged()

        // Both editors get the same HTML, so toggling tv_open only switches the visible view.
        editor.html = data.content
        editor2.html = data.content
        tv_cost.text = "¥" + data.price

        // deadtime is multiplied by 1000 before it is compared with the current millisecond clock.
        // For example, a deadtime 3,600 units ahead gives 3,600,000 ms, which starts a one-hour
        // countdown. A past deadline shows all zeros and starts no timer. A difference of exactly
        // 0 is not below zero, so the timer still starts.
        if ((data.deadtime.toLong() * 1000L - System.currentTimeMillis()) < 0) {
            tv_day.text = "00"
            tv_hour.text = "00"
            tv_minute.text = "00"
            tv_seconds.text = "00"
        } else {
            getCountDownTime((data.deadtime.toLong() * 1000L - System.currentTimeMillis()))
        }

        // Prefills the contact fields of the visible form so the user usually only adds the reason
        // or goods. Mode "3" also records groupId for the cooperate request.
        when (type) {
            "1" -> {
                GlideApp.with(this@CommunicateTypeActivity).load("$avatar").transform(CornerTransform(this@CommunicateTypeActivity, DisplayManager.dip2px(5f).toFloat())).into(iv_part)
                tv_part.text = data.username
                et_name.setText(data.username)
                et_phone.setText(data.mobile)
            }
            "3" -> {
                GlideApp.with(this@CommunicateTypeActivity).load("${data.group_info.headimg}").transform(CornerTransform(this@CommunicateTypeActivity, DisplayManager.dip2px(5f).toFloat())).into(iv_my_part)
                tv_my_part.text = data.group_info.name
                groupId = data.group_info.id.toString()
                et_my_name.setText(data.username)
                et_my_phone.setText(data.mobile)
            }
            else -> {
                GlideApp.with(this@CommunicateTypeActivity).load("$avatar").transform(CornerTransform(this@CommunicateTypeActivity, DisplayManager.dip2px(5f).toFloat())).into(iv_my_part2)
                tv_my_part2.text = data.username
                et_my_name2.setText(data.username)
                et_my_phone2.setText(data.mobile)
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_open -> {
                // Switches between the two editors and relabels the button to match the new state.
                if (isOpen) {
                    editor.visibility = View.VISIBLE
                    editor2.visibility = View.GONE
                    isOpen = false
                    tv_open.text = "展 开"
                } else {
                    editor2.visibility = View.VISIBLE
                    editor.visibility = View.GONE
                    isOpen = true
                    tv_open.text = "收 起"
                }
            }
            // Fields are checked in the order name, phone, purpose, and only the first empty one
            // is reported. Nothing is sent to the server here. BunkPlaneActivity continues the
            // flow under request 1.
            R.id.tv_choose -> {     //参加
                name = et_name.text.toString()
                phone = et_phone.text.toString()
                purpose = et_purpose.text.toString()
                if (name.isEmpty()) {
                    showToast("请输入联系人姓名")
                    return
                }
                if (phone.isEmpty()) {
                    showToast("请输入联系人电话")
                    return
                }
                if (purpose.isEmpty()) {
                    showToast("请输入您的参加目的")
                    return

                }

                startActivityForResult(Intent(this@CommunicateTypeActivity, BunkPlaneActivity::class.java)
                        .putExtra("gmid", gMid)
                        .putExtra("name", name)
                        .putExtra("phone", phone)
                        .putExtra("remark", purpose), 1)
            }
            // Checks name, phone and reason in that order, then posts cooperate with the groupId
            // captured in loadData. On success, result 100 is returned to the caller and the
            // screen closes.
            R.id.tv_commit -> {   //合作

                name = et_my_name.text.toString()
                phone = et_my_phone.text.toString()
                purpose = et_my_reason.text.toString()
                if (name.isEmpty()) {
                    showToast("请输入联系人姓名")
                    return
                }
                if (phone.isEmpty()) {
                    showToast("请输入联系人电话")
                    return
                }
                if (purpose.isEmpty()) {
                    showToast("请输入您的理由")
                    return
                }
                RetrofitManager.getService()
                        .cooperate(gMid.toString(), groupId, name, phone, purpose)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({
                            when (it.code) {
                                0 -> {
                                    showToast("已提交")
                                    setResult(100)
                                    finish()
                                }
                                else -> showToast(it.msg)
                            }
                        }, {
                            ApiErrorHelper.handleCommonError(App.context, it)
                        })
            }
            // Checks name, then phone, then that at least one good is chosen. The goods check
            // looks at selImageList, which stays aligned with idList through onDeleteClick and
            // onActivityResult.
            R.id.tv_commit2 -> {  //赞助
                name = et_my_name2.text.toString()
                phone = et_my_phone2.text.toString()
                if (name.isEmpty()) {
                    showToast("请输入联系人姓名")
                    return
                }
                if (phone.isEmpty()) {
                    showToast("请输入联系人电话")
                    return
                }
                if (selImageList.size == 0) {
                    showToast("请选择赞助品")
                    return
                }
                // Builds a JSON array with one object per id, pairing goods_id with the count at
                // the same index. For example, ids ["7","9"] with counts ["2","1"] give
                // [{"goods_id":"7","num":"2"},{"goods_id":"9","num":"1"}]. indexOf returns the
                // first match, so a repeated id takes the count of its first occurrence.
                val arr = JSONArray()
                idList.forEach {
                    val obj = JSONObject()
                    val index = idList.indexOf(it)
                    obj.put("goods_id", it)
                    obj.put("num", numList[index])
                    arr.put(obj)
                }
                // On success this behaves like cooperate: it shows a toast, returns result 100 and
                // finishes.
                RetrofitManager.getService()
                        .sponsor(gMid.toString(), name, phone, arr.toString())
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({
                            when (it.code) {
                                0 -> {
                                    showToast("已提交")
                                    setResult(100)
                                    finish()
                                }
                                else -> showToast(it.msg)
                            }
                        }, {
                            ApiErrorHelper.handleCommonError(App.context, it)
                        })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code 101 is the result this screen expects from AddSponsorProductsActivity (request
        // 100). For request 1 (BunkPlaneActivity), result 1 (submitted) closes this screen and
        // passes on result 100.
        if (resultCode == 101) {
            if (data != null && requestCode == 100) {
                idList.clear()
                numList.clear()
                urlList.clear()
                // The lists are replaced by the objects from the extras, so the earlier clear()
                // calls only empty the old lists. The extras must be string ArrayLists or the
                // casts fail.
                idList = data.getSerializableExtra("id") as ArrayList<String>
                numList = data.getSerializableExtra("nums") as ArrayList<String>
                urlList = data.getSerializableExtra("img") as ArrayList<String>
                // selImageList is emptied in place and rebuilt from the URLs, one item per URL.
                // This keeps its order matched to idList and numList and keeps the adapter's list
                // reference valid.
                selImageList.clear()
                for (tempUrl in urlList.iterator()) {
                    val img = ImageItem()
                    img.path = tempUrl
                    selImageList.add(img)
                }
                imgAdapter.setImages(selImageList)
            }
        } else if (requestCode == 1 && resultCode == 1) {
            setResult(100)
            finish()
        }
    }


    /*----------------------------------------------赞助品------------------------------------------------*/

    private fun initImagePicker() {
        // Settings are applied to the object returned by getInstance, which the picker adapter
        // then uses.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader())   //设置图片加载器
        imagePicker.setShowCamera(true)                  //显示拍照按钮
        imagePicker.setCrop(true)                        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true)               //是否按矩形区域保存
        // Multi-select is enabled together with a selection limit of maxImgCount.
        imagePicker.setMultiMode(true)
        imagePicker.setSelectLimit(maxImgCount)
        imagePicker.setStyle(CropImageView.Style.RECTANGLE)  //裁剪框的形状
        imagePicker.setFocusWidth(1140)                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800)                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000)                      //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000)                     //保存文件的高度。单位像素

    }

    override fun onDestroy() {
        // Cancelling stops further ticks from writing to views after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Counts down from timeMills in one-second ticks. Each tick splits the remaining milliseconds
     * into days, hours, minutes and seconds by subtracting each larger unit first. For example,
     * 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as "01" in each field.
     */
    private fun getCountDownTime(timeMills: Long) {
        timer = object : CountDownTimer(timeMills, 1000) {
            override fun onTick(l: Long) {
                val day = l / (24 * 60 * 60 * 1000)
                val hour = (l - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
                val min = (l - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
                val s = (l - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000

                // Single-digit values get a leading zero. Days of 100 or more show all their
                // digits.
                if (day.toString().length == 1) {
                    tv_day.text = "0$day"
                } else {
                    tv_day.text = day.toString()
                }
                if (hour.toString().length == 1) {
                    tv_hour.text = "0$hour"
                } else {
                    tv_hour.text = hour.toString()
                }
                if (min.toString().length == 1) {
                    tv_minute.text = "0$min"
                } else {
                    tv_minute.text = min.toString()
                }
                if (s.toString().length == 1) {
                    tv_seconds.text = "0$s"
                } else {
                    tv_seconds.text = s.toString()
                }
            }

            // Only cancels the timer. The labels keep whatever the last tick wrote.
            override fun onFinish() {
                if (timer != null) {
                    timer!!.cancel()
                }
            }
        }
        // The timer was just assigned, so this always starts it. The reference is kept so
        // onDestroy can cancel it.
        if (timer != null) {
            timer!!.start()
        }
    }

}
