/*
 * Collects a price, name, phone and reason from a form and submits them through
 * GroupMessagesShopPresenter, along with the message id passed in. The presenter is attached to
 * this view in initView. onClick reads the fields only when commit is tapped and calls
 * submitToPlatform. The presenter then reports back through loadCommitInfo on success or showError
 * on failure. The list-loading and loading-indicator callbacks of the contract do nothing here.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.utils.showToast

class CommitToPlatformActivity : BaseActivity(),GroupShopManageContract.View,View.OnClickListener{

    private val mPresenter: GroupMessagesShopPresenter by lazy { GroupMessagesShopPresenter() }
    private var groupId=-1//社群id
    private var messageId=0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_commit_to_platform
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
    }

    override fun initView() {
        mPresenter.attachView(this)

    }

    override fun start() {
        // Both extras fall back to -1 when the caller omits them.
        groupId=intent.getIntExtra("groupId",-1)
        messageId=intent.getIntExtra("messageId",-1)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_cancel->{
                finish()
            }
            R.id.tv_commit->{
                // Fields are trimmed and passed as they are, empty strings included; this screen
                // does no validation.
                val price=findViewById<EditText>(R.id.et_price).text.toString().trim()
                val name=findViewById<EditText>(R.id.et_name).text.toString().trim()
                val phone=findViewById<EditText>(R.id.et_phone).text.toString().trim()
                val reason=findViewById<EditText>(R.id.et_content).text.toString().trim()
                mPresenter.submitToPlatform(messageId,reason,name,phone,price)
            }
        }
    }

    override fun loadCommitInfo(msg: String) {
        // Result code 6 tells the caller the submission succeeded; the server message is toasted
        // before closing.
        setResult(6)
        showToast(msg)
        finish()
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Errors only show a toast, and the screen stays open so the user can edit and resubmit.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
