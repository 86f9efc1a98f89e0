/*
 * Account settings screen whose two entries, real-name verification and trade password, route
 * according to the profile that MinePresenter loads. start and each RefreshAllAuthEvent call
 * getProfile; the answer arrives in loadProfile, which caches the status flags and identity fields
 * and updates both labels. onClick reads only those cached fields, so taps before the first load
 * act on the defaults of 0 and empty strings. Every other view callback it overrides is empty.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAllAuthEvent
import com.tallalia.amazingcircle.mvp.contract.MineContract
import com.tallalia.amazingcircle.mvp.model.bean.HomeUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.presenter.MinePresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_accountmanage.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountManageActivity : BaseActivity(), View.OnClickListener, MineContract.View {

    private val mPresenter by lazy { MinePresenter() }

    private var isRealAuth = 0

    /**
     * Only 1 means a trade password exists; any other value is treated as not set.
     */
    private var isTransPWD = 0

    private var isZhiMa = 0

    /**
     * name, id_no and user_id come from the profile and are passed as Intent extras to the trade
     * password screens.
     */
    private var name=""

    private var id_no=""

    private var user_id=0


    override fun useEventBus() = true

    override fun attachLayoutRes(): Int = R.layout.activity_accountmanage

    override fun initData() {

        // Attaching the view lets the presenter deliver the profile back through loadProfile.
        mPresenter.attachView(this)

    }

    override fun initView() {

        ll_auth.setOnClickListener(this)

        ll_pw.setOnClickListener(this)

        iv_finish.setOnClickListener(this)

    }

    override fun start() {

        mPresenter.getProfile()

    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.ll_auth -> {

                //是否实名认证，0：未，1：待审核，2：已实名，3驳回

                when (isRealAuth) {

                    // An unverified user goes straight to AuthIDCardActivity here, while the
                    // trade-password dialog sends status 0 to AuthBaseInfoActivity.
                    0 -> {
                        startActivity(Intent(this, AuthIDCardActivity::class.java))
                    }
                    // Pending (1) and rejected (3) share AuthWaitingOrFailActivity, told apart by
                    // the type extra 1 or 2; a status outside 0–3 matches no branch and the tap
                    // does nothing.
                    1 -> {

                        startActivity(Intent(this, AuthWaitingOrFailActivity::class.java)
                                .putExtra("type", 1))

                    }
                    2 -> {
                        startActivity(Intent(this, AuthPassedActivity::class.java))
                    }
                    3 -> {
                        startActivity(Intent(this, AuthWaitingOrFailActivity::class.java)
                                .putExtra("type", 2))

                    }
                }
            }
            R.id.ll_pw -> {

                // The trade password screens open only when the status is 2; any other status
                // shows a dialog that leads to the next verification step.
                if (isRealAuth != 2) {


                    val layout = View.inflate(this, R.layout.dialog_trade_to_auth,null)
                    val tv_auth=layout.findViewById<Button>(R.id.tv_auth)

                    tv_auth.setOnClickListener {
                        when (isRealAuth) {

                            0 -> startActivity(Intent(this, AuthBaseInfoActivity::class.java))

                            1 -> startActivity(Intent(this, AuthWaitingOrFailActivity::class.java)
                                    .putExtra("type", 1))

                            2 -> startActivity(Intent(this, AuthPassedActivity::class.java))

                            3 -> startActivity(Intent(this, AuthWaitingOrFailActivity::class.java)
                                    .putExtra("type", 2))

                        }
                    }

                    val dialog = Dialog(this, R.style.ActionSheetDialogStyle)

                    CommonUtil.removeSelfFromParent(layout)
                    dialog.setContentView(layout)

                    CommonUtil.setDialogWidth(dialog, this)

                    val window = dialog.window

                    // The dialog is centred on screen and can be dismissed by tapping outside it.
                    window?.setGravity(Gravity.CENTER)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()


                } else {

                    // With a password already set the user gets the update screen, which also
                    // receives user_id; otherwise the set screen gets only name and id_no.
                    if(isTransPWD==1){

                        startActivity(Intent(this, UpdateTradePWDActivity::class.java)
                                .putExtra("name",name).putExtra("id_no",id_no).putExtra("user_id",user_id))

                    }else{
                        startActivity(Intent(this, SetTradePWDActivity::class.java)
                                .putExtra("name",name).putExtra("id_no",id_no))
                    }

                }
            }

            R.id.iv_finish -> finish()
        }

    }

    override fun showScanMsg(msg: String) {

    }

    override fun showIsSetTag(data: Int) {

    }

    override fun commitSuccess(msg: String) {

    }

    override fun loadProfile(mBean: ProfileBean.DataBean) {

        isRealAuth = mBean.is_realauth

        isTransPWD = mBean.is_transpwd

        name= mBean.name

        id_no=mBean.id_no

        user_id=mBean.user_id

        // A status outside 0–3 leaves tv_auth with whatever text it already had.
        when (isRealAuth) {
            0 -> tv_auth.text = "未认证"
            1 -> tv_auth.text = "审核中"
            2 -> tv_auth.text = "已认证"
            3 -> tv_auth.text = "认证失败"
        }

        // Only 1 shows the set label; 0 or any other value shows the unset one.
        if (isTransPWD == 1) tv_pw.text = "已设置"

        else tv_pw.text = "未设置"

    }


    override fun loadUnReadNum(mBean: HomeUnreadBean.DataBean) {

    }

    override fun loadIsAuditor(is_auditor: Int) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAllAuthEvent(event: RefreshAllAuthEvent) {

        // Reloading the profile after an auth change refreshes both labels and the cached fields
        // that onClick reads.
        mPresenter.getProfile()

    }

    override fun showDialog() {

    }

    override fun hideDialog() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {

    }

}
