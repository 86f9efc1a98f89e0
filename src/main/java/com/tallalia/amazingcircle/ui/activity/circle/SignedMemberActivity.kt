/*
 * Shows the signed-up groups for one message, with the sign-up count and total income, and lets
 * the user open the food and room count screens or email an export. start reads the message id
 * from the intent and asks SignedMemberListPresenter for page 1. The presenter answers through the
 * contract callbacks: loadData fills the shared list behind the adapter, and the loading and error
 * callbacks update the spinner and load-more state. isRefresh and page are shared between the
 * listeners and those callbacks, so a full refresh and a load-more request are handled
 * differently.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.SignedMemberContract
import com.tallalia.amazingcircle.mvp.model.bean.SignedMemberListBean
import com.tallalia.amazingcircle.mvp.presenter.SignedMemberListPresenter
import com.tallalia.amazingcircle.ui.adapter.SignedMemberGroupAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_signedmember.*

class SignedMemberActivity : BaseActivity(), SignedMemberContract.View, View.OnClickListener{
    // Message id from the "message_id" extra, or -1 when it is missing; it is passed unchanged to
    // every presenter call and to the food and room screens.
    private var id: Int = -1
    private var mode: Int = 0
    // The same instance is handed to the adapter, so loadData changes its contents in place
    // instead of replacing it.
    private val list = ArrayList<SignedMemberListBean.DataBean.GrouplistBean>()
    private val addMoreList = ArrayList<SignedMemberListBean.DataBean.GrouplistBean>()
    // Created on first use and reused for every email send; it is separate from the local dialog
    // built in onClick for the address input.
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "等待邮件发送...") }
    private val mAdapter: SignedMemberGroupAdapter by lazy {
        SignedMemberGroupAdapter(list,R.layout.item_signed_member_group)
    }
    private val mPresenter: SignedMemberListPresenter by lazy {
        SignedMemberListPresenter()
    }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    // True for the initial or pull-down load, false for a load-more request; showLoading,
    // hideLoading and showError branch on it.
    private var isRefresh = true
    // Reset to 1 on refresh and increased before each load-more request, so a second load-more
    // asks for page 3.
    private var page = 1
    override fun attachLayoutRes(): Int {
        return R.layout.activity_signedmember
    }

    override fun initData() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_putout.setOnClickListener(this)
        ll_room.setOnClickListener(this)
        ll_food.setOnClickListener(this)
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.toolbar)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        // The user cannot pull to refresh, but the spinner is still set to show while the first
        // request runs.
        swipeRefreshLayout.isEnabled = false
        with(swipeRefreshLayout) {
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        with(recyclerView) {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        with(mAdapter) {
            // Binding first gives the adapter a parent view to inflate the empty_data layout
            // passed on the next line.
            bindToRecyclerView(recyclerView)
            setEmptyView(R.layout.empty_data)
            setOnItemClickListener(this@SignedMemberActivity.onItemClickListener)
        }
    }

    override fun start() {
        id = intent.getIntExtra("message_id",-1)
        mode = intent.getIntExtra("mode", 0)
        // The first load always asks for page 1.
        mPresenter.request(id,1)
    }


    //下拉刷新监听
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)//这里的作用是防止下拉刷新的时候还可以上拉加载
        page = 1
        mPresenter.request(id,1)
    }

    //上拉加载更多监听
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Stops the top spinner so only the load-more footer shows progress.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        page++
        mPresenter.request(id, page)
    }

    //recyclerView条目点击监听
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
    }

    override fun postEmailSuccess() {
        showToast("邮件已发送")
    }

    override fun loadData(mBean: SignedMemberListBean.DataBean) {
        // Both totals come straight from the bean, while the rows come from grouplist.
        tv_num.text = "报名人数:"+ mBean.total.toString()
        tv_fee.text = "总收入: ¥"+mBean.total_fee.toString()
        // Clearing first means the list holds only the groups from the latest response.
        list.clear()
        list.addAll(mBean.grouplist)
        mAdapter.notifyDataSetChanged()
    }



    override fun showLoading() {
        // The top spinner shows only for refresh loads; load-more uses the adapter footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Turns load-more back on after a refresh, since the refresh listener turned it off.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }
    override fun showSendMailLoading() {
        mDialog.show()
    }

    override fun hideSendEmailLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        with(mAdapter) {
            // After a failed refresh, load-more is enabled again; after a failed load-more, the
            // footer is put into its failed state.
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }

    override fun postEmailFail(msg: String) {
        showToast(msg)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish ->{
                finish()
            }
            R.id.ll_food ->{
                startActivity(Intent(this, FoodCountActivity::class.java).putExtra("message_id", id))
            }
            R.id.ll_room ->{
                startActivity(Intent(this, RoomCountActivity::class.java).putExtra("message_id", id))
            }
            R.id.tv_putout ->{
               // Builds a centered dialog where the user enters an address for the export.
               val mView = View.inflate(this,R.layout.dialog_output,null)
                val mEtEmail = mView.findViewById<Button>(R.id.btn_send)
                val mEtInput = mView.findViewById<EditText>(R.id.et_input)
                val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // Detaches the view from any parent so that setContentView can attach it to the
                // new dialog.
                CommonUtil.removeSelfFromParent(mView)
                mDialog.setContentView(mView)
                CommonUtil.setDialogWidth(mDialog, this)
                mDialog.window?.setGravity(Gravity.CENTER)
                //  禁止背景点击事件
                mDialog.setCanceledOnTouchOutside(false)
                mDialog.show()

                // An empty input just closes the dialog; otherwise the address is sent with the
                // message id to the presenter before the dialog closes.
                mEtEmail?.setOnClickListener {
                    if(mEtInput.text.toString().isEmpty()){
                        mDialog.dismiss()
                    }else{
                        mPresenter.postEmail(id,mEtInput.text.toString())
                        mDialog.dismiss()
                    }

                }



            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun callPhone(phoneNum: String) {
        //用intent启动拨打电话
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, and the user
        // still places the call.
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }


}
