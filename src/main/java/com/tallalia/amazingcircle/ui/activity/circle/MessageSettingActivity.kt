/*
 * Loads the user's message push settings through a presenter, shows them on three toggles and
 * saves every toggle change back through the same presenter. The three flag fields and userId are
 * shared between loadData and the toggle listeners. loadData fills them from the bean, and each
 * listener then updates one flag and sends all four values together. The back button only closes
 * the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MessageSettingContract
import com.tallalia.amazingcircle.mvp.model.bean.MessageSettingBean
import com.tallalia.amazingcircle.mvp.presenter.MessageSettingPresenter
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_messagesetting.*

class MessageSettingActivity : BaseActivity(), View.OnClickListener,MessageSettingContract.View {

    // Push switches: 1 = on, 0 = off
    private var zanPush = 1
    private var commentPush = 1
    private var replyPush = 1
    // Stays -1 until loadData copies it from the bean, and the listeners that send it are only
    // assigned inside loadData.
    private var userId = -1
    private val mPresenter by lazy { MessageSettingPresenter() }
   override fun attachLayoutRes(): Int {
       return R.layout.activity_messagesetting
    }
    override fun initData() {

    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.titleBarView).navigationBarColor(R.color.white).statusBarDarkFont(true,0.2f)
            .navigationBarDarkIcon(true,0.2f).init()
        // Registers this activity as the presenter's view so that results can come back through
        // loadData and showError.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
    }
    override fun start() {
        mPresenter.getMessageSetting()
    }
    // The toggles are set before any listener is assigned, so on the first load the initial state
    // is not sent back as a change. Any flag value other than 1 shows as off.
    override fun loadData(mBean: MessageSettingBean.DataBean) {
        userId = mBean.user_id
        zanPush = mBean.zanpush
        commentPush =mBean.commentpush
        replyPush = mBean.replypush
        if (zanPush == 1){
            toggle1.toggleOn()
        }else{
            toggle1.toggleOff()
        }
        if (commentPush == 1){
            toggle2.toggleOn()
        }else{
            toggle2.toggleOff()
        }
        if (replyPush == 1){
            toggle3.toggleOn()
        }else{
            toggle3.toggleOff()
        }

        // A change to one switch also resends the other two flags as last stored. With zan 1,
        // comment 0 and reply 1, turning toggle2 on sends (userId, 1, 1, 1).
        toggle1.onToggleChanged = object : ToggleButton.OnToggleChanged{
            override fun onToggle(on: Boolean) {
                if (on){
                    zanPush = 1
                }else{
                    zanPush = 0
                }
                mPresenter.messageSetting(userId,zanPush,commentPush,replyPush)
            }
        }
        toggle2.onToggleChanged = object : ToggleButton.OnToggleChanged{
            override fun onToggle(on: Boolean) {
                if (on){
                    commentPush = 1
                }else{
                    commentPush = 0
                }
                mPresenter.messageSetting(userId,zanPush,commentPush,replyPush)
            }
        }
        toggle3.onToggleChanged = object : ToggleButton.OnToggleChanged{
            override fun onToggle(on: Boolean) {
                if (on){
                    replyPush = 1
                }else{
                    replyPush = 0
                }
                mPresenter.messageSetting(userId,zanPush,commentPush,replyPush)
            }
        }

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {

    }
    override fun onClick(v: View?) {
        // v is nullable, so a null view matches no branch and nothing happens.
        when(v?.id){
            R.id.iv_finish -> finish()
        }
    }

}
