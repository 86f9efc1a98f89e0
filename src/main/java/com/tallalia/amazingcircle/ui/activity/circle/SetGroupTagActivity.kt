/*
 * Lets the user manage a group's tags. start reads the group ID from the intent and asks the
 * presenter for the tag list, which arrives in loadTags and is drawn in a flow layout where
 * tapping a tag deletes it. New tags are entered in a dialog, up to five in total. Add and delete
 * replies come back through loadInfo, which reloads the list. Confirming sends the current tag
 * IDs, and commitInfo then closes the screen with a result.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupTagLibraryContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTagLibraryBean
import com.tallalia.amazingcircle.mvp.presenter.GroupTagLibraryPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_set_group_tag.*

class SetGroupTagActivity : BaseActivity(), GroupTagLibraryContract.View, View.OnClickListener {
    // The name list and the ID list run in parallel: index i in one matches index i in the other.
    // loadTags rebuilds both together, so a tag's display position also finds its ID.
    private val selfList = ArrayList<String>()
    private val selfIDList = ArrayList<Int>()

    private val selectIDList = ArrayList<Int>()
    private val setSelectList = HashSet<Int>()

    // The presenter is created on first use, in initData.
    private val mPresenter by lazy {
        GroupTagLibraryPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_set_group_tag
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    private var tags = ""
    // Defaults to 0 when the intent has no "groupId". It is passed to every getData, setTag and
    // commitTags call.
    private var groupId = 0

    override fun initView() {
        ll_add.setOnClickListener(this)
        tv_finish.setOnClickListener(this)
        bt_ok.setOnClickListener(this)
    }

    override fun start() {
        // A missing "tags" extra becomes an empty string, not null.
        tags = intent.getStringExtra("tags") ?: ""
        groupId = intent.getIntExtra("groupId", 0)

        mPresenter.getData(groupId)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun commitInfo(mBean: BaseBean) {
        // Result code 1 tells the calling screen that the tags were committed.
        setResult(1)
        finish()
    }

    override fun loadTags(mBean: GroupTagLibraryBean.DataBean) {
        // Both lists are cleared before refilling, so reloading after an add or delete doesn't
        // duplicate entries.
        selfList.clear()
        selfIDList.clear()
        for (datas in mBean.list) {
            selfList.add(datas.name)
            selfIDList.add(datas.tag_id)
        }
        // A new adapter is built on each load. getView inflates a fresh tag view for each position
        // and shows its name.
        val mTagAdapter = object : TagAdapter<String>(selfList) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {

                val tv: View =
                    View.inflate(this@SetGroupTagActivity, R.layout.tag_library_del, null)
                val tagTextView: TextView = tv.findViewById(R.id.text) as TextView
                tagTextView.text = s
                return tv
            }


        }
        flowlayout.adapter = mTagAdapter


        flowlayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                //点击删除标签
                mPresenter.removeTag(selfIDList[position])
                return true
            }
        })
    }

    // Handles replies to adding or deleting a tag: it shows the server message, then fetches the
    // list again to refresh the layout.
    override fun loadInfo(mBean: BaseBean) {
        showToast(mBean.msg)
        mPresenter.getData(groupId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_finish -> {
                finish()
            }
            R.id.ll_add -> {

                // There is room for five tags. For example, with 3 existing tags the hint says 2
                // more can be added.
                if (selfList.size < 5) {
                    val dialogView: View = View.inflate(this, R.layout.dialog_set_tag, null)
                    val tvCancel = dialogView.findViewById<View>(R.id.tv_cancel) as TextView
                    val tvConfirm = dialogView.findViewById<View>(R.id.tv_confirm) as TextView
                    val etContent = dialogView.findViewById<View>(R.id.et_content) as EditText
                    etContent.setHint("还可以添加" + (5 - selfList.size) + "个标签")

                    //初始化视图
                    val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                    // The inflated view is detached from any parent before it becomes the dialog's
                    // content.
                    dialogView.let { CommonUtil.removeSelfFromParent(it) }
                    dialog.setContentView(dialogView)
                    CommonUtil.setDialogWidth(dialog, this)
                    val window = dialog.window
                    if (window != null) {
                        window.setGravity(Gravity.CENTER)
                    }
                    dialog.setCanceledOnTouchOutside(true) // 外部点击取消
                    dialog.show()

                    val onClickListener =
                        View.OnClickListener { v ->
                            when (v.id) {
                                R.id.tv_cancel ->
                                    // 取消
                                    dialog.dismiss()
                                R.id.tv_confirm -> {
                                    // The trimmed text is sent as is, with no empty check here,
                                    // and the dialog closes right away.
                                    mPresenter.setTag(etContent.text.toString().trim(), groupId)
                                    dialog.dismiss()
                                }
                            }
                        }
                    tvCancel.setOnClickListener(onClickListener)
                    tvConfirm.setOnClickListener(onClickListener)

                } else {
                    showToast("最多选择五个")
                }
            }

            R.id.bt_ok -> {
                // Gson turns the IDs [3, 7, 12] into "[3,7,12]", and stripping the brackets leaves
                // "3,7,12". An empty list yields an empty string.
                var ids : String = Gson().toJson(selfIDList)
                ids = ids.replace("[", "").replace("]", "")
                mPresenter.commitTags(groupId, ids)
            }

        }
    }
}
