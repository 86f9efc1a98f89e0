/*
 * Shows a verified user's name, masked phone number, masked ID number and bound bank cards. A long
 * press on a card unbinds it, and the add row opens AddBankActivity. The presenter is attached in
 * initData before start asks it for data through getAuthInfo. Results come back through loadInfo,
 * and removebank reports back through removeBankSuccess, which loads the data again. A
 * RefreshAuthPassedEvent from the event bus also reloads the data.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAuthPassedEvent
import com.tallalia.amazingcircle.mvp.contract.AuthPassedContract
import com.tallalia.amazingcircle.mvp.model.bean.AuthInfoBean
import com.tallalia.amazingcircle.mvp.presenter.AuthPassedPresenter
import com.tallalia.amazingcircle.ui.adapter.AuthPassedAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_auth_passed.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthPassedActivity : BaseActivity(), View.OnClickListener, AuthPassedContract.View {

    /**
     * Holder name from the latest loadInfo, passed to AddBankActivity as the "name" extra; it
     * stays empty until the first load arrives.
     */
    private var name: String = ""
    /**
     * The adapter shares this list, so loadInfo changes its contents in place rather than
     * replacing the list.
     */
    var itemList = ArrayList<AuthInfoBean.DataBean.BanklistBean>()
    internal val mPresenter by lazy { AuthPassedPresenter() }
    private val mAdapter: AuthPassedAdapter by lazy { AuthPassedAdapter(itemList, R.layout.item_bank_info) }
    /**
     * Positions index into itemList. The card is removed by its ubid only after the user confirms
     * the dialog. Returning true consumes the long press.
     */
    private val onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
        val confirmDialog = DialogUtil.getConfirmDialog(this, "确定解除绑定？", DialogInterface.OnClickListener { _, _ ->
            mPresenter.removebank(itemList[position].ubid)
        })
        confirmDialog.show()
        true
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_auth_passed
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        ll_add.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemLongClickListener = onItemLongClickListener
    }

    override fun start() {
        mPresenter.getAuthInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.ll_add -> startActivity(Intent(this, AddBankActivity::class.java).putExtra("name", name))
        }
    }

    override fun loadInfo(mBean: AuthInfoBean.DataBean) {
        name=mBean.name
        tv_name.text = mBean.name
        // Keeps the first three and last four characters of the phone number, e.g. "13812345678"
        // becomes "138****5678".
        tv_mobile.text = StringBuilder().append(mBean.mobile.substring(0, 3)).append("****")
                .append(mBean.mobile.substring(mBean.mobile.length - 4, mBean.mobile.length)).toString()
        // An empty id_no leaves tv_id_no as it was. Otherwise only the first and last characters
        // are kept around 17 asterisks, e.g. "ABC123" becomes "A*****************3".
        if (mBean.id_no.isNotEmpty()){
            tv_id_no.text=StringBuilder().append(mBean.id_no[0].toString())
                    .append("*****************")
                    .append(mBean.id_no[mBean.id_no.length - 1].toString()).toString()
        }
        itemList.clear()
        itemList.addAll(mBean.banklist)
        // The whole list was replaced, so every row is redrawn.
        mAdapter.notifyDataSetChanged()
    }

    override fun removeBankSuccess(msg: String) {
        showToast(msg)
        // Loads the data again so the list no longer shows the unbound card.
        mPresenter.getAuthInfo()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Delivered on the main thread, and reloads the data on every posted RefreshAuthPassedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAuthPassedEvent(event: RefreshAuthPassedEvent) {
        mPresenter.getAuthInfo()
    }
}
