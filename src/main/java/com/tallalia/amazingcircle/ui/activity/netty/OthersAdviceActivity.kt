/*
 * Shows a three-column grid of advisement entries for the table id kept in preferences, and lets
 * the user tap an entry to ask for that person's advice. The presenter is attached in initView,
 * and start asks it for the list for tableId. Results come back through loadData, which refills
 * the itemList that the adapter displays. Tapping an entry sends tableId and that entry's user_id
 * to the presenter, and a result opens a centered dialog through showAdvice. Errors appear as a
 * toast.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.mvp.contract.AdviceContract
import com.tallalia.amazingcircle.mvp.model.nettybean.AdvisementsBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PersonalAdviseBean
import com.tallalia.amazingcircle.mvp.presenter.AdvicePresenter
import com.tallalia.amazingcircle.ui.adapter.AdvisementsAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_others_advice.*

class OthersAdviceActivity : BaseNettyActivity(), AdviceContract.View {
    // The adapter is built on this same list object, so loadData changes it in place rather than
    // replacing it; a new list would not reach the grid.
    private var itemList: ArrayList<AdvisementsBean.DataBean> = arrayListOf()
    // Delegated to Preference under the key "table_id", with an empty string as the default.
    private var tableId by Preference("table_id","")

    private val mAdapter: AdvisementsAdapter by lazy { AdvisementsAdapter(itemList,R.layout.item_wait2start) }
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, getString(R.string.wait2start))
    }
    private val gridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 3) }
    private val mPresenter: AdvicePresenter by lazy { AdvicePresenter() }

    /**
     * Item 点击
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        mPresenter.personAdvisement(tableId,itemList[position].user_id.toString())
    }

    override fun initData() {

    }

    override fun attachLayoutRes(): Int = R.layout.activity_others_advice

    override fun initView() {
        // Registers this activity as the presenter's view, so its results arrive at loadData,
        // showAdvice and showError.
        mPresenter.attachView(this)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            onItemClickListener = this@OthersAdviceActivity.onItemClickListener
            onItemChildClickListener = onItemChildClickListener
        }

        // Opens MainNettyActivity without finishing this screen.
        bt_quit.setOnClickListener{
            startActivity(Intent(this,MainNettyActivity::class.java))
        }
    }

    override fun start() {
        // Asks for the advisement list of the stored table id; the presenter hands the entries
        // back through loadData.
        mPresenter.request(tableId)
    }

    // Clear then addAll replaces the contents; a response of 4 entries leaves exactly 4 cells, and
    // an empty response leaves an empty grid.
    override fun loadData(mBean: List<AdvisementsBean.DataBean>) {
        itemList.clear()
        itemList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }

    override fun showAdvice(){
        val view = View.inflate(this, R.layout.dialog_advice_detail, null)
        val mTextView = view.findViewById<Button>(R.id.btn_close)
        val bareDialog =
            Dialog(this, R.style.ActionSheetDialogStyle)
        // Makes sure the inflated view has no parent before it becomes the dialog's content.
        CommonUtil.removeSelfFromParent(view)
        bareDialog.setContentView(view)
        CommonUtil.setDialogWidth(bareDialog, this)
        val dialogWindow = bareDialog.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        // A touch outside does not close the dialog; the close button's listener dismisses it.
        bareDialog.setCanceledOnTouchOutside(false)
        bareDialog.show()
        mTextView?.setOnClickListener { bareDialog.dismiss() }
    }

    // Builds and shows the same centered detail dialog as the no-argument version.
    override fun showAdvice(mBean: PersonalAdviseBean.DataBean) {
        val view = View.inflate(this, R.layout.dialog_advice_detail, null)
        val mTextView = view.findViewById<Button>(R.id.btn_close)
        val bareDialog =
            Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        bareDialog.setContentView(view)
        CommonUtil.setDialogWidth(bareDialog, this)
        val dialogWindow = bareDialog.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        bareDialog.setCanceledOnTouchOutside(false)
        bareDialog.show()
        mTextView?.setOnClickListener { bareDialog.dismiss() }
    }


    override fun clickSuccess() {
    }

    override fun clickFail() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
