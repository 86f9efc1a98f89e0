/*
 * Lists the claimable sponsor entries for the "gmid" extra and lets the user claim one by entering
 * a name, phone and address in a dialog. doRequest fetches the list and loadSponsor refills the
 * shared sponsorList, keeping only entries with status 1, then refreshes the adapter built on that
 * same list. Tapping a row's tv_draw opens the dialog; confirming validates the fields, posts
 * drawGift for that row's id and, on code 0, reloads the list and closes the dialog. Network
 * errors go to ApiErrorHelper, and non-zero codes show the server message.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.DrawGiftAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_draw_gift.*

class DrawGiftActivity:BaseActivity(), View.OnClickListener {

    // From the "gmid" extra, 0 if absent; sent to sponsorList as a string.
    private var gMid: Int = 0
    // The adapter holds this same instance, so it is cleared and refilled in place, never
    // replaced.
    var sponsorList = arrayListOf<SponsorInfoBean.DataBean>()
    private val mAdapter:DrawGiftAdapter by lazy { DrawGiftAdapter(sponsorList,R.layout.item_draw_gift) }
    private val manager:LinearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun attachLayoutRes(): Int = R.layout.activity_draw_gift

    override fun initView() {
        iv_finish.setOnClickListener(this)
        gMid = intent.getIntExtra("gmid", 0)
    }

    override fun initData() {
        with(recyclerView){
            // Orientation is set on the shared manager before it is attached.
            manager.orientation = RecyclerView.VERTICAL
            layoutManager = manager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        with(mAdapter){
            // Binding comes before setEmptyView, which inflates the empty layout against the bound
            // RecyclerView.
            bindToRecyclerView(recyclerView)
            onItemChildClickListener = this@DrawGiftActivity.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }

    }

    override fun start() {
        doRequest()
    }

    // position is captured at tap time and used to pick the sponsorList entry once the dialog is
    // confirmed.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            R.id.tv_draw -> {

                val contentView = View.inflate(this@DrawGiftActivity, R.layout.dialog_confirm_order, null)
                val etName = contentView.findViewById(R.id.et_name) as EditText
                val etPhone = contentView.findViewById(R.id.et_phone) as EditText
                val etAddress = contentView.findViewById(R.id.et_address) as EditText
                val tvCancel = contentView.findViewById(R.id.tv_cancel) as TextView
                val tvSure = contentView.findViewById(R.id.tv_sure) as TextView
                // A new dialog is built on every tap; nothing is reused between taps.
                val dialog = Dialog(this@DrawGiftActivity, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(contentView)
                dialog.setContentView(contentView)
                CommonUtil.setDialogWidth(dialog,this)
                val window = dialog.window
                window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                tvCancel.setOnClickListener { dialog.dismiss() }
                // Fields are checked in order name, phone, address; the first empty one shows a
                // toast and leaves the dialog open. Only emptiness is checked, so spaces pass.
                tvSure.setOnClickListener {
                    val nameStr = etName.text.toString()
                    val phoneStr = etPhone.text.toString()
                    val addressStr = etAddress.text.toString()
                    if (nameStr.isEmpty()){
                        showToast("请输入收货人姓名")
                        return@setOnClickListener
                    }
                    if (phoneStr.isEmpty()){
                        showToast("请输入收货人电话")
                        return@setOnClickListener
                    }
                    if (addressStr.isEmpty()){
                        showToast("请输入收货人地址")
                        return@setOnClickListener
                    }
                    // Sends the chosen entry's id as a string; failed streams are resubscribed via
                    // RetryWithDelay before reaching the error callback.
                    RetrofitManager
                            .service
                            .drawGift(nameStr,phoneStr,addressStr, sponsorList[position].id.toString())
                            .compose(SchedulerUtils.ioToMain())
                            .retryWhen( RetryWithDelay())
                            .subscribe({ results->
                                if (results.code == 0){
                                    // On success the list is reloaded so the claimed entry's new
                                    // status is reflected, then the dialog closes; on a non-zero
                                    // code it stays open.
                                    showToast("领取成功")
                                    doRequest()
                                    dialog.dismiss()
                                }else{
                                    val msg = results.msg
                                    showToast(msg)
                                }
                            }, {
                                // Only errors that reach the subscriber end up here, with the
                                // application context.
                                ApiErrorHelper.handleCommonError(App.getContext(),it)
                            })
                }

            }
        }
    }

    private fun doRequest() {
        // Called from start and after each successful claim, so every call replaces the whole
        // list.
        RetrofitManager
                .service
                .sponsorList("" + gMid, 2)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen( RetryWithDelay())
                .subscribe({ results->
                    if (results.code == 0){
                        loadSponsor(results.data)
                    }else{
                        val msg = results.msg
                        showToast(msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.getContext(),it)
                })
    }

    // E.g. entries with status 1, 0, 1 leave two rows; an empty or all-filtered result shows the
    // empty view.
    private fun loadSponsor(data: List<SponsorInfoBean.DataBean>) {
        sponsorList.clear()
        for (datum in data) {
            if (datum.status==1){
                sponsorList.add(datum)
            }
        }
        // A full refresh is needed because the list contents are rebuilt, not diffed.
        mAdapter.notifyDataSetChanged()
    }

    // Only the back button is handled; other views route no clicks here.
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }

}
