/*
 * Shows a group's rules as HTML in a rich editor and lets a group master or admin edit and submit
 * them. initView loads the group id, rule HTML and role flags from the launch extras, and initData
 * attaches the presenter and wires the buttons. Each text change drops image tags and writes the
 * result back. Confirm sends the HTML and a tag-free copy to the presenter, whose success callback
 * posts a refresh event and closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshGroupSettingEvent
import com.tallalia.amazingcircle.mvp.contract.GroupRuleContract
import com.tallalia.amazingcircle.mvp.presenter.GroupRulePresenter
import com.tallalia.amazingcircle.richtext.RichEditor
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger

import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus

class GroupRuleActivity : BaseActivity(), View.OnClickListener, GroupRuleContract.View {

    /**
     * Created on first use; initData attaches this activity as its view before any commit.
     */
    private val mPresenter by lazy { GroupRulePresenter() }

    /**
     * Stays -1 until initView reads the extra, which also falls back to -1 when absent.
     */
    private var groupId = -1

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_rule
    }

    override fun initData() {
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun initView() {
        val intent = intent
        groupId = intent.getIntExtra("groupId", -1)
        val rules = intent.getStringExtra("rules")
        val isMaster = intent.getIntExtra("isMaster", -1)
        val isAdmin = intent.getIntExtra("isAdmin", -1)

        findViewById<RichEditor>(R.id.editor).setHtml(rules)

        findViewById<RichEditor>(R.id.editor).setPlaceholder("请输入编辑内容")

        // Only a flag equal to 1 unlocks editing; missing extras give -1 and land in the read-only
        // branch. For example, isMaster 0 with isAdmin 1 still shows confirm and hides ll_pro.
        if (isMaster == 1 || isAdmin == 1) {
            findViewById<TextView>(R.id.tv_comfirm).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pro).visibility = View.GONE
        } else {
            findViewById<RichEditor>(R.id.editor).setInputEnabled(false)
            findViewById<TextView>(R.id.tv_comfirm).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pro).visibility = View.VISIBLE
        }

        findViewById<RichEditor>(R.id.editor).setOnTextChangeListener(object : RichEditor.OnTextChangeListener {
            override fun onTextChange(text: String) {

                Logger.e("图片1:: " + findViewById<RichEditor>(R.id.editor).html)

                // 去除内容中的图片标签
                val imgregex = "<img.*?>"
                // Non-greedy matching stops at the first closing bracket, so "<img src=a><p>x</p>"
                // leaves "<p>x</p>".
                val pimgtext = Pattern.compile(imgregex, Pattern.CASE_INSENSITIVE)
                val filtContenttext = pimgtext.matcher(text).replaceAll("")

                findViewById<RichEditor>(R.id.editor).html = filtContenttext

                Logger.e("图片2:: " + findViewById<RichEditor>(R.id.editor).html)

                findViewById<RichEditor>(R.id.editor).focusEditor()
            }
        })

    }

    override fun start() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_comfirm -> {
                val imgregex = "<[^>]+>" //  匹配所有HTML标签的正则表达式
                val pimgtext = Pattern.compile(imgregex, Pattern.CASE_INSENSITIVE)
                // Strips every tag to get plain text, e.g. "<p>a&nbsp;b</p>" gives "a&nbsp;b" here
                // and "ab" after the replace below.
                val filtContenttext = pimgtext.matcher(findViewById<RichEditor>(R.id.editor).html).replaceAll("") // 过滤HTML标签，得到纯文本
                // Passes both the full HTML and its plain-text form.
                mPresenter.commit(
                    groupId,
                    findViewById<RichEditor>(R.id.editor).html,
                    filtContenttext.replace("&nbsp;", "")
                )
            }
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * msg is not shown; the event lets listening screens reload group settings.
     */
    override fun commitSuccess(msg: String) {
        EventBus.getDefault().post(RefreshGroupSettingEvent())
        finish()
    }

}
