/*
 * Lets a logged-in user type a six-digit room code and join that room over the shared Netty
 * client. The code widget's completion listener stores the code, and the enter button sends it as
 * JSON. The server's reply comes back as a TcpMessageEvent through EventBus, and the waiting
 * screen opens only if the reply succeeds and a send was just made. On start the presenter
 * requests three remind flags, which return through the save callbacks into preferences.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.mvp.contract.MainNettyContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.model.nettybean.CreatRoomBean
import com.tallalia.amazingcircle.mvp.presenter.MainNettyPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.RectEditText
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFutureListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainNettyActivity : BaseNettyActivity(), MainNettyContract.View {
    private val mPresenter: MainNettyPresenter by lazy { MainNettyPresenter() }
    /**
     * Stored through the Preference delegate; initData treats an empty value as not logged in.
     */
    private var token: String by Preference("token", "")
    /**
     * Each remind flag is written only by the matching save callback below, and this class never
     * reads them.
     */
    private var isAskRemind: Int by Preference("isAskRemind", 0)
    private var isExploreRemind: Int by Preference("isExploreRemind", 0)
    private var isThinkAndExpRemind: Int by Preference("isThinkAndExpRemind", 0)
    private var tableId: String by Preference("table_id", "")
    /**
     * Set after a send and cleared in clickSuccess. It gates tcpMessageEvent, so a successful
     * reply that arrives without a press is ignored.
     */
    private var isClick: Boolean = false
    /**
     * Starts at 0, so the first back press always gives a gap above 2000 ms and shows the toast
     * instead of finishing.
     */
    private var mExitTime: Long = 0

    /**
     * 六位房间号
     */
    private var inputNumber: String = ""

    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "进入房间中...")
    }

    override fun useEventBus(): Boolean {
        return true
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_netty_main
    }

    override fun initData() {

        // Without a saved token the login screen opens and this screen finishes, since no
        // completion listener is attached here and the enter button could only show the prompt.
        if (token.isEmpty()) {
            startActivity(Intent(this, NettyLoginActivity::class.java))
            finish()
        } else {
            // The stored code changes only when the widget reports completion, and the keyboard is
            // closed at that point.
            findViewById<RectEditText>(R.id.et_rect).setOnCompleteListener { code ->
                inputNumber = code
                KeyBordUtil.closeKeyBord(findViewById<RectEditText>(R.id.et_rect) as EditText, this)
            }
        }
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        StatusBarUtil.setPadding(this, toolbar)
        mPresenter.attachView(this)
        findViewById<Button>(R.id.bt_in)?.setOnClickListener {
            // A shorter code such as "12345" only shows the toast, and nothing is sent.
            if (inputNumber.length == 6) {
                val mBean = SendMessageBean()
                mBean.table_code = inputNumber
                mBean.type = 1
                mBean.token = token
                Logger.i("table_code=" + inputNumber)
                // The listener only logs the write outcome. A failed write shows the user nothing,
                // and isClick is still set below.
                App.mNettyClient.sendMsgToServer(Gson().toJson(mBean), ChannelFutureListener { channelFuture ->
                    if (channelFuture.isSuccess) {
                        Logger.i("isSuccess--true")
                    } else {
                        Logger.i("isSuccess--false")
                    }
                })
                isClick = true
            } else {
                showToast("请输入六位房间号")
            }
        }

    }

    override fun start() {
        // The three requests are sent one after another without waiting, and each result lands in
        // its own save callback.
        mPresenter.getAskRemind(1)
        mPresenter.getExploreRemind(2)
        mPresenter.getThinkRemind(3)
        showInfoDialog()
    }

    override fun saveAskRemind(is_remind: Int) {
        isAskRemind = is_remind
    }

    override fun saveExploreRemind(is_remind: Int) {
        isExploreRemind = is_remind
    }

    override fun saveThinkRemind(is_remind: Int) {
        isThinkAndExpRemind = is_remind
    }

    private fun showInfoDialog() {
        val contentView = View.inflate(this, R.layout.dialog_pro, null)
        val btnKnow = contentView.findViewById<Button>(R.id.btn_know)

        // This local dialog hides the lazy progress-dialog field, so dismissing it never affects
        // the loading dialog.
        val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(contentView)
        mDialog.setContentView(contentView)
        CommonUtil.setDialogWidth(mDialog, this)
        var dialogWindow: Window = mDialog.window!!
        dialogWindow.setGravity(Gravity.CENTER)
        // Touches outside do not close it; the btnKnow button dismisses it.
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
        btnKnow?.setOnClickListener {
            mDialog.dismiss()
        }

    }

    /**
     * 进入房间成功
     */
    override fun clickSuccess(data: CreatRoomBean.DataBean?) {
        // If data is null, toString() on null stores the text "null" as the table id.
        tableId = data?.table_id.toString()
        isClick = false
        startActivity(
            Intent(this, Wait2StartActivity::class.java)
                .putExtra("is_sponsor", data?.is_sponsor)
                .putExtra("code", inputNumber)
        )

        // After unregistering, later TCP replies no longer reach this screen, so a second success
        // cannot open another waiting screen.
        EventBus.getDefault().unregister(this@MainNettyActivity)
        getActivityList()?.add(this@MainNettyActivity)
    }

    /**
     * 进入房间失败
     */
    override fun clickFail() {
        showToast("进入房间失败")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    /**
     * errorMsg is ignored, and every error shows the same toast.
     */
    override fun showError(errorMsg: String) {
        showToast("数据错误")
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the screen
            // finishes. A press at 12,500 ms after 10,000 ms resets the timer and shows the toast
            // again.
            if ((System.currentTimeMillis() - mExitTime) <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast("再按一次退出程序")
            }
            // Returning true consumes the back key, so the first press does not close the screen.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpMessageEvent(event: TcpMessageEvent) {
        Logger.e("MainActivity接受EventBus消息" + event.msg)
        // Gson returns null for empty input, which the null check below covers.
        val po = Gson().fromJson(event.msg, CreatRoomBean::class.java)
        // Replies with a non-zero code or no data are dropped silently here, and clickFail is not
        // called.
        if (po != null && po.code == 0 && po.data != null) {
            //进入输入的房间
            if (inputNumber.length == 6 && isClick) {
                // The loading dialog is dismissed before clickSuccess navigates away.
                hideLoading()
                clickSuccess(po.data)
            }
        }
    }

}
