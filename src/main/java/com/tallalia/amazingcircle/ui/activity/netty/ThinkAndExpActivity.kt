/*
 * Runs one answer screen: a chronometer counts up from a seconds value handed in through the
 * launch intent, and four tabs each switch to one text input. A submit button sends all four
 * texts, together with the stored table id, to a ThinkPresenter. The presenter reports back
 * through the ThinkContract.View callbacks: submitSuccess, showError and loadHistory. initView
 * attaches the presenter and wires every click listener, and start inflates one reusable history
 * view that the history dialog later shows. That view must exist before the history icon is
 * tapped, because onClick dereferences it with !!. A reminder dialog appears on entry unless the
 * stored isThinkAndExpRemind flag equals 1.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.mvp.contract.ThinkContract
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.presenter.ThinkPresenter
import com.tallalia.amazingcircle.ui.adapter.HistoryAdapter
import com.tallalia.amazingcircle.utils.AndroidBug5497Workaround
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_think_exp.*

class ThinkAndExpActivity : BaseNettyActivity(), ThinkContract.View, View.OnClickListener {

    // Each of these four values is read and written through the project's Preference delegate,
    // using the given key and default.
    private var tableNum by Preference("tableNum", -1)
    private var isThinkAndExpRemind by Preference("isThinkAndExpRemind", 0)
    private var tableId by Preference("table_id", "")
    private var token by Preference("token", "")
    // Holds the raw seconds string from the launch intent, so that submitSuccess can pass it on
    // unchanged.
    private var time = ""

    private val mPresenter by lazy { ThinkPresenter() }

    private var ivDel: ImageView? = null
    private var view: View? = null
    private var recycler: RecyclerView? = null
    // This list is shared with mHistoryAdapter by reference, and loadHistory changes it in place
    // so the adapter sees the new entries.
    private var historyList = arrayListOf<HistoryBean.DataBean>()
    private val mHistoryAdapter by lazy { HistoryAdapter(historyList, R.layout.item_explore) }

    private val historyLinearLayoutManager by lazy { LinearLayoutManager(this) }

    // actionStart builds an explicit intent that carries the elapsed time under TIME; initData
    // reads it back with Integer.parseInt, so it must hold whole-number seconds as plain digits.
    companion object {
        val TIME = "time"
        fun actionStart(context: Context, time: String) {
            val intent = Intent()
            intent.setClass(context, ThinkAndExpActivity::class.java)
            intent.putExtra(TIME, time)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_think_exp
    }

    override fun initData() {
        // A missing extra falls back to "0", so the chronometer then starts from zero.
        time = intent.getStringExtra(TIME) ?: "0"
        var chronometer = findViewById<Chronometer>(R.id.tv_time)
        // Setting base in the past makes the display start at the elapsed value already; for
        // example, "90" puts base 90,000 ms before now, and the chronometer shows 01:30. Text that
        // is not a number makes parseInt throw NumberFormatException.
        chronometer.base = SystemClock.elapsedRealtime() - Integer.parseInt(time) * 1000
        chronometer.setFormat("持续时间：%s");
        chronometer.start()
        // The reminder shows for any stored value other than 1, including the default 0.
        if (isThinkAndExpRemind != 1) {
            showInfo()
        }
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        StatusBarUtil.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        StatusBarUtil.setPadding(this, toolbar)
        // The presenter is attached here, before any click can reach submit or library.
        mPresenter.attachView(this)
        findViewById<LinearLayout>(R.id.ll_dialog).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_top_think).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_top_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_top_advice).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_top_help).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bottom_think).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bottom_share).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bottom_advice).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bottom_help).setOnClickListener(this)
        findViewById<Button>(R.id.bt_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_history).setOnClickListener(this)
    }

    override fun start() {

        // This view is inflated once and reused by every history dialog, so the adapter binding
        // below is also done only once.
        view = View.inflate(this, R.layout.dialog_qus_list, null)
        ivDel = view?.findViewById(R.id.iv_del)
        recycler = view?.findViewById(R.id.recycler)
        mHistoryAdapter.bindToRecyclerView(recycler)
        recycler?.apply {
            layoutManager = historyLinearLayoutManager
            itemAnimator = DefaultItemAnimator()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // The four tab branches follow the same pattern. The chosen top label becomes VISIBLE,
            // bold and full colour, while the other labels become INVISIBLE, so they still take up
            // space. Only the matching input is shown, and the others become GONE. Text typed into
            // hidden inputs is kept, so submit still sends it.
            R.id.tv_top_think, R.id.tv_bottom_think -> {
                tv_top_think.visibility = View.VISIBLE
                tv_top_share.visibility = View.INVISIBLE
                tv_top_advice.visibility = View.INVISIBLE
                tv_top_help.visibility = View.INVISIBLE
                et_think.visibility = View.VISIBLE
                et_share.visibility = View.GONE
                et_advice.visibility = View.GONE
                et_help.visibility = View.GONE
                tv_top_think.typeface = Typeface.DEFAULT_BOLD
                tv_top_share.typeface = Typeface.DEFAULT
                tv_top_advice.typeface = Typeface.DEFAULT
                tv_top_help.typeface = Typeface.DEFAULT
                tv_top_think.setTextColor(resources.getColor(R.color.color_000222))
                tv_top_share.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_advice.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_help.setTextColor(resources.getColor(R.color.color_000222_60))
                iv_image.setImageDrawable(resources.getDrawable(R.drawable.icon_huanweisikao))
            }
            R.id.tv_top_share, R.id.tv_bottom_share -> {
                tv_top_think.visibility = View.INVISIBLE
                tv_top_share.visibility = View.VISIBLE
                tv_top_advice.visibility = View.INVISIBLE
                tv_top_help.visibility = View.INVISIBLE
                et_think.visibility = View.GONE
                et_share.visibility = View.VISIBLE
                et_advice.visibility = View.GONE
                et_help.visibility = View.GONE
                tv_top_think.typeface = Typeface.DEFAULT
                tv_top_share.typeface = Typeface.DEFAULT_BOLD
                tv_top_advice.typeface = Typeface.DEFAULT
                tv_top_help.typeface = Typeface.DEFAULT
                tv_top_think.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_share.setTextColor(resources.getColor(R.color.color_000222))
                tv_top_advice.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_help.setTextColor(resources.getColor(R.color.color_000222_60))
                iv_image.setImageDrawable(resources.getDrawable(R.drawable.icon_jingyanfenxiang))
            }

            R.id.tv_top_advice, R.id.tv_bottom_advice -> {
                tv_top_think.visibility = View.INVISIBLE
                tv_top_share.visibility = View.INVISIBLE
                tv_top_advice.visibility = View.VISIBLE
                tv_top_help.visibility = View.INVISIBLE
                et_think.visibility = View.GONE
                et_share.visibility = View.GONE
                et_advice.visibility = View.VISIBLE
                et_help.visibility = View.GONE
                tv_top_think.typeface = Typeface.DEFAULT
                tv_top_share.typeface = Typeface.DEFAULT
                tv_top_advice.typeface = Typeface.DEFAULT_BOLD
                tv_top_help.typeface = Typeface.DEFAULT
                tv_top_think.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_share.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_advice.setTextColor(resources.getColor(R.color.color_000222))
                tv_top_help.setTextColor(resources.getColor(R.color.color_000222_60))
                iv_image.setImageDrawable(resources.getDrawable(R.drawable.icon_shijijianyi))
            }
            R.id.tv_top_help, R.id.tv_bottom_help -> {
                tv_top_think.visibility = View.INVISIBLE
                tv_top_share.visibility = View.INVISIBLE
                tv_top_advice.visibility = View.INVISIBLE
                tv_top_help.visibility = View.VISIBLE
                et_think.visibility = View.GONE
                et_share.visibility = View.GONE
                et_advice.visibility = View.GONE
                et_help.visibility = View.VISIBLE
                tv_top_think.typeface = Typeface.DEFAULT
                tv_top_share.typeface = Typeface.DEFAULT
                tv_top_advice.typeface = Typeface.DEFAULT
                tv_top_help.typeface = Typeface.DEFAULT_BOLD
                tv_top_think.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_share.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_advice.setTextColor(resources.getColor(R.color.color_000222_60))
                tv_top_help.setTextColor(resources.getColor(R.color.color_000222))
                iv_image.setImageDrawable(resources.getDrawable(R.drawable.icon_youqingbangzhu))
            }

            R.id.iv_history -> {
                // The library request goes out before the dialog opens, and its result arrives
                // later through loadHistory, which refills the list this dialog shows.
                mPresenter.library(tableId)
                var dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // The shared view must be detached from the parent it got in an earlier dialog,
                // because a view that still has a parent cannot be set as new content.
                CommonUtil.removeSelfFromParent(view!!)
                dialog.setContentView(view!!)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // The delete icon gets a new listener on each opening, so it always dismisses the
                // dialog created in this call rather than an older one.
                ivDel?.setOnClickListener(View.OnClickListener {
                    dialog.dismiss()
                })
            }

            R.id.ll_dialog -> {
                showInfo()
            }
            R.id.bt_submit -> {

                // Submission is blocked only when all four inputs are empty; one non-empty input
                // is enough.
                if (TextUtils.isEmpty(et_think.text.toString())
                        && TextUtils.isEmpty(et_share.text.toString())
                        && TextUtils.isEmpty(et_advice.text.toString())
                        && TextUtils.isEmpty(et_help.text.toString())) {
                    showToast("请给予案主至少一种帮助")
                    return
                }

                // The texts are passed in the order think, advice, share, help, which is not the
                // order of the tabs on screen; the presenter's parameter order decides which text
                // is which.
                mPresenter.submit(et_think.text.toString(), et_advice.text.toString(), et_share.text.toString(), et_help.text.toString(), tableId)
            }

        }
    }

    override fun submitSuccess() {
        // The list screen receives the table id and the original launch time string, not the
        // chronometer's current reading.
        ThinkListActivity.actionStart(this, tableId, time)
        finish()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // Any error message from the presenter is shown as a toast.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadHistory(list: List<HistoryBean.DataBean>?) {
        // A null or empty result returns early, so the entries from the previous load stay on
        // screen.
        if (list.isNullOrEmpty()) return
        historyList.clear()
        historyList.addAll(list)
        mHistoryAdapter.notifyDataSetChanged()
    }

    private fun showInfo() {
        // Unlike the history dialog, this dialog inflates a new view on every call, so the
        // checkbox always starts in its layout's initial state.
        val view = View.inflate(this, R.layout.dialog_first_thinkinfo, null)
        val button = view.findViewById<Button>(R.id.bt_sure)
        val ll = view.findViewById<LinearLayout>(R.id.ll_notremind)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)

        var dialog: Dialog?
        dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.CENTER)
        // Because tapping outside does not close it, the dialog closes only through bt_sure or the
        // system back action.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Tapping the row toggles the checkbox itself and sends the new state to the presenter:
        // setRemind(3, 1) when it becomes checked and setRemind(3, 0) when it becomes unchecked.
        // The isThinkAndExpRemind field is not written here.
        ll?.setOnClickListener {
            if (checkbox.isChecked) {
                checkbox.isChecked = false
                mPresenter.setRemind(3, 0)
            } else {
                checkbox.isChecked = true
                mPresenter.setRemind(3, 1)
            }
        }
        button?.setOnClickListener { dialog.dismiss() }
    }
}
