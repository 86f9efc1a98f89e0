/*
 * Chat screen that hosts a RongIM ConversationFragment and titles it with the nickname passed in
 * the Intent. It then asks UserInfoPresenter for the peer's profile. When the profile arrives, the
 * username replaces the title, and RongIM's user cache is refreshed with the id, name and avatar,
 * so the conversation can show current details.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.net.Uri
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.UserInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.UserInfoBean
import com.tallalia.amazingcircle.mvp.presenter.UserInfoPresenter
import com.tallalia.amazingcircle.utils.Preference
import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationFragment
import io.rong.imlib.model.UserInfo
import kotlinx.android.synthetic.main.conversation.*

class ConversationActivity : BaseActivity(), UserInfoContract.View {
    private var type = 0
    private var userId ="" //用户融云id
    private var nick ="" //用户昵称
    private var imToken by Preference("imToken","")
    private val mPresenter: UserInfoPresenter by lazy { UserInfoPresenter()}
    override fun start() {
        supportFragmentManager.findFragmentById(R.id.conversation) as ConversationFragment
        // userId is filled in initView from the Intent. If it is still empty here, no profile
        // request is made and the title keeps the nickname. toInt requires a decimal id and throws
        // NumberFormatException otherwise.
        if (userId.isNotEmpty()) {
            mPresenter.getUserInfo(userId.toInt())
        }
    }

    /**
     * 加载用户资料成功
     */
    override fun loadUserInfo(mBean: UserInfoBean.DataBean) {
        tv_name.text = mBean.username
        RongIM.getInstance().refreshUserInfoCache( UserInfo(mBean.user_id.toString(), mBean.username, Uri.parse("${mBean.avatar}")))
    }

    override fun attachLayoutRes(): Int {
        return R.layout.conversation
    }

    override fun initView() {
        userId = intent.getStringExtra("userId") ?: ""
        nick = intent.getStringExtra("nick") ?: ""
        type = intent.getIntExtra("type",0)
        tv_name.text = nick
        iv_finish.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

}
