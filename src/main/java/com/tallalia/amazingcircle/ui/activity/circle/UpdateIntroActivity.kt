/*
 * Edits one profile text, picked by the "title" extra, and saves it through
 * UpdateProfilePresenter. initData attaches the presenter and sets the Activity title from the
 * extra. Based on that title, it fills and shows either et_type or the rl_other block, which holds
 * et_other and its character counter. Commit sends the trimmed text to the presenter method that
 * matches the title. updateSuccess returns the text for three of the titles and then finishes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.contract.UpdateNickContract
import com.tallalia.amazingcircle.mvp.presenter.UpdateProfilePresenter
import com.tallalia.amazingcircle.utils.showToast
import org.jetbrains.anko.find

class UpdateIntroActivity : BaseActivity(), UpdateNickContract.View, View.OnClickListener {

    /**
     * Initial values from the extras: tags goes into et_type and content into et_other.
     */
    private var tags = ""
    private var content = ""

    /**
     * Created on first use; initData passes this activity to it with attachView, and updateSuccess
     * and showError report the outcome.
     */
    private val mPresenter: UpdateProfilePresenter by lazy { UpdateProfilePresenter() }

    override fun attachLayoutRes(): Int = R.layout.activity_update_intro
    override fun initData() {
        mPresenter.attachView(this)
        // Sets the Activity's own title; every later when (title) checks this value, so an
        // unmatched title shows et_other but commit calls no presenter method.
        title = intent.getStringExtra("title") ?: ""
        tags = intent.getStringExtra("tags") ?: ""
        content = intent.getStringExtra("content") ?: ""
        val tvTitle: TextView = find(R.id.tv_title)
        tvTitle.text = title
        // The tag title fills et_type; any other title fills et_other and sets the counter, e.g.
        // content of 37 characters shows "37/100".
        if (title == "自我标签") {
            val mTag: EditText = find(R.id.et_type)
            mTag.setText(tags)
        } else {
            val mContent: EditText = find(R.id.et_other)
            mContent.setText(content)
            val mNum: TextView = find(R.id.tv_number)
            mNum.text = "${content.length}/100"
        }
        // Visibility uses the same title test: et_type is shown for the tag title and rl_other for
        // all others.
        if (title == "自我标签") {
            val mEtType: EditText = find(R.id.et_type)
            mEtType.visibility = View.VISIBLE
            val mOther: RelativeLayout = find(R.id.rl_other)
            mOther.visibility = View.GONE
        } else {
            val mEtType: EditText = find(R.id.et_type)
            mEtType.visibility = View.GONE
            val mOther: RelativeLayout = find(R.id.rl_other)
            mOther.visibility = View.VISIBLE
        }
    }


    override fun initView() {
        find<ImageView>(R.id.iv_finish).setOnClickListener(this)
        find<TextView>(R.id.tv_commit).setOnClickListener(this)
        val mContent: EditText = find(R.id.et_other)
        // Limits et_other to at most 100 characters as they are typed or pasted.
        mContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        find<EditText>(R.id.et_other).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 100) {
                    // Removes the text from index 100 up to the selection end and shows a toast.
                    s.delete(100, find<EditText>(R.id.et_other).selectionEnd)
                    showToast("字数不能超过100")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Refreshes the counter on every change, e.g. 100 characters shows "100/100".
                find<TextView>(R.id.tv_number).text = "${s?.length}/100"

            }
        })

    }

    /**
     * Nothing to load here; all setup happens in initData and initView.
     */
    override fun start() {

    }

    override fun updateSuccess() {
        showToast("更新成功")
        // The company profile title returns code 6 under companyPro, while resource and need both
        // return code 1 under their own keys; the tag title sets no result. et_other is read again
        // at this point and trimmed the same way the commit was.
        when (title) {
            "公司简介" -> setResult(6, Intent().putExtra("companyPro", find<EditText>(R.id.et_other).text.toString().trim()))
            "提供的资源和服务" -> {
                val intent = Intent()
                val content = find<EditText>(R.id.et_other).text.toString()
                intent.putExtra("resource", content.trim())
                setResult(1, intent)
            }
            "企业及个人的需求" -> {
                val intent = Intent()
                val content = find<EditText>(R.id.et_other).text.toString()
                intent.putExtra("need", content.trim())
                setResult(1, intent)
            }
        }
        finish()
    }


    /**
     * Both loading callbacks are empty, so nothing is shown while the presenter works.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * An error only shows a toast, leaving the screen open so the user can commit again.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commit -> {
                // Each title sends the trimmed text to its own presenter call: the tag title reads
                // et_type, and the other three read et_other.
                when (title) {
                    "自我标签" -> {
                        val content = find<EditText>(R.id.et_type).text.toString()
                        mPresenter.updateIntro(content.trim())
                    }
                    "公司简介" -> {
                        val content = find<EditText>(R.id.et_other).text.toString()
                        mPresenter.updateCompanyPro(content.trim())
                    }
                    "提供的资源和服务" -> {
                        val content = find<EditText>(R.id.et_other).text.toString()
                        mPresenter.updateResource(content.trim())
                    }
                    "企业及个人的需求" -> {
                        val content = find<EditText>(R.id.et_other).text.toString()
                        mPresenter.updateNeed(content.trim())
                    }

                }
            }
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
