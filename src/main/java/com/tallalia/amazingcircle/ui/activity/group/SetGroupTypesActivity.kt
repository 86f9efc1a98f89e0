/*
 * Shows the group categories fetched by the presenter as selectable tags, marks the one matching
 * the Intent's type_id, and returns the chosen tag's id and name to the caller. start reads the
 * extras and calls getGroupTypes. The presenter then calls loadGroupTypes, which fills list and
 * intList in step so one tag position maps to both a name and an id. Save returns result code 109
 * with the selection, while the back button closes with no result data.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.ApplyGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.ApplyGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.mvp.presenter.ApplyGroupPresenter
import com.tallalia.amazingcircle.utils.showToast
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_set_group_types.*

class SetGroupTypesActivity : BaseActivity(), ApplyGroupContract.View, View.OnClickListener {
    private var groupId: Int = 0
    private val mPresenter by lazy { ApplyGroupPresenter() }
    // list and intList stay parallel: the same index gives one category's name and id.
    val list = ArrayList<String>()
    val intList = ArrayList<Int>()
    private var typeId = 0  // 已选分类id
    // Holds the tag positions whose id equals typeId, used as the initial selection.
    private val setSelectList = HashSet<Int>()

    override fun attachLayoutRes(): Int = R.layout.activity_set_group_types

    override fun initData() {
        mPresenter.attachView(this)

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_save.setOnClickListener(this)
    }

    override fun start() {
        groupId = intent.getIntExtra("groupId",0)
        typeId = intent.getIntExtra("type_id",0)
        mPresenter.getGroupTypes()
    }

    var choosedId = -1
    private var typeName = ""
    override fun loadGroupTypes(mBean: List<GroupTypesBean.DataBean>) {
        // The adapter is given list itself, which the loop below fills before the adapter is set
        // on flowlayout.
        val mAdapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // attachToRoot is false because the returned view is added by the layout that
                // asked for it. flowlayout is passed only as the parent for layout params.
                val tv: TextView = LayoutInflater.from(this@SetGroupTypesActivity).inflate(R.layout.tag_type, flowlayout, false) as TextView
                tv.text = t

                return tv
            }
        }
        mBean.forEach {
            list.add(it.name)
            intList.add(it.id)
            if (typeName == it.name) {
                choosedId = it.id - 1
                mAdapter.setSelectedList(choosedId)
            }
        }
        // Turns typeId into a position. For example, ids [3, 7, 9] with typeId 7 give {1}. If no
        // id matches, nothing is preselected, and duplicate ids would mark several positions.
        var n = 0
        setSelectList.clear()
        intList.forEach {
            if (it == typeId) {
                setSelectList.add(n)
            }
            n++
        }

        flowlayout.adapter = mAdapter
        // Applied after the adapter is attached, so the flow layout shows the initial selection.
        mAdapter.setSelectedList(setSelectList)

    }

    override fun loadData(mBean: ApplyGroupDetailBean.DataBean) {
    }

    override fun setMessageCanClick() {
    }

    override fun countDown() {
    }

    override fun uploadSuccess(url: MutableList<String>) {
    }

    override fun loadImagesUrl(url: List<String>) {
    }

    override fun loadCommitInfo(mBean: BaseBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save -> {
                var type_id = 0
                var typeName = ""
                // If several tags are selected, the last one visited wins. With none selected,
                // type_id 0 and an empty name are sent. The local typeName hides the field of the
                // same name.
                flowlayout.selectedList.forEach {
                    type_id = this.intList[it]
                    typeName = this.list[it]
                }
                val intent = Intent()
                intent.putExtra("type_id", type_id)
                intent.putExtra("typeName", typeName)
                // The caller must check for result code 109 to read type_id and typeName.
                setResult(109, intent)
                finish()
            }
            R.id.iv_finish -> finish()

        }
    }
}
