/*
 * Shows the participation records of one group, identified by the "gmid" intent extra, as a list
 * and lets the user act on each record. The list is fetched from the service into the shared list
 * that the adapter displays. Child-view taps on a row either open a product or image screen, or
 * open a dialog whose confirmation calls checkBunk. Each successful checkBunk sets isCheck and
 * reloads the list, so that leaving through the close icon or back sets a result code for the
 * caller. Both requests retry through RetryWithDelay and pass failures to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.PartakeDetailBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.PartakeDetailAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

/**
 *  @description：查看小组的参与
 *
 */

class PartakeDetailActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.activity_partake_detail
    override fun start() {
        doRequest()
    }

    private fun doRequest() {

        // Runs the request on an IO thread and delivers it on the main thread. A non-zero code
        // only shows the server message, so the rows already shown stay as they were. checkBunk
        // calls this again after each success to refresh the list.
        RetrofitManager.getService().partakeDetailList(gMid).compose(SchedulerUtils.ioToMain<PartakeDetailBean>())
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<PartakeDetailBean> { results ->
                    if (results.code == 0) {
                        loadData(results.data)
                    } else {
                        showToast(results.msg)
                    }
                }, Consumer<Throwable> { ApiErrorHelper.handleCommonError(App.context, it) })
    }

    /**
     * The adapter is built around this same list instance, so loadData has to change list in place
     * rather than assign a new list.
     */
    private val mAdapter: PartakeDetailAdapter by lazy { PartakeDetailAdapter(list, R.layout.item_partake_detail) }
    private var gMid: String = ""
    /**
     * Shared by every dialog opened from tv_add_conutr, so a new dialog starts at the last value picked
     * rather than at 10, and the label starts with the layout's own text until a button is tapped.
     */
    var time: Int = 10
    /**
     * Becomes true only after a successful checkBunk and is never reset. It decides whether a
     * result is set when the screen is left.
     */
    private var isCheck: Boolean = false
    /**
     * Reused buffer that holds the single image passed to ImageBrowseActivity.
     */
    var image: ArrayList<String> = ArrayList()
    var list: ArrayList<PartakeDetailBean.DataBean> = ArrayList()

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)

        with(findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(this@PartakeDetailActivity)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            adapter = mAdapter
        }
        with(mAdapter) {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
            setOnItemChildClickListener(this@PartakeDetailActivity.onItemChildClickListener)
        }

        mAdapter.setEmptyView(R.layout.empty_data_gray)
        // gMid stays empty until this line runs, and every request sends whatever value it holds
        // at that moment.
        gMid = intent.getStringExtra("gmid")
    }

    override fun initData() {

    }

    private fun loadData(results: List<PartakeDetailBean.DataBean>) {
        // Clearing and refilling the shared list replaces all rows with the new response, and
        // notifyDataSetChanged then redraws them.
        list.clear()
        list.addAll(results)
        mAdapter.notifyDataSetChanged()
    }


    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->

        when (view?.id) {
            R.id.iv_norecord -> {

                // A non-zero goods_id opens ProductsOptionActivity for that product. Otherwise the
                // row's own image is shown alone at index 0.
                if (list[position].goods_id != 0) {
                    startActivity(Intent(this, ProductsOptionActivity::class.java).putExtra("goods_id", list[position].goods_id).putExtra("type", "d"))
                } else {
                    image.clear()
                    image.add(list[position].image)
                    startActivity(Intent(this, ImageBrowseActivity::class.java).putExtra("index", 0).putStringArrayListExtra("image", image))
                }
            }
            // Builds a new duration dialog on every tap, but all of them read and write the shared
            // time field.
            R.id.tv_add_conutr -> {
                val root: View = View.inflate(this, R.layout.dialog_paytime_set, null)
                val tvReduce: TextView = root.findViewById(R.id.tv_minus)
                val tvAdd: TextView = root.findViewById(R.id.tv_add)
                val tvTime: TextView = root.findViewById(R.id.tv_time)
                val tvEnsure: TextView = root.findViewById(R.id.tv_ensure)
                val mPayTimeSetDialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(root)
                mPayTimeSetDialog.setContentView(root)
                CommonUtil.setDialogWidth(mPayTimeSetDialog, this)
                val dialogWindow = mPayTimeSetDialog.window
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.CENTER)
                }
                mPayTimeSetDialog.setCanceledOnTouchOutside(true)
                mPayTimeSetDialog.show()
                //减少
                tvReduce.setOnClickListener {
                    // Keeps time at 10 or above. From 20 it drops to 10, and from 10 the step is
                    // skipped because 10 - 10 is 0.
                    if (time - 10 != 0) {
                        time -= 10
                    }
                    tvTime.text = time.toString() + "分钟"
                }
                //加上
                tvAdd.setOnClickListener {
                    // Keeps time at 1440 or below. From 1430 it rises to 1440, and from 1440 the
                    // step is skipped because 1440 + 10 is 1450.
                    if (time + 10 != 1450) {
                        time += 10
                    }
                    tvTime.text = time.toString() + "分钟"
                }
                //确定
                tvEnsure.setOnClickListener {
                    mPayTimeSetDialog.dismiss()
                    // Sends type "1" with the chosen minutes. The row is looked up by position at
                    // the moment of the tap, not when the dialog opened.
                    checkBunk("1", time, list[position].id)
                }
            }
            // Confirmation dialog: cancel only closes it, while confirm sends type "3" with
            // payTime 0 for this row.
            R.id.tv_change -> {

                val root: View = View.inflate(this, R.layout.dialog_reject_partner, null)

                val tvCancel: TextView = root.findViewById(R.id.tv_cancel)
                val tvSure: TextView = root.findViewById(R.id.tv_ensure)
                val dialogPartner = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(root)
                dialogPartner.setContentView(root)
                CommonUtil.setDialogWidth(dialogPartner, this)
                val dialogWindow = dialogPartner.window
                if (dialogWindow != null) {
                    dialogWindow.setGravity(Gravity.CENTER)
                }
                dialogPartner.setCanceledOnTouchOutside(true)
                dialogPartner.show()

                tvCancel.setOnClickListener {
                    dialogPartner.dismiss()
                }

                tvSure.setOnClickListener {
                    dialogPartner.dismiss()
                    checkBunk("3", 0, list[position].id)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                // setResult is called before finish so the caller receives the code. If nothing
                // was changed, no result is set here.
                if (isCheck) {
                    setResult(0x0c)
                }
                finish()
            }
        }
    }

    /**
     * Mirrors the close icon, so leaving by the back key reports changes the same way.
     */
    override fun onBackPressed() {
        if (isCheck) {
            setResult(0x0c)
        }
        super.onBackPressed()
    }


    /**
     * Sends gMid, the action type, the minutes and the record id. On code 0 it sets isCheck and
     * reloads the list; any other code only shows the server message.
     */
    fun checkBunk(type: String, payTime: Int, id: Int) {
        RetrofitManager.getService().checkBunk(gMid, type, payTime, id)
                .compose(SchedulerUtils.ioToMain<BaseBean>())
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> {
                    if (it.code == 0) {
                        isCheck = true
                        doRequest()
                    } else {
                        showToast(it.msg)
                    }
                }, Consumer<Throwable> { ApiErrorHelper.handleCommonError(App.context, it) })
    }
}
