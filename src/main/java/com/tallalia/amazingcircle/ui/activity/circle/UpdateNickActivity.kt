/*
 * Lets the user edit one profile-style text value, chosen by the "title" extra, and return it to
 * the caller. initData reads the extras and sets up the company suggestion list. For the company
 * title, initView adds a text watcher that queries the company list as the user types and fills
 * the shared itemList. Confirming either sends the value through UpdateProfilePresenter, whose
 * updateSuccess callback sets a result and finishes, or, for the title edit, calls the service
 * directly. The isSearch flag lets only one company search run at a time.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.UpdateNickContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CompanyBean
import com.tallalia.amazingcircle.mvp.presenter.UpdateProfilePresenter
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.CompanyAdapter
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_update_nick.*

// 修改资料项（昵称、备注名、公司、城市、职务、姓名、标题）
class UpdateNickActivity : BaseActivity(), UpdateNickContract.View, View.OnClickListener {

    private var groupId = 0
    // True while a company search request is in flight. Every path that ends a search (getSuccess,
    // an error reply, a failed request, showError) sets it back to false.
    var isSearch = false
    // Set only when the user picks a suggestion. The company title cannot be submitted until it is
    // true, and later typing does not clear it.
    private var isSelect = false
    private var toUserId = 0
    private var title = ""
    // The adapter is built over this same list, so getSuccess refills it in place instead of
    // assigning a new list.
    private var itemList = ArrayList<CompanyBean.DataBean>()
    private val mPresenter by lazy { UpdateProfilePresenter() }
    private val mAdapter by lazy { CompanyAdapter(itemList, R.layout.item_company) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    override fun attachLayoutRes(): Int = R.layout.activity_update_nick

    override fun initData() {
        mPresenter.attachView(this)
        val nick = intent.getStringExtra("name")
        et_name.setText(nick)
        // title decides the behaviour of the whole screen: whether the suggestion list shows,
        // whether initView adds the search watcher, which presenter call confirm makes and which
        // result updateSuccess returns.
        title = intent.getStringExtra("title")
        toUserId = intent.getIntExtra("toUserId", 0)
        groupId = intent.getIntExtra("groupId", 0)
        tv_title.text = title
        if (title == "公司名称") {
            rv_company.visibility = View.VISIBLE
        }
        rv_company.run {
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        mAdapter.apply {
            bindToRecyclerView(rv_company)
            // The listener property is initialised at construction, so it is already set when
            // initData passes it here.
            setOnItemClickListener(this@UpdateNickActivity.onItemClickListener)

        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        et_name.setText(itemList[position].name)
        // Moves the cursor to just after the picked name.
        et_name.setSelection(itemList[position].name.length)
        isSelect = true
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        tv_comfirm.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        // Relies on initData having read title first. With any other title no watcher is added and
        // no search ever happens.
        if (title == "公司名称") {
            et_name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    // Empty text does not search. Text changed while a request is in flight is
                    // skipped rather than queued, so only the next edit after the reply searches
                    // again.
                    if (!isSearch && s.toString() != "") {
                        isSearch = true
                        RetrofitManager
                            .service
                            .getCompanyList(s.toString())
                            .compose(SchedulerUtils.ioToMain())
                            .retryWhen(RetryWithDelay())
                            .subscribe(Consumer {
                                // A reply with a nonzero code shows its message without calling
                                // getSuccess, and clears isSearch so later edits can search again.
                                if (it.code == 0) {
                                    getSuccess(it.data)
                                } else {
                                    it.msg.showToast()
                                    isSearch = false
                                }
                            }, Consumer {
                                ApiErrorHelper.handleCommonError(App.context, it)
                                isSearch = false
                            })
                    }
                }
            })
        }
    }

    fun getSuccess(list: List<CompanyBean.DataBean>) {
        itemList.apply {
            clear()
            addAll(list)
        }
        // Redraws the whole list, since all of its contents were replaced.
        mAdapter.notifyDataSetChanged()
        isSearch = false
    }

    override fun start() {
    }

    // Each title maps to its own result code and extra key holding the field text. Titles with no
    // case, such as 设置备注名, finish without setting a result.
    override fun updateSuccess() {
        when (title) {
            "修改昵称" -> setResult(2, Intent().putExtra("name", et_name.text.toString()))
            "真实姓名" -> setResult(10, Intent().putExtra("trueName", et_name.text.toString()))
            "公司名称" -> setResult(4, Intent().putExtra("companyName", et_name.text.toString()))
            "所在城市" -> setResult(9, Intent().putExtra("city", et_name.text.toString()))
            "担任职务" -> setResult(5, Intent().putExtra("job", et_name.text.toString()))
        }
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        // Clears isSearch as well, so an error reported through the presenter does not block later
        // company searches.
        isSearch = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_comfirm -> {
                // Only the note-name title may be confirmed with an empty field, for example to
                // clear a note name.
                if (et_name.text.isEmpty() && title != "设置备注名") {
                    "请输入$title".showToast()
                    return
                }
                // For the company title the value is sent only after a suggestion was picked.
                // Otherwise a prompt is shown and nothing is sent.
                when (title) {
                    "修改昵称" -> mPresenter.updateNick(et_name.text.toString())
                    "真实姓名" -> mPresenter.updateTrueName(et_name.text.toString())
                    "公司名称" -> if (isSelect) mPresenter.updateCompanyName(et_name.text.toString()) else "请选择公司名称".showToast()
                    "所在城市" -> mPresenter.updateCity(et_name.text.toString())
                    "担任职务" -> mPresenter.updateJob(et_name.text.toString())
                    "设置备注名" -> mPresenter.updateMarkName(toUserId, groupId, et_name.text.toString())
                    "修改标题" -> {
                        val content = et_name.text.toString()
                        if (content.isNotEmpty()) {
                            // The title edit bypasses the presenter: the "gmid" extra and the text
                            // go straight to the service. On a zero code the activity itself
                            // returns result 202 with the new title, instead of going through
                            // updateSuccess.
                            RetrofitManager.service
                                .publishMeetingTitle(intent.getStringExtra("gmid"), content)
                                .compose(SchedulerUtils.ioToMain())
                                .retryWhen(RetryWithDelay())
                                .subscribe(Consumer<BaseBean> {
                                    if (it.code == 0) {
                                        "修改成功".showToast()
                                        setResult(202, Intent().putExtra("title", content))
                                        finish()
                                    } else {
                                        it.msg.showToast()
                                    }
                                }, Consumer {
                                    // A failed request only reports the error. The activity stays
                                    // open, so the user can confirm again.
                                    ApiErrorHelper.handleCommonError(App.context, it)
                                })
                        } else "请输入标题".showToast()
                    }
                }
            }
        }
    }
}
