/*
 * Shows system tags and the user's custom tags so the user can choose up to five in total and save
 * them through TagLibraryPresenter. On start it reads the "tags" extra, a JSON id array, and asks
 * the presenter for the tag library, which arrives in loadTags. The first load fills both flow
 * layouts and preselects system tags. Later loads, triggered from loadInfo after a custom tag is
 * added or removed, rebuild only the custom list. Confirming sends the chosen ids to updateTags,
 * and commitInfo then closes the screen with a result.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.TagLibraryContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.TagLibraryBean
import com.tallalia.amazingcircle.mvp.presenter.TagLibraryPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_set_tag.*

class SetTagActivity : BaseActivity(), TagLibraryContract.View, View.OnClickListener {

    // Each name list and its id list are index-aligned, so the tag at flow-layout position i has
    // the id at index i of the matching id list.
    private val systemList: ArrayList<String> = ArrayList()
    private val systemIDList: ArrayList<Int> = ArrayList()
    private val selfList: ArrayList<String> = ArrayList()
    private val selfIDList: ArrayList<Int> = ArrayList()
    private val selectIDList: ArrayList<Int> = ArrayList()
    // Holds positions in systemList, not tag ids, because TagAdapter selection works by position.
    private val setSelectList = HashSet<Int>()
    // Raw JSON array of previously chosen ids, for example "[3,7]".
    private var tags: String = ""
    private val mPresenter: TagLibraryPresenter by lazy {
        TagLibraryPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_set_tag
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        ll_add.setOnClickListener(this)
        tv_finish.setOnClickListener(this)
        bt_ok.setOnClickListener(this)
    }

    override fun start() {
        tags = intent.getStringExtra("tags") ?: ""
        mPresenter.getData()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun commitInfo(mBean: BaseBean) {
        // Result code 1 tells the caller that the tags were saved.
        setResult(1)
        finish()
    }

    override fun loadTags(mBean: TagLibraryBean.DataBean) {

        // A filled systemList means the system tags were already shown, so only the custom list is
        // rebuilt; leaving flowlayout's adapter alone keeps the user's current system selection.
        if (systemList.size > 0) {
            selfList.clear()
            selfIDList.clear()
            mBean.selflist.forEach {
                selfList.add(it.name)
                selfIDList.add(it.tag_id)
            }
            val mAdapter = object : TagAdapter<String>(selfList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val mView = View.inflate(this@SetTagActivity, R.layout.tag_library_del, null)
                    val text = mView.findViewById<TextView>(R.id.text)
                    text.text = t
                    return mView
                }
            }
            flowlayout2.adapter = mAdapter
        } else {
            systemList.clear()
            systemIDList.clear()
            selfList.clear()
            selfIDList.clear()
            mBean.systemlist.forEach {
                systemList.add(it.name)
                systemIDList.add(it.tag_id)
            }
            mBean.selflist.forEach {
                selfList.add(it.name)
                selfIDList.add(it.tag_id)
            }
            setSelectList.clear()
            // Gson parses JSON numbers as Double, so the ids are read as Number
            val tb: List<Number>? = Gson().fromJson(tags, List::class.java) as List<Number>?
            if (tb != null && tb.isNotEmpty()) {
                // i follows the position in systemlist; for example tags "[7]" with system ids 3,
                // 7 and 9 selects position 1.
                var i = 0
                mBean.systemlist.forEach {
                    tb.forEach {tiem->
                        if (tiem.toInt() == it.tag_id) {
                            setSelectList.add(i)
                        }
                    }
                    i++
                }
            }
            val mAdapter = object : TagAdapter<String>(systemList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val mView = LayoutInflater.from(this@SetTagActivity)
                        .inflate(R.layout.tag_library, flowlayout, false) as TextView
                    mView.text = t
                    return mView
                }
            }
            flowlayout.adapter = mAdapter
            // Applies the preselection computed from the intent extra to the adapter that was just
            // attached.
            mAdapter.setSelectedList(setSelectList)
            val mAdapter2 = object : TagAdapter<String>(selfList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val mView =
                        View.inflate(this@SetTagActivity, R.layout.tag_library_del, null) as RelativeLayout
                    val text = mView.findViewById<TextView>(R.id.text)
                    text.text = t
                    return mView
                }
            }
            flowlayout2.adapter = mAdapter2
        }

        // Custom tags always count toward the limit, so a toast appears once system selections
        // plus custom tags exceed five; the tap is consumed and the limit is checked again on
        // confirm.
        flowlayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {

                if (flowlayout.selectedList.size + selfList.size > 5) {
                    showToast("最多选择五个")
                }
                return true
            }

        })

        flowlayout2.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The position maps to the custom tag's id; loadInfo then shows the server message
                // and fetches the data again, which takes the reload branch above.
                mPresenter.removeTag(selfIDList[position])
                return true
            }
        })
    }

    override fun loadInfo(mBean: BaseBean) {
        showToast(mBean.msg)
        mPresenter.getData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_ok -> {
                selectIDList.clear()
                // selectedList gives positions, which are turned into ids through systemIDList.
                flowlayout.selectedList.forEach {
                    selectIDList.add(systemIDList[it])
                }
                // All custom tags are added to the chosen system tags, so with three custom tags
                // at most two system tags can be selected.
                selectIDList.addAll(selfIDList)
                if (selectIDList.size > 5) {
                    showToast("个人标签不能超过5个")
                    return
                }
                // Gson writes a list such as [3,7], and removing the brackets sends "3,7".
                mPresenter.updateTags(Gson().toJson(selectIDList).replace("[", "").replace("]", ""))

            }
            R.id.ll_add -> {
                // Adding is allowed only while the total is below five, because the new tag would
                // raise it by one.
                if (flowlayout.selectedList.size + selfList.size < 5) {

                    val mView = View.inflate(this, R.layout.dialog_set_tag, null)
                    val tvCancel = mView.findViewById<TextView>(R.id.tv_cancel)
                    val tvConfirm = mView.findViewById<TextView>(R.id.tv_confirm)
                    val etContent = mView.findViewById<EditText>(R.id.et_content)
                    // With two system tags selected and one custom tag, the hint shows that two
                    // more can be added.
                    etContent.hint = "还可以添加${5 - flowlayout.selectedList.size - selfList.size}个标签"
                    val mDialog = Dialog(this, R.style.ActionSheetDialogStyle)
                    // The inflated view is detached from any parent before it is given to the
                    // dialog, since a view with a parent cannot be set as its content.
                    CommonUtil.removeSelfFromParent(mView)
                    mDialog.setContentView(mView)
                    CommonUtil.setDialogWidth(mDialog, this)
                    val dialogWindow = mDialog.window
                    dialogWindow?.setGravity(Gravity.CENTER)
                    mDialog.setCanceledOnTouchOutside(true)
                    mDialog.show()

                    tvCancel.setOnClickListener {
                        mDialog.dismiss()
                    }

                    tvConfirm.setOnClickListener {
                        // The trimmed text goes to the presenter, and the refreshed list comes
                        // back through the presenter's callbacks rather than here.
                        mPresenter.setTag(etContent.text.toString().trim())
                        mDialog.dismiss()
                    }
                } else {
                    showToast("最多选择五个")
                }

            }
            R.id.tv_finish -> {
                finish()
            }
        }
    }
}
