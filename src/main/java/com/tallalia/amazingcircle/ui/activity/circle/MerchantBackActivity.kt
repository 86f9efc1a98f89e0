/*
 * Shows a merchant group's deposit (amount, payment state, payment time and a list of entries) and
 * lets the user redeem it. start reads the group id and asks the presenter for the deposit. The
 * presenter reports back through the MerchantCertificationContract.View callbacks, and only
 * loadBackDeposit, loadDoBackDeposit, loadData and the loading and error hooks do anything here.
 * After a confirmed redemption, loadDoBackDeposit posts a FinishEvent and closes this screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.mvp.contract.MerchantCertificationContract
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupAuthBean
import com.tallalia.amazingcircle.mvp.presenter.MerchantCertificationPresenter
import com.tallalia.amazingcircle.ui.adapter.MerchatBackAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast

import org.greenrobot.eventbus.EventBus

class MerchantBackActivity : BaseActivity(), MerchantCertificationContract.View, View.OnClickListener {
    private val mPresenter: MerchantCertificationPresenter by lazy { MerchantCertificationPresenter() }
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private var token: String by Preference("token", "")

    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private var itemList = arrayListOf<BackDepositBean.DataBean.ListBean>()
    private val mAdapter: MerchatBackAdapter by lazy { MerchatBackAdapter(itemList, R.layout.item_merchant_back) }

    private var groupId = 0
    override fun attachLayoutRes(): Int = R.layout.activity_merchant_renzheng_back

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back).setOnClickListener(this)
        val recyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        //加载空布局
        mAdapter.apply {
            bindToRecyclerView(findViewById(R.id.recyclerView))
            setEmptyView(R.layout.empty_data)
        }
    }

    override fun start() {
        // Falls back to 0 when the launching Intent has no groupId extra. The value is kept for
        // the later redemption call.
        groupId = intent.getIntExtra("groupId", 0)
        mPresenter.backDeposit(groupId)
    }

    override fun getGroupAuth(mBean: GroupAuthBean.DataBean) {

    }

    override fun uploadSuccess(list: MutableList<String>) {

    }

    override fun loadImagesUrl(url: MutableList<String>) {

    }

    override fun loadData(mBean: BaseBean) {
        showToast(mBean.msg)
    }

    override fun loadBackDeposit(mBean: BackDepositBean.DataBean) {
        findViewById<TextView>(R.id.tv_fee).text = "¥${mBean.deposit}"
        // Both 2 and 3 read as paid ("已支付"), and 1 reads as unpaid ("未付款"). Any other value leaves
        // whatever tv_state already shows.
        when (mBean.state) {
            1 -> findViewById<TextView>(R.id.tv_state).text = "押金缴纳状态：未付款"
            2 -> findViewById<TextView>(R.id.tv_state).text = "押金缴纳状态：已支付"
            3 -> findViewById<TextView>(R.id.tv_state).text = "押金缴纳状态：已支付"
        }
        // paytime is turned into a String and formatted by CommonUtil.mills2Date with the pattern
        // yyyy/MM/dd HH:mm.
        findViewById<TextView>(R.id.tv_time).text = "押金缴纳时间：${CommonUtil.mills2Date(mBean.paytime.toString(), "yyyy/MM/dd HH:mm")}"
        // Clearing before addAll replaces the rows rather than appending, so a repeated load never
        // shows duplicates.
        itemList.clear()
        itemList.addAll(mBean.list)
        mAdapter.notifyDataSetChanged()
    }

    override fun loadDoBackDeposit(mBean: BaseBean) {
        showToast(mBean.msg)
        // MerchantVerifiedActivity's finishEvent handler finishes on this event, so neither screen
        // stays open after redemption.
        EventBus.getDefault().post(FinishEvent(true))
        finish()
    }

    override fun loadGroupAuth(mBean: GroupAuthBean.DataBean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_back -> {
                // Only the dialog's confirm button triggers the request, and it uses the groupId
                // read in start. The button index `which` is ignored.
                DialogUtil.getConfirmDialog(this, "确定要赎回押金吗？", DialogInterface.OnClickListener { dialog, which -> mPresenter.doBackDeposit(groupId) }).show()
            }
        }
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    override fun setMessageCanClick() {

    }

    override fun countDown() {

    }
}
