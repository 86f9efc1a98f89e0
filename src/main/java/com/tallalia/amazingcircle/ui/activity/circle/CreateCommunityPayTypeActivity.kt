/*
 * Collects the pricing plan for a community that is being created or edited, then submits every
 * community field through CreateCommunityPresenter. start copies the fields gathered on earlier
 * screens from the launching intent. onClick switches between the yearly and the permanent plan by
 * enabling one price field and greying out the other, and the commit button reads the active field
 * and calls the presenter. The contract callbacks then drive the progress dialog, the toasts, the
 * update dialog and commitSuccess, where groupId decides whether the result counts as an edit or a
 * new group.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishCreateCommunityEvent
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.event.RefreshGroupSettingEvent
import com.tallalia.amazingcircle.mvp.contract.CreateCommunityContract
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.mvp.presenter.CreateCommunityPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.SoftHideKeyBoardUtil
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_create_community_paytype.*
import org.greenrobot.eventbus.EventBus

/**
 * 创建社群：选择收费方式
 */
class CreateCommunityPayTypeActivity : BaseActivity(), CreateCommunityContract.View, View.OnClickListener {


    /**
     * Read from and written to Preference under the key "token", with an empty default, and passed
     * unchanged as the first argument of commit.
     */
    private var token: String by Preference("token", "")
    /**
     * Built on the first showLoading call, and that same dialog is then shown and dismissed on
     * every call that follows.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    /**
     * Built on first access, which is the attachView call in initData, so the view is attached
     * before any click can commit.
     */
    private val mPresenter: CreateCommunityPresenter by lazy {
        CreateCommunityPresenter()
    }
    /**
     * A value of 0 marks a new group and any other value marks an edit; commitSuccess branches on
     * this.
     */
    private var groupId = 0//圈子Id
    /**
     * These fields and the ones below are only filled in start from intent extras, then forwarded
     * unchanged to commit; longtitude is the extra key as it stands.
     */
    private var parentId = 0
    private var typeId = 0
    private var groupName = ""
    private var imagePath = ""
    private var desc = ""
    private var mode = 3 //圈子类型3包年，2永久
    /**
     * Stays empty until the commit button copies the text of whichever price field belongs to the
     * checked plan.
     */
    private var price = ""
    private var address = ""
    private var mapAddress = ""
    private var latitude = ""
    private var longtitude = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_community_paytype
    }

    override fun initData() {
        // The presenter is attached here, before any click handler is set, so commit always has a
        // view to report to.
        SoftHideKeyBoardUtil.assistActivity(this)
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        ll_pay_year.setOnClickListener(this)
        ll_pay_ever.setOnClickListener(this)
        bt_commit.setOnClickListener(this)
        // The permanent price field starts out locked, so only the yearly field takes input until
        // the permanent row is tapped.
        et_ever.isFocusable=false
        et_ever.isFocusableInTouchMode=false
        et_ever.isEnabled=false
    }

    override fun start() {
        // A missing int extra falls back to 0, which makes this screen create a new group instead
        // of editing one.
        groupId = intent.getIntExtra("groupId", 0)
        parentId = intent.getIntExtra("parentId", 0)
        typeId = intent.getIntExtra("typeId", 0)
        groupName = intent.getStringExtra("groupName")
        imagePath = intent.getStringExtra("imagePath")
        desc = intent.getStringExtra("desc")
        longtitude = intent.getStringExtra("longtitude")
        latitude = intent.getStringExtra("latitude")
        address = intent.getStringExtra("address")
        mapAddress = intent.getStringExtra("mapAddress")
    }

    override fun commitSuccess(mBean: CreateSuccessBean) {
        // An edit posts three refresh/finish events and closes this screen. A creation first opens
        // CreateSuccessActivity and then posts the events.
        if (groupId != 0) {
            showToast("修改成功")
            EventBus.getDefault().post(RefreshGroupSettingEvent())
            EventBus.getDefault().post(RefreshEvent())
            EventBus.getDefault().post(FinishCreateCommunityEvent())
        } else {
            showToast("创建成功")
            // groupId is still 0 on this branch, so the success screen receives the new group's id.
            startActivity(Intent(this, CreateSuccessActivity::class.java).putExtra("groupId", mBean.data.group_id))
            EventBus.getDefault().post(FinishCreateCommunityEvent())
            EventBus.getDefault().post(RefreshEvent())
        }
        // Both branches end here, so this screen never stays open after a successful commit.
        finish()
    }

    /**
     * Shows the server message in a centred dialog. The update icon opens
     * ServiceUpdateWebViewActivity with type 4, and the close icon or a tap outside dismisses it.
     */
    override fun serviceUpdateDialog(msg: String) {
        val view = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo = view.findViewById<TextView>(R.id.tv_info)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_finish)
        val ivUpdate = view.findViewById<ImageView>(R.id.iv_update)
        tvInfo.text = msg
        ivUpdate.setOnClickListener {
            startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
        }
        val serviceUpdateDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view);
        serviceUpdateDialog.setContentView(view)
        CommonUtil.setDialogWidth(serviceUpdateDialog, this)
        val dialogWindow = serviceUpdateDialog.window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER)
        }
        serviceUpdateDialog.setCanceledOnTouchOutside(true)
        serviceUpdateDialog.show()

        ivFinish.setOnClickListener {
            serviceUpdateDialog.dismiss()
        }
    }

    /**
     * This and the next two callbacks are part of the contract but have nothing to do on this
     * screen, so they are left empty.
     */
    override fun loadGroupPoster(mBean: GroupPosterBean.DataBean) {
    }

    override fun loadGroupTypes(mBean: List<GroupTypesBean.DataBean>) {
    }

    override fun uploadSuccess(url: MutableList<String>) {
    }

    /**
     * Each showLoading should be matched by hideLoading, because both act on the single lazy
     * dialog.
     */
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            // Checks the yearly plan, unlocks and focuses its field, locks the permanent field,
            // and shows yearly labels in color_22 and permanent ones in color_99. The permanent
            // row does the mirror image, and only the yearly side has a unit label.
            R.id.ll_pay_year -> {
                cb_year.isChecked = true
                cb_ever.isChecked = false
                et_year.isFocusable=true
                et_year.isFocusableInTouchMode=true
                et_year.requestFocus()
                et_year.isEnabled=true
                et_ever.isFocusable=false
                et_ever.isFocusableInTouchMode=false
                et_ever.isEnabled=false
                tv_year.setTextColor(resources.getColor(R.color.color_22))
                tv_year_money.setTextColor(resources.getColor(R.color.color_22))
                et_year.setTextColor(resources.getColor(R.color.color_22))
                tv_year_unit.setTextColor(resources.getColor(R.color.color_22))

                tv_ever.setTextColor(resources.getColor(R.color.color_99))
                tv_ever_money.setTextColor(resources.getColor(R.color.color_99))
                et_ever.setTextColor(resources.getColor(R.color.color_99))
            }
            R.id.ll_pay_ever -> {
                cb_ever.isChecked = true
                cb_year.isChecked = false
                et_ever.isFocusable=true
                et_ever.isFocusableInTouchMode=true
                et_ever.requestFocus()
                et_ever.isEnabled=true
                et_year.isFocusable=false
                et_year.isFocusableInTouchMode=false
                et_year.isEnabled=false
                tv_ever.setTextColor(resources.getColor(R.color.color_22))
                tv_ever_money.setTextColor(resources.getColor(R.color.color_22))
                et_ever.setTextColor(resources.getColor(R.color.color_22))

                tv_year.setTextColor(resources.getColor(R.color.color_99))
                tv_year_money.setTextColor(resources.getColor(R.color.color_99))
                et_year.setTextColor(resources.getColor(R.color.color_99))
                tv_year_unit.setTextColor(resources.getColor(R.color.color_99))
            }
            R.id.bt_commit -> {
                // The plan comes from cb_year alone: if it is checked and et_year holds "99", then
                // mode becomes 3 and price "99"; otherwise mode becomes 2 and et_ever's text is
                // used.
                if (cb_year.isChecked) {
                    mode = 3
                    price = et_year.text.toString()
                } else {
                    mode = 2
                    price = et_ever.text.toString()
                }
                // Submits only when the chosen plan's price is non-empty and not exactly "0";
                // otherwise the click does nothing. The price is sent as typed (e.g. 9.9).
                if (price.isNotEmpty() && price != "0")
                    // The argument order must match the presenter's commit signature, because most
                    // of these values are plain Strings and a swap would not be caught at compile
                    // time.
                    mPresenter.commit(token, groupId, groupName, imagePath, parentId, typeId, mode, price, desc, latitude, longtitude, address, mapAddress)
            }
        }
    }


}
