/*
 * Screen for composing and publishing a group event: initView wires the input watchers and the
 * owner-only switches, onClick opens pickers and sub-screens with request codes, and
 * onActivityResult copies their results into the private fields declared near the end. The mode
 * field is set by the three pricing buttons. It picks which rows are visible and which presenter
 * call tv_submit makes: submit, submitWithDynamic or submitWithTickets. start asks the presenter
 * for a default cover, which arrives through loadPoster. A picked image replaces that cover only
 * after its compressed upload reports back through uploadSuccess. submitSuccess posts EventBus
 * events and leaves the screen, and a CommunityInfoEvent can switch the target group at any time
 * before that.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.event.FinishChooseTypeEvent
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
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_create_event.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban

/**
 * Implements the presenter contract's view, so the presenter calls back into showLoading,
 * loadPoster, uploadSuccess, submitSuccess and the others. It is also the one click listener for
 * every tappable row, and onClick dispatches on the view id.
 */
class CreateActivityActivity : BaseActivity(), CreateActivityContract.View, View.OnClickListener {

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_event
    }

    override fun initData() {

        //拿到所属社群
        groupId = intent.getIntExtra("group_ids", 0)
        // A missing group_ids extra leaves groupId at 0, which the event-type row treats as no
        // group chosen. Only an isMaster value of 1 counts as owner for the three switches in
        // initView; isAdmin is only stored.
        isMaster = intent.getIntExtra("isMaster", 0)
        isAdmin = intent.getIntExtra("isAdmin", 0)
        // Besides the visibility choice below, this flag decides whether submitSuccess posts
        // ActivityCreateSuccessAndRefreshGroupDetailEvent.
        fromGroupDetail = intent.getBooleanExtra("fromGroupDetail", false)


        //是否来自于社群详情页
        if (fromGroupDetail) {
            //群主显示下拉
            if (isMaster == 1) {
                // The ll_broadcast row shows and tv_left_time hides in two cases: coming from
                // group detail as owner, or coming from anywhere else. A non-owner arriving from
                // group detail keeps both views as the layout defines them.
                findViewById<LinearLayout>(R.id.ll_broadcast).visibility = View.VISIBLE
                //不显示文案
                findViewById<TextView>(R.id.tv_left_time).visibility = View.GONE
            }
        } else {
            //默认显示下拉
            findViewById<LinearLayout>(R.id.ll_broadcast).visibility = View.VISIBLE
            //不显示文案
            findViewById<TextView>(R.id.tv_left_time).visibility = View.GONE
        }

        //社群名称
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("groupName")?.let { it } ?: ""

        // Sets the shared picker options before iv_poster can open the picker.
        initImagePicker()



        // All of these listeners land in onClick, which branches on v.id.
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

        tv_collect.setOnClickListener(this)
        rl_schedule.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        ll_stable_others.setOnClickListener(this)
        ll_tickets_price.setOnClickListener(this)
        tv_contacts.setOnClickListener(this)
        ll_eventType.setOnClickListener(this)
        findViewById<View>(R.id.ll_choose_group).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {

        //这是最简单的使用.statusBarView为父布局根视图的id
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()


        // Attaches this view before start() asks for the poster, so the presenter's callbacks have
        // a view to reach.
        mPresenter.attachView(this)

        // Cover preview is screen width minus 35dp at 16:9. For example, a 1080 px screen where
        // dip2px(35F) gives 105 yields width 975 and height 975*9/16 = 548 after integer division.
        val width = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(35F)
        val height = width * 9 / 16

        // The cast requires iv_poster's parent to be a RelativeLayout, and the params must be
        // reassigned for the new size to apply.
        val photoParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = width
        photoParams.height = height
        iv_poster.layoutParams = photoParams

        //调整瓷块封面===========================================================================================
        //圆角图片
        myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))


        // Caps the title at 64 characters. Assigning the array replaces any filters the layout set
        // on the field.
        et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(64))
        //标题
        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Deletes from index 64 up to the selection end, trimming the text back to 64
                // characters when it has grown longer.
                if (s!!.length > 64) {
                    s.delete(64, et_title.getSelectionEnd())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Live counter next to the title; ten typed characters show 10/64.
                tv_number.text = "${s?.length}/64"
            }
        })


        //广播开关监听
        toggle_list.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            // Drives display. Switching on sets 1 only for the owner (isMaster == 1). For anyone
            // else the switch is forced back off, display stays 2 and a toast explains why.
            // Switching off always sets 2.
            override fun onToggle(on: Boolean) {
                //判断是否为进度播报
                if (on) {
                    //群主
                    if (isMaster == 1) {
                        display = 1
                    } else {
                        display = 2
                        toggle_list.toggleOff()
                        showToast("你不是该群群主，无法使用该功能！")
                    }
                } else {
                    display = 2
                }
            }
        })
        //开关监听
        toggle.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            // Same owner gate as above, but for type: 1 when on as owner, otherwise 2.
            // submitSuccess later posts RefreshEvent only when type is 2.
            override fun onToggle(on: Boolean) {
                //判断是否为广播
                if (on) {
                    //群主
                    if (isMaster == 1) {
                        type = 1
                    } else {
                        type = 2
                        toggle.toggleOff()
                        showToast("你不是该群群主，无法使用该功能！")
                    }
                } else {
                    type = 2
                }
            }
        })
        //开关监听
        toggle2.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            // Same owner gate for is_group_audit, which uses 1 and 0 rather than 1 and 2.
            override fun onToggle(on: Boolean) {
                //判断是否为审核开关
                if (on) {
                    //群主
                    if (isMaster == 1) {
                        is_group_audit = 1
                    } else {
                        is_group_audit = 0
                        toggle2.toggleOff()
                        showToast("你不是该群群主，无法使用该功能！")
                    }
                } else {
                    is_group_audit = 0
                }
            }
        })

        //单价
        et_unit_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Once anything is typed, the currency unit label shows and the hint clears.
                // Emptying the field restores the hint and hides the label with INVISIBLE, so it
                // keeps its space in the row.
                if (s!!.isNotEmpty()) {
                    tv_unit_price.visibility = View.VISIBLE
                    et_unit_price.hint = ""
                } else {
                    et_unit_price.hint = "输入金额"
                    tv_unit_price.visibility = View.INVISIBLE
                }
            }
        })

        //单价的人数
        et_unit_person.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The 人 suffix label is visible only while a head count is entered.
                if (s!!.isNotEmpty()) {
                    tv_unit_people.visibility = View.VISIBLE
                    tv_unit_people.text = "人"
                } else {
                    tv_unit_people.visibility = View.INVISIBLE
                    tv_unit_people.text = ""
                }
            }
        })
        //动态价格的人数，这里需要进行需要计算并且检验金额的正确性
        et_dynamic_price.addTextChangedListener(object : TextWatcher {

            // Example: fixfee=100, perflowfee=5, perprofit=2, min 4, max 10 shows "¥17.0 - ¥32.0".
            // With both counts empty, both ends are fixfee+perflowfee+perprofit = 107.0. With only
            // min set, the low end is the full 107.0. With only max set, the high end is the full 107.0.
            override fun afterTextChanged(s: Editable?) {
                val fixfee: Double
                val perflowfee: Double
                val perprofit: Double
                // Counts start at 1, the value used when a count field is empty. Any 人 suffix is
                // stripped before parsing.
                var minNum = 1
                var maxNum = 1

                if (s.toString().isNotEmpty()) {
                    // Text that is not a number, such as a lone '.', counts as 0.0 here instead of
                    // failing.
                    fixfee = s.toString().toDoubleOrNull() ?: 0.0
                } else {
                    fixfee = 0.0
                }

                if (et_flow_price.text.toString().isNotEmpty()) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perflowfee = 0.0
                }

                if (et_dynamic_profit.text.toString().isNotEmpty()) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perprofit = 0.0
                }

                if (et_min_number.text.toString().isNotEmpty()) {
                    minNum = et_min_number.text.toString().replace("人", "").toInt()
                }

                if (et_max_number.text.toString().isNotEmpty()) {
                    maxNum = et_max_number.text.toString().replace("人", "").toInt()
                }
                // The four conditions below cover each empty or filled combination of the two
                // count fields, so exactly one of them writes tv_dynamic_endprice.
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " " + "- ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    // The low end splits the fixed fee over the largest group and the high end
                    // over the smallest. Each share is rounded to two places through String.format
                    // before the per-person fees are added. For example, fixfee 10 with max 3
                    // gives a share of 3.33, not 3.333….
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Same unit-label and hint toggling as the fixed-price field.
                if (s!!.isNotEmpty()) {
                    tv_dynamic_price.visibility = View.VISIBLE
                    et_dynamic_price.hint = ""
                } else {
                    et_dynamic_price.hint = "输入金额"
                    tv_dynamic_price.visibility = View.INVISIBLE
                }
            }
        })
        //流水价格
        et_flow_price.addTextChangedListener(object : TextWatcher {

            // Same range computation as the fixed-fee watcher, but the flow fee is read from this
            // field and the other two fees from their fields. All five related watchers repeat it,
            // so editing any fee or count refreshes the shown range.
            override fun afterTextChanged(s: Editable?) {
                var fixfee: Double
                var perflowfee: Double
                var perprofit: Double
                var minNum = 1
                var maxNum = 1

                if (s.toString().isNotEmpty()) {
                    perflowfee = s.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perflowfee = 0.0
                }

                if (et_dynamic_price.text.toString().isNotEmpty()) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    fixfee = 0.0
                }

                if (et_dynamic_profit.text.toString().isNotEmpty()) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perprofit = 0.0
                }

                if (et_min_number.text.toString().isNotEmpty()) {
                    minNum = et_min_number.text.toString().replace("人", "").toInt()
                }

                if (et_max_number.text.toString().isNotEmpty()) {
                    maxNum = et_max_number.text.toString().replace("人", "").toInt()
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " " + "- ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Shows the unit label only while a flow fee is entered.
                if (s!!.isNotEmpty()) {
                    tv_flow_price.visibility = View.VISIBLE
                    et_flow_price.hint = ""
                } else {
                    et_flow_price.hint = "输入金额"
                    tv_flow_price.visibility = View.INVISIBLE
                }
            }
        })
        //分润收益
        et_dynamic_profit.addTextChangedListener(object : TextWatcher {

            // Same computation again, this time taking the profit share from the edited text and
            // the other fees from their fields.
            override fun afterTextChanged(s: Editable?) {
                val fixfee: Double
                val perflowfee: Double
                val perprofit: Double
                var minNum = 1
                var maxNum = 1

                if (s.toString().isNotEmpty()) {
                    perprofit = s.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perprofit = 0.0
                }

                if (et_dynamic_price.text.toString().isNotEmpty()) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    fixfee = 0.0
                }

                if (et_flow_price.text.toString().isNotEmpty()) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perflowfee = 0.0
                }

                if (et_min_number.text.toString().isNotEmpty()) {
                    minNum = et_min_number.text.toString().replace("人", "").toInt()
                }

                if (et_max_number.text.toString().isNotEmpty()) {
                    maxNum = et_max_number.text.toString().replace("人", "").toInt()
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " " + "- ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Shows the unit label only while a profit share is entered.
                if (s!!.isNotEmpty()) {
                    tv_dynamic_profit.visibility = View.VISIBLE
                    et_dynamic_profit.hint = ""
                } else {
                    et_dynamic_profit.hint = "输入金额"
                    tv_dynamic_profit.visibility = View.INVISIBLE
                }
            }
        })
        //人数范围的最小值
        et_min_number.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Replaces a leading zero in multi-character input: typing 05 becomes 15. The edit
                // fires this watcher again, and that second pass sees no leading zero and moves
                // straight on to the price computation. A single 0 is left as it is.
                if(s.toString().length > 1&&s.toString().startsWith("0")&&s!=null){
                    s.replace(0,1,"1")
                }

                val minNum : Double
                val maxNum : Double
                val fixfee : Double
                val perflowfee : Double
                val perprofit : Double

                // Here both counts parse as Double and default to 1.0 when empty. The minimum is
                // read from the edited text itself, and the maximum from its field.
                if (s.toString().replace("人","").isNotEmpty()) {
                    minNum = s.toString().replace("人","").toDouble()
                } else {
                    minNum = 1.0
                }
                if (et_max_number.text.toString().isNotEmpty()) {
                    maxNum = et_max_number.text.toString().replace("人","").toDouble()
                } else {
                    maxNum = 1.0
                }

                if (et_dynamic_price.text.toString().isNotEmpty()) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    fixfee = 0.0
                }

                if (et_flow_price.text.toString().isNotEmpty()) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perflowfee = 0.0
                }

                if (et_dynamic_profit.text.toString().isNotEmpty()) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perprofit = 0.0
                }

                // The branch tests re-read both fields, and et_min_number already holds the edited
                // value by the time they run.
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " " + "- ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //人数范围的最大值
        et_max_number.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Same leading-zero rule as the minimum field: 07 becomes 17.
                if(s.toString().length > 1&&s.toString().startsWith("0")&&s!=null){
                    s.replace(0,1,"1")
                }

                val minNum : Double
                val maxNum : Double
                val fixfee : Double
                val perflowfee : Double
                val perprofit : Double

                // Mirror of the minimum watcher. The maximum comes from the edited text and the
                // minimum from its field, with 1.0 when either is empty.
                if (s.toString().replace("人","").isNotEmpty()) {
                    maxNum = s.toString().replace("人","").toDouble()
                } else {
                    maxNum = 1.0
                }

                if (et_min_number.text.toString().isNotEmpty()) {
                    minNum = et_min_number.text.toString().replace("人", "").toDouble()
                } else {
                    minNum = 1.0
                }

                if (et_dynamic_price.text.toString().isNotEmpty()) {
                    fixfee = et_dynamic_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    fixfee = 0.0
                }

                if (et_flow_price.text.toString().isNotEmpty()) {
                    perflowfee = et_flow_price.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perflowfee = 0.0
                }

                if (et_dynamic_profit.text.toString().isNotEmpty()) {
                    perprofit = et_dynamic_profit.text.toString().toDoubleOrNull() ?: 0.0
                } else {
                    perprofit = 0.0
                }

                // The same four empty or filled branches as the other watchers, so the shown range
                // matches whichever field was edited last.
                if (et_min_number.text.isEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isEmpty()) {
                    tv_dynamic_endprice.text = "¥" + (fixfee + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }

                if (et_min_number.text.isEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " " + "- ¥" + (fixfee + perflowfee + perprofit)
                }

                if (et_min_number.text.isNotEmpty() && et_max_number.text.isNotEmpty()) {
                    tv_dynamic_endprice.text = "¥" + ((String.format("%.2f", fixfee / maxNum)).toDouble() + perflowfee + perprofit) + " - ¥" + ((String.format("%.2f", fixfee / minNum)).toDouble() + perflowfee + perprofit)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        //单价最多只能输入一个小数点
        val uPriceFilter = InputFilter { source, _, _, dest, _, _ ->
            if (source.toString() == "." && dest.toString().contains(".")) "" else null
        }
        // Only et_unit_price gets this filter. Returning an empty string drops a second '.', and
        // returning null keeps the typed text. Typing '.' into 12.5 is ignored, while typing 3
        // gives 12.53.
        val filters = arrayOf(uPriceFilter)
        et_unit_price.filters = filters
    }

    /**
     * Creates the container that the image branch of onActivityResult adds its upload stream to.
     * The image branch uses it with !!, so start must run before an image result arrives. It then
     * requests the default cover, which returns through loadPoster.
     */
    override fun start() {
        mDisposable = CompositeDisposable()
        mPresenter.getPoster()
    }


    /**
     * mDialog is built lazily on first use as a wait dialog reading 发布中.
     */
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }


    /**
     * Presenter errors are shown as a toast and nothing else.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * 加载系统默认封面
     */
    override fun loadPoster(mBean: GroupPosterBean.DataBean) {
        // The default cover URL becomes imagesUrl, so a submit without a picked image still sends
        // a cover. myOptions must already be set by initView, or the !! below fails.
        imagesUrl = mBean.img
        GlideApp.with(this)
                .load(imagesUrl.let {
                    "$it"
                })
                .apply(myOptions!!)
                .into(iv_poster)
    }

    override fun submitSuccess(status: Int, url: String) {


        // RefreshEvent goes out only when type is 2, that is when the toggle switch was left off
        // or refused.
        if (type == 2) {
            EventBus.getDefault().post(RefreshEvent())
        }

        // Posted after every successful submit, whatever the status.
        EventBus.getDefault().post(FinishChooseTypeEvent())

        //刷新社群详情页
        if (fromGroupDetail) {
            EventBus.getDefault().post(ActivityCreateSuccessAndRefreshGroupDetailEvent())
        }

        // Status 0 closes this screen and opens WebViewActivity with type 9 on the returned url.
        // Any other status opens CommitSuccessActivity and closes this screen 1500 ms later, so
        // the success page launches first.
        if (status == 0) {
            finish()
            startActivity(
                    Intent(this, WebViewActivity::class.java)
                            .putExtra("type", 9)
                            .putExtra("url", url)
            )
        } else {
            startActivity(Intent(this, CommitSuccessActivity::class.java))
            // Handler() binds to the calling thread's looper, which is the main thread in this
            // callback, so finish runs there.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    finish()
                }
            }, 1500)
        }

    }

    override fun uploadSuccess(list: MutableList<String>) {

        // Only the first URL is kept, consistent with maxImgCount of 1. An empty list leaves the
        // previous value in place, such as the default poster URL.
        if (list.size > 0) {
            imagesUrl = list[0]
        }

    }

    /**
     * Part of the contract; this screen does nothing with event details.
     */
    override fun loadDetailInfo(mBean: EventDetailBean.DataBean) {

    }


    override fun serviceUpdateDialog(msg: String) {
        // Builds a centered dialog around msg with two icons. Tapping outside it cancels the
        // dialog.
        val layout = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo = layout.findViewById<TextView>(R.id.tv_info)
        val ivFinish = layout.findViewById<ImageView>(R.id.iv_finish)
        val ivUpdate = layout.findViewById<ImageView>(R.id.iv_update)

        tvInfo.text = msg
        // Opens ServiceUpdateWebViewActivity with type 4 and leaves the dialog open behind it.
        ivUpdate.setOnClickListener {
            startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
        }

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)

        // Detaches the inflated layout from any parent before it becomes the dialog's content,
        // since a view can have only one parent.
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)

        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
        // The close icon is wired after show(), and all it does is dismiss the dialog.
        ivFinish.setOnClickListener { dialog.dismiss() }
    }


    /**
     * Holds the latest picker result that onActivityResult reads back for display and upload.
     */
    internal var images: ArrayList<ImageItem>? = null

    override fun onClick(v: View?) {
        when (v?.id) {

            //选择封面
            R.id.iv_poster -> {
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(it: Int) {
                                // The limit is the room left: maxImgCount minus the images already
                                // added to selImageList. On the first pick that is 1 - 0 = 1.
                                ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                val intent = Intent(this@CreateActivityActivity, ImageGridActivity::class.java)
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true) //直接打开相机
                                // Both sheet items use request code 100, which the image branch of
                                // onActivityResult requires along with
                                // ImagePicker.RESULT_CODE_ITEMS.
                                startActivityForResult(intent, 100)
                            }
                        })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(it: Int) {
                                ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                val intent = Intent(this@CreateActivityActivity, ImageGridActivity::class.java)
                                startActivityForResult(intent, 100)  //单选需要裁剪，进入裁剪界面
                            }
                        })
                        .show()
            }

            //瓷块是普通活动
            R.id.bt_stable -> {
                // mode 2 highlights this button, shows the fixed-price and head-count rows and
                // hides the ticket and dynamic rows. tv_submit then calls submit.
                mode = 2
                bt_stable.setTextColor(resources.getColor(R.color.white))
                bt_dynamic.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.setTextColor(resources.getColor(R.color.purple))
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_stable_price.visibility = View.VISIBLE
                ll_stable_person.visibility = View.VISIBLE

                ll_tickets_price.visibility = View.GONE
                ll_dynamic_price.visibility = View.GONE
                ll_flow_price.visibility = View.GONE
                ll_dynamic_person.visibility = View.GONE
                ll_dynamic_profit.visibility = View.GONE
                ll_dynamic_endprice.visibility = View.GONE
            }

            //瓷块是票务活动
            R.id.bt_tickets -> {
                // mode 4 shows the ticket-price row together with the head-count row. tv_submit
                // then calls submitWithTickets with ticketList and isfree.
                mode = 4
                bt_tickets.setTextColor(resources.getColor(R.color.white))
                bt_stable.setTextColor(resources.getColor(R.color.purple))
                bt_dynamic.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_stable_price.visibility = View.GONE
                ll_tickets_price.visibility = View.VISIBLE
                ll_stable_person.visibility = View.VISIBLE

                ll_dynamic_price.visibility = View.GONE
                ll_flow_price.visibility = View.GONE
                ll_dynamic_person.visibility = View.GONE
                ll_dynamic_profit.visibility = View.GONE
                ll_dynamic_endprice.visibility = View.GONE
            }

            //瓷块是动态活动
            R.id.bt_dynamic -> {
                // mode 3 shows the fixed fee, flow fee, count range, profit and computed price
                // range rows, and hides the other pricing rows. tv_submit then calls
                // submitWithDynamic.
                mode = 3
                bt_dynamic.setTextColor(resources.getColor(R.color.white))
                bt_stable.setTextColor(resources.getColor(R.color.purple))
                bt_tickets.setTextColor(resources.getColor(R.color.purple))
                bt_dynamic.background = resources.getDrawable(R.drawable.shape_rectangle12_purple)
                bt_stable.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)
                bt_tickets.background = resources.getDrawable(R.drawable.shape_rectangle12_white_purple)

                ll_dynamic_price.visibility = View.VISIBLE
                ll_flow_price.visibility = View.VISIBLE
                ll_dynamic_person.visibility = View.VISIBLE
                ll_dynamic_profit.visibility = View.VISIBLE
                ll_dynamic_endprice.visibility = View.VISIBLE

                ll_stable_price.visibility = View.GONE
                ll_stable_person.visibility = View.GONE
                ll_tickets_price.visibility = View.GONE
            }

            //选择活动类型
            R.id.ll_eventType -> {
                // Event types are listed per group, so a groupId of 0 (no group_ids extra and no
                // CommunityInfoEvent yet) stops here with a toast.
                if (groupId == 0) {
                    showToast("请先选择发送的社群")
                    return
                }
                // Request code 9. The chosen id and name come back in the 9 branch of
                // onActivityResult.
                startActivityForResult(Intent(this, EventTypeActivity::class.java).putExtra("groupId", groupId), 9)
            }

            //选择社群
            2131297319 -> startActivity(Intent(this, ChooseCommunityActivity::class.java))

            R.id.iv_pro -> startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 3))


            //日期-开始时间
            R.id.rl_date -> {

                // Once a start date exists, changing it needs confirmation first. Confirming
                // clears schedule, since the trip plan was built for the old dates, and reopens
                // the calendar with request code 1. Cancelling keeps everything as it was.
                if (beginTime.isNotEmpty()) {
                    DialogUtil.getConfirmDialog(this,"如修改时间，需要重新填写行程规划的内容~", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            schedule = ""
                            startActivityForResult(Intent(this@CreateActivityActivity, CalendarRangeTypeActivity::class.java), 1)
                        }
                    }).show()
                }else{
                    startActivityForResult(Intent(this, CalendarRangeTypeActivity::class.java), 1)
                }
            }

            //日期-截止时间
            R.id.rl_date_end -> {

                // The deadline picker's range ends at the start date, so a start date must be
                // chosen first.
                if (beginTime.isEmpty()) {
                    showToast("请先选择活动日期")
                    return
                }

                val ca = Calendar.getInstance()//获取当前日期
                val start = Calendar.getInstance()//获取当前日期
                val end = Calendar.getInstance()//获取当前日期
                // Timestamps on this screen are Unix seconds held as strings, so the current time
                // is divided by 1000 to match beginTime.
                val beginTime2: String = (System.currentTimeMillis() / 1000).toString()
                val endTime2 = beginTime

                val s_year = CommonUtil.mills2Date(beginTime2, "yyyy")
                val s_month = CommonUtil.mills2Date(beginTime2, "MM")
                val s_day = CommonUtil.mills2Date(beginTime2, "dd")
                val e_year = CommonUtil.mills2Date(endTime2, "yyyy")
                val e_month = CommonUtil.mills2Date(endTime2, "MM")
                val e_day = CommonUtil.mills2Date(endTime2, "dd")

                // Calendar months are zero-based, hence the -1: a month string 03 becomes 2. Only
                // year, month and day are set, so the hour and minute stay at the moment
                // getInstance ran. The selectable range therefore runs from today to the start
                // date's day.
                start.set(s_year.toInt(), s_month.toInt() - 1, s_day.toInt())
                end.set(e_year.toInt(), e_month.toInt() - 1, e_day.toInt())

                //重设选择器日期
                if (deadTime.isNotEmpty()) {
                    // When reopened, the picker starts on the day of the deadline chosen earlier;
                    // otherwise it starts today.
                    ca.set(
                            CommonUtil.mills2Date(deadTime, "yyyy").toInt(),
                            CommonUtil.mills2Date(deadTime, "MM").toInt() - 1,
                            CommonUtil.mills2Date(deadTime, "dd").toInt()
                    )
                }

                //时间选择器
                pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
                    // Stores the pick in deadTime as Unix seconds and shows it as yyyy/MM/dd
                    // HH:mm.
                    @SuppressLint("SetTextI18n")
                    override fun onTimeSelect(date: Date, v: View?) {
                        //选中事件回调
                        deadTime = (date.time / 1000).toString()

                        tv_time_end.text = CommonUtil.mills2Date(deadTime, "yyyy/MM/dd HH:mm")
                    }

                }).setType(booleanArrayOf(true, true, true, true, true, false))
                        .setCancelText("取消")//取消按钮文字
                        .setSubmitText("确定")//确认按钮文字
                        .setTitleSize(20)//标题文字大小
                        .setTitleText("截止时间")//标题文字
                        .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                        .isCyclic(false)//是否循环滚动
                        .setTitleColor(resources.getColor(R.color.purple))//标题文字颜色
                        .setSubmitColor(resources.getColor(R.color.purple))//确定按钮文字颜色
                        .setCancelColor(resources.getColor(R.color.purple))//取消按钮文字颜色
                        .setTitleBgColor(resources.getColor(R.color.white))//标题背景颜色 Night mode
                        .setBgColor(resources.getColor(R.color.white))//滚轮背景颜色 Night mode
                        .setDate(ca)// 如果不设置的话，默认是系统时间
                        .setRangDate(start, end)//起始终止年月日设定
                        .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                        .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                        .isDialog(false)//是否显示为对话框样式
                        .setGravity(Gravity.BOTTOM)
                        .build()

                // A new picker is built on every tap and replaces the previous pvTime. Its setType
                // booleans show year through minute and hide seconds.
                pvTime!!.show()


            }

            //地点
            R.id.rl_address -> {
                // Coarse location is requested on each tap. Only when granted does
                // LocationActivity open with the current coordinate strings and request code 2.
                // Errors from the request are printed and nothing else happens.
                val rxPermissions = RxPermissions(this)
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) { // 在android 6.0之前会默认返回true
                            startActivityForResult(Intent(this@CreateActivityActivity, LocationActivity::class.java)
                                    .putExtra("lat", latitude)
                                    .putExtra("lng", longtitude), 2)

                        } else { // 未获取权限
                            showToast("暂未授权")
                        }
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
            }

            //富文本编辑器
            R.id.tv_richtext -> startActivityForResult(Intent(this, RichTextActivity::class.java).putExtra("content", content), 3)

            //前往行程规划页面
            R.id.rl_schedule -> {
                // The trip plan depends on the dates, so a start date is required.
                // ScheduleActivity gets both dates, the coordinates and the current schedule text,
                // with request code 4.
                if (beginTime.isEmpty()) {
                    showToast("请先选择日期")
                    return
                }

                startActivityForResult(Intent(this, ScheduleActivity::class.java)
                        .putExtra("beginTime", beginTime)
                        .putExtra("endTime", endTime)
                        .putExtra("latitude", latitude)
                        .putExtra("longtitude", longtitude)
                        .putExtra("schedule", schedule)
                        , 4)
            }


            // Extra costs travel as opaque strings: the current roomsList and foodPrice go out,
            // and their replacements return under request code 6.
            R.id.ll_stable_others -> startActivityForResult(Intent(this, AdditionalCostActivity::class.java)
                    .putExtra("roomsList", roomsList)
                    .putExtra("foodPrice", foodPrice), 6)

            // Same pattern for ticket settings under request code 7. The 7 branch of
            // onActivityResult also reads isfree.
            R.id.ll_tickets_price -> startActivityForResult(Intent(this, TicketPriceSettingActivity::class.java)
                    .putExtra("ticketList", ticketList), 7)
            //联系人
            R.id.tv_contacts -> startActivityForResult(Intent(this, ContactsActivity::class.java)
                    .putExtra("contactName", contactName)
                    .putExtra("contactPhone", contactPhone), 8)

            //报名信息
            R.id.tv_collect -> startActivityForResult(Intent(this, ApplyInfoActivity::class.java).putExtra("infoList", infoList), 12)

            //发布
            R.id.tv_submit -> {

                // When the field is empty, price keeps its last value, initially "0". unitPerson
                // likewise keeps 0 or its last value.
                if (et_unit_price.text.isNotEmpty()) {
                    price = et_unit_price.text.toString() //普通活动的单价
                }

                if (et_unit_person.text.isNotEmpty()) {
                    unitPerson = et_unit_person.text.toString().toInt()
                }

                // mode chooses the presenter call. All three send the shared fields: cover URL,
                // title, the three timestamps, address and coordinates, content, schedule, type,
                // group id as text, extra costs, contacts, event type, audit flag, display flag
                // and info list. Each adds its own pricing fields.
                when (mode) {

                    //普通模式
                    2 -> mPresenter.submit(
                            imagesUrl,
                            et_title.text.toString(),
                            beginTime,
                            endTime,
                            deadTime,
                            address,
                            longtitude,
                            latitude,
                            mode,
                            price,
                            unitPerson,
                            content,
                            schedule,
                            type,
                            groupId.toString(),
                            2,
                            foodPrice,
                            roomsList,
                            contactName,
                            contactPhone,
                            eventTypeId, is_group_audit, display, infoList
                    )

                    //动态模式
                    3 -> {
                        // Dynamic fees are sent as raw field text. An empty count field leaves
                        // minnum or maxnum at its previous value, which is 0 until first set.
                        fixfee = et_dynamic_price.text.toString()
                        perflowfee = et_flow_price.text.toString()

                        if (et_min_number.text.toString().isNotEmpty()) {
                            minnum = et_min_number.text.toString().replace("人", "").toInt()
                        }

                        if (et_max_number.text.toString().isNotEmpty()) {
                            maxnum = et_max_number.text.toString().replace("人", "").toInt()
                        }

                        perprofit = et_dynamic_profit.text.toString()

                        // Unlike the ticket call, this one also sends price, taken from the
                        // fixed-price field if anything was typed there.
                        mPresenter.submitWithDynamic(
                                imagesUrl,
                                et_title.text.toString(),
                                beginTime,
                                endTime,
                                deadTime,
                                address,
                                longtitude,
                                latitude,
                                mode,
                                fixfee,
                                perflowfee,
                                minnum,
                                maxnum,
                                perprofit,
                                price,
                                content,
                                schedule,
                                type,
                                groupId.toString(),
                                2,
                                foodPrice,
                                roomsList,
                                contactName,
                                contactPhone,
                                eventTypeId, is_group_audit, display, infoList
                        )
                    }
                    //票务模式
                    4 -> mPresenter.submitWithTickets(
                            imagesUrl,
                            et_title.text.toString(),
                            beginTime,
                            endTime,
                            deadTime,
                            address,
                            longtitude,
                            latitude,
                            mode,
                            ticketList,
                            unitPerson,
                            content,
                            schedule,
                            type,
                            groupId.toString(),
                            2,
                            foodPrice,
                            roomsList,
                            contactName,
                            contactPhone,
                            isfree,
                            eventTypeId, is_group_audit, display, infoList

                    )
                }
            }

            R.id.iv_cancel -> {
                finish()
            }
        }
    }


    /**
     * Used both as the picker's selectLimit and as the total from which the sheet items subtract
     * selImageList.size.
     */
    private val maxImgCount = 1               //允许选择图片最大数

    /**
     * This list is only ever appended to, in onActivityResult.
     */
    private var selImageList = arrayListOf<ImageItem>()//当前选中的图片路径列表
    /**
     * Configures the shared ImagePicker for one image, cropped to a screen-wide 16:9 rectangle. It
     * runs once from initData and again after the rich text editor returns.
     */
    private fun initImagePicker() {

        // The instance is fetched once and cached in imagePicker, but every option below is
        // rewritten on each call.
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }

        imagePicker?.let {
            it.imageLoader = GlideImageLoader()
            it.isShowCamera = true
            it.isCrop = true                        //裁剪功能
            it.isSaveRectangle = true               //裁剪后的图片是否是矩形，否者跟随裁剪框的形状
            it.isMultiMode = false                   //设置多选模式
            it.selectLimit = maxImgCount            //设置可选图片最大数
            it.style = CropImageView.Style.RECTANGLE//裁剪框的形状
            // The height divides before multiplying. On a 1080 px screen that gives 1080/16 = 67,
            // times 9 = 603, slightly less than the 607 that width*9/16 would give.
            it.focusWidth = DisplayManager.getScreenWidth()!!         //焦点框宽度
            it.focusHeight = DisplayManager.getScreenWidth()!! / 16 * 9   //焦点框高度
            it.outPutX = DisplayManager.getScreenWidth()!!            //输出图片宽度
            it.outPutY = DisplayManager.getScreenWidth()!! / 16 * 9
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, the code each child screen finishes with, not on requestCode.
        // Only the image branch also checks requestCode 100, so each child must return the
        // matching result code for its data to land in the right branch.
        when (resultCode) {
            //相册选择器
            ImagePicker.RESULT_CODE_ITEMS -> if (data != null && requestCode == 100) {

                // The picker returns its selection under extra_result_items. Only the first item
                // is shown and uploaded.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                //添加图片到视图
                if (images != null) {
                    selImageList.addAll(images!!)

                    GlideApp.with(this)
                            .load(images!![0].path)
                            .apply(myOptions!!)
                            .into(iv_poster)

                    //上传图片
                    mDisposable!!.add(
                            Flowable.just(images!![0].path)
                                    .observeOn(Schedulers.io())
                                    .map { list -> Luban.with(this@CreateActivityActivity).setTargetDir(FileUtil.getPath()).load(list).ignoreBy(2048).get() }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError { it.printStackTrace() }
                                    .onErrorResumeNext(Flowable.empty())
                                    .subscribe { list: List<File> -> mPresenter.uploadImage(list) }
                    )
                }
            }

            //日期回调
            1 -> {
                beginTime = data?.getStringExtra("begintime") ?: ""
                endTime = data?.getStringExtra("endtime") ?: ""

                // An endtime of "0" marks a single-day pick: endTime is set to beginTime and only
                // one date is shown. Any other value shows a "start - end" range.
                if (endTime == "0") {
                    endTime = beginTime
                    //显示文案
                    tv_time.text = CommonUtil.mills2Date(beginTime, "yyyy/MM/dd")
                } else {
                    //显示文案
                    tv_time.text = CommonUtil.mills2Date(beginTime, "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(endTime, "yyyy/MM/dd")
                }

                Logger.e("打印时间戳::" + beginTime + "..." + endTime)
            }

            //地址回调
            2 -> {
                address = data?.getStringExtra("address") ?: ""
                // Coordinates arrive as doubles, defaulting to -1.0. They are kept as text for the
                // next LocationActivity or ScheduleActivity launch and for submit.
                latitude = data?.getDoubleExtra("latitude", -1.0).toString()
                longtitude = data?.getDoubleExtra("longtitude", -1.0).toString()

                tv_address.text = address
            }

            //富文本编辑器回调
            3 -> {
                content = data?.getStringExtra("content") ?: ""
                // Re-applies this screen's settings to the shared picker instance once the editor
                // returns.
                initImagePicker()
            }

            //行程规划回调
            4 -> {
                schedule = data?.getStringExtra("schedule") ?: ""
                Logger.e("数据打印回调:$schedule")
            }

            //住宿设施回调
            6 -> {
                roomsList = data?.getStringExtra("roomsList") ?: ""
                foodPrice = data?.getStringExtra("foodPrice") ?: ""
            }

            //票务价格回调
            7 -> {
                ticketList = data?.getStringExtra("ticketList") ?: ""
                // isfree falls back to 1 when the ticket screen sends no value.
                isfree = data?.getIntExtra("isfree", 1) ?: 1
            }

            //联系人回调
            8 -> {
                contactName = data?.getStringExtra("contactName") ?: ""
                contactPhone = data?.getStringExtra("contactPhone") ?: ""
            }

            //活动栏目
            9 -> {
                eventTypeId = data?.getStringExtra("eventTypeId") ?: ""
                eventTypeName = data?.getStringExtra("eventTypeName") ?: ""
                // The chosen event type's name replaces the row text. Its id travels with the next
                // submit.
                findViewById<TextView>(R.id.tv_eventType).text = eventTypeName
            }

            //报名信息回调
            12 ->{
                // Like the other child results, this is kept as an opaque string and passed
                // unchanged to submit.
                infoList = data?.getStringExtra("infoList") ?: ""
            }

        }

    }


    private var pvTime: TimePickerView? = null

    private var token: String by Preference("token", "")

    private var imagesUrl = ""            //上传到服务器返回的图片链接
    private var content = ""
    /**
     * beginTime, endTime and deadTime hold Unix seconds as strings. Empty means not chosen, and
     * the rl_date, rl_date_end and rl_schedule branches test for that.
     */
    private var beginTime = ""
    private var endTime = ""
    private var deadTime = ""
    /**
     * Cleared when the start date is changed after confirmation, because the plan belongs to the
     * old dates.
     */
    private var schedule = ""
    /**
     * infoList, roomsList, foodPrice and ticketList are filled from child screens and passed
     * unchanged to the presenter.
     */
    private var infoList = ""
    private var roomsList = ""
    private var foodPrice = ""
    private var ticketList = ""
    private var contactName = ""
    private var contactPhone = ""
    private var address = ""
    /**
     * Both coordinates stay empty until LocationActivity returns, and then hold the text form of a
     * double.
     */
    private var latitude = ""
    private var longtitude = ""

    private var isfree = 1           //票务时是否为免费活动
    /**
     * Values set by the pricing buttons: 2 fixed price, 3 dynamic, 4 tickets. Starting at 2 means
     * a submit without tapping a button uses submit.
     */
    private var mode = 2            //活动计价模式
    private var price = "0"            //单价活动的单次参与价格
    private var fixfee = ""         //瞬时添加的固定收益
    private var perflowfee = ""     //瞬时边界的流水收益
    private var perprofit = ""         //瞬时增加的分润收益
    private var minnum = 0          //参与人数下线
    private var maxnum = 0          //参与人数上限
    private var eventTypeId = ""        //活动专栏ID
    private var eventTypeName = ""     //活动专栏名称


    /**
     * Built lazily, so the wait dialog exists only once showLoading or hideLoading first touches
     * it.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "发布中...") }
    private var unitPerson = 0                                 //参与人数（单价模式）

    /**
     * The presenter is created on first access, which is the attachView call in initView.
     */
    private val mPresenter by lazy { CreateActivityPresenter() }     //presenter对象

    /**
     * Created in start and cleared in onDestroy.
     */
    private var mDisposable: CompositeDisposable? = null            //上传图片流监听

    private var myOptions: RequestOptions? = null                    //glide圆角图片
    private var imagePicker: ImagePicker? = null                    //图片选择器
    private var display = 2                                         //进度播报 1 为播报 2为不播报
    private var type = 2                                            //是否为广播 1 为广播   2为不广播
    private var groupId = 0                                         //群id
    private var isMaster = 0                                        //是否为群主
    private var isAdmin = 0                                         //是否为管理员
    private var is_group_audit = 0                                   //是否需要开启进群审核
    private var fromGroupDetail = false                               //是否来自于社群详情


    /**
     * clear() disposes any pending compression and upload subscription, so no uploadImage call is
     * made after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }

    /**
     * Runs on the main thread when a CommunityInfoEvent is posted. It replaces the shown group
     * name, groupId, isAdmin and isMaster, so later submits and event-type lookups use the new
     * group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        //切换群名
        findViewById<TextView>(R.id.tv_name).text = event.groupName

        //切换群id
        groupId = event.groupId

        //管理员
        isAdmin = event.isadmin

        //切换是否为群主
        isMaster = event.ismaster
        //不是群主则不允许开启广播
        if (isMaster != 1) {
            // Only toggle is forced off for a non-owner. toggle_list and toggle2, and the display
            // and is_group_audit values behind them, are not changed here.
            toggle.toggleOff()
        }
    }
}
