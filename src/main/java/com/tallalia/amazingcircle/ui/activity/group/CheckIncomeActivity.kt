/*
 * Shows an income summary for one group and lets the user copy invoice details from it. initView
 * reads the intent extras (group id, begin, end, name) into fields, and initData wires the list to
 * the shared itemList. start then sends a single request keyed only by gMid, so it depends on
 * initView having run first. On success, loadData fills the summary labels and appends rows to
 * itemList. Tapping a row's ticket view opens a dialog with that row's invoice fields and copy
 * buttons that write them to the system clipboard.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.CheckIncomeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.CheckIncomeAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_check_income.*

class CheckIncomeActivity : BaseActivity(), View.OnClickListener {

    // Only gMid is sent with the request; begin and end are used only for the date label, and each
    // falls back to 0 when its extra is absent.
    private var gMid = 0
    private var begin = 0
    private var end = 0
    private var name = ""

    // The adapter wraps this same list, so loadData mutates it in place and then notifies, and the
    // child-click listener reads invoices from it by adapter position.
    private var itemList = ArrayList<CheckIncomeBean.DataBean.BunkIncome>()

    // Lazy, so the adapter and layout manager are first built in initData when they are attached
    // to the RecyclerView.
    private val mAdapter by lazy {
        CheckIncomeAdapter(itemList, R.layout.item_check_income)
    }
    private val manager by lazy {
        LinearLayoutManager(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_check_income
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)

        gMid = intent.getIntExtra("gmid",0)
        begin = intent.getIntExtra("begin",0)
        end= intent.getIntExtra("end",0)
        name = intent.getStringExtra("name")

        tv_name.text = name
        // begin and end are passed to mills2Date as decimal strings with the pattern yyyy/MM/dd,
        // and the label joins the two results with a leading space and " - " between them.
        tv_date.text = " ${CommonUtil.mills2Date(begin.toString(),"yyyy/MM/dd")} - ${CommonUtil.mills2Date(end.toString(),"yyyy/MM/dd")}"
    }

    override fun initData() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // The adapter is set, then bound to the view, before the child-click listener is attached
        // below.
        mAdapter.bindToRecyclerView(recyclerView)

        // Child clicks go to the listener object defined at the bottom, which reacts only to
        // R.id.tv_tickets.
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }

    @SuppressLint("CheckResult")
    override fun start() {
        // The call is scheduled via ioToMain, and failures are resubscribed according to
        // RetryWithDelay. A response with code 0 goes to loadData, and any other code shows t.msg
        // as a toast. An error still left after retrying goes to ApiErrorHelper with the
        // application context.
        RetrofitManager.getService()
            .checkIncome(
                gMid
            )
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe(
                { t ->
                    if (t.code == 0) {
                        loadData(t.data)
                    }else
                        showToast(t.msg)
                },
                {
                    ApiErrorHelper.handleCommonError(App.getContext(), it)
                }
            )
    }

    @SuppressLint("SetTextI18n")
    private fun loadData(data: CheckIncomeBean.DataBean) {
        tv_all_bunk.text = "¥${data.all_bunk_price}"
        tv_receive_fee.text = "¥${data.bunk_income}"
        // Counts and totals are formatted into fixed text; for example, bunk_num 3 and bunk_price
        // 120 give "3家， 共¥120".
        tv_bunk_fee.text = "${data.bunk_num}家， 共¥${data.bunk_price}"
        tv_all_ad.text = "${data.ad_num}家， 共¥${data.ad_price}"
        tv_all_tickets.text = "¥${data.ticket}"
        tv_all_income.text = "¥${data.all_price}"
        tv_service_fee.text = "¥${data.turn_in}"

        // Rows are appended rather than replacing the list, and notifyDataSetChanged redraws every
        // row at once.
        itemList.addAll(data.list)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Only iv_finish is registered with this listener in initView, so it is the only branch.
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        // The position indexes itemList directly, which holds because the adapter was built on
        // that list.
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            when (view.id) {
                R.id.tv_tickets -> {

                    // Each tap inflates a new layout and builds a new Dialog, so nothing carries
                    // over from an earlier dialog.
                    val layout = View.inflate(this@CheckIncomeActivity, R.layout.dialog_ticket_info, null)

                    val tv_copy_email = layout.findViewById<TextView>(R.id.tv_copy_email)
                    val tv_email = layout.findViewById<TextView>(R.id.tv_email)
                    val tv_copy_name = layout.findViewById<TextView>(R.id.tv_copy_name)
                    val tv_name = layout.findViewById<TextView>(R.id.tv_name)
                    val tv_copy_tax = layout.findViewById<TextView>(R.id.tv_copy_tax)
                    val tv_tax = layout.findViewById<TextView>(R.id.tv_tax)
                    val tv_copy_address = layout.findViewById<TextView>(R.id.tv_copy_address)
                    val tv_address = layout.findViewById<TextView>(R.id.tv_address)
                    val tv_copy_phone = layout.findViewById<TextView>(R.id.tv_copy_phone)
                    val tv_phone = layout.findViewById<TextView>(R.id.tv_phone)
                    val tv_copy_bank = layout.findViewById<TextView>(R.id.tv_copy_bank)
                    val tv_bank = layout.findViewById<TextView>(R.id.tv_bank)
                    val tv_copy_bank_num = layout.findViewById<TextView>(R.id.tv_copy_bank_num)
                    val tv_bank_num = layout.findViewById<TextView>(R.id.tv_bank_num)

                    val tv_close = layout.findViewById<TextView>(R.id.tv_close)
                    val tv_copy_all = layout.findViewById<TextView>(R.id.tv_copy_all)

                    val invoice = itemList[position].invoice

                    // The fields are captured in locals so that each copy handler copies the value
                    // shown when the dialog opened.
                    val email = invoice.email
                    val name = invoice.company
                    val tax = invoice.code
                    val address = invoice.address
                    val phone = invoice.tel
                    val bank = invoice.bank_deposit
                    val bankNum = invoice.bank_account

                    tv_email.text = email
                    tv_name.text = name
                    tv_tax.text = tax
                    tv_address.text = address
                    tv_phone.text = phone
                    tv_bank.text = bank
                    tv_bank_num.text = bankNum

                    // The dialog uses the ActionSheetDialogStyle theme, takes the width set by
                    // setDialogWidth, and is centred. It is dismissed by a tap outside or by
                    // tv_close.
                    val dialog = Dialog(this@CheckIncomeActivity, R.style.ActionSheetDialogStyle)
                    CommonUtil.removeSelfFromParent(layout)
                    dialog.setContentView(layout)
                    val dialogWindow = dialog.window
                    CommonUtil.setDialogWidth(dialog,this@CheckIncomeActivity)
                    dialogWindow?.setGravity(Gravity.CENTER)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show()

                    // A single ClipboardManager is shared by all eight copy handlers below.
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                    // Each per-field button replaces the primary clip with just that one value,
                    // under the label "Label", and then shows the same toast.
                    tv_copy_email.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", email)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")
                    }
                    tv_copy_name.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", name)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")
                    }
                    tv_copy_tax.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", tax)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")
                    }
                    tv_copy_address.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", address)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")
                    }
                    tv_copy_phone.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", phone)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")
                    }
                    tv_copy_bank.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", bank)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")

                    }
                    tv_copy_bank_num.setOnClickListener {
                        val mClipData = ClipData.newPlainText("Label", bankNum)
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")

                    }

                    // Closing only dismisses the dialog; no state in the activity changes.
                    tv_close.setOnClickListener {
                        dialog.dismiss()
                    }

                    tv_copy_all.setOnClickListener {
                        // Copy-all joins the seven fields with commas in dialog order, so email
                        // "a@b" and company "X" produce a clip beginning "a@b,X,".
                        val mClipData = ClipData.newPlainText("Label","$email,$name,$tax,$address,$phone,$bank,$bankNum")
                        cm.setPrimaryClip(mClipData)
                        showToast("已复制")
                    }
                }
            }
        }
    }

}
