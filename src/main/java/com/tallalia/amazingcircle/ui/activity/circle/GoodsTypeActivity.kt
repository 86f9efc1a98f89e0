/*
 * Lets the user pick goods categories from a tag flow layout, add new ones, and return the picks
 * to the caller. start reads the group id and a comma-separated list of already chosen ids, then
 * requests the categories with the fixed code 6. loadGoodsType fills evnetTypeList and the name
 * list in the same order, so a tag's position indexes its bean, and preselects the matching tags.
 * Adding a label goes through the presenter, and loadMessage reloads the categories afterwards.
 * Confirming joins the selected ids and names and returns them as result code 9.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GoodsTypeContract
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean
import com.tallalia.amazingcircle.mvp.presenter.GoodsTypePresenter
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_type_event.*

class GoodsTypeActivity : BaseActivity(), GoodsTypeContract.View, View.OnClickListener {


    private var groupId: Int = 0
    private var eventTypeId = ""
    private val list = ArrayList<String>()
    // Positions of tags to preselect, rebuilt from eventTypeId on each load.
    private val setSelectList = HashSet<Int>()
    private val evnetTypeList = ArrayList<EventTypeBean.DataBean>()
    private val mPresenter by lazy { GoodsTypePresenter() }


    override fun attachLayoutRes(): Int = R.layout.activity_type_event

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        button.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        tv_event.visibility = View.GONE
        tv_goods.visibility = View.VISIBLE
        tv_title.text = "商品类别"
    }

    override fun start() {
        groupId = intent.getIntExtra("groupId", 0)
        eventTypeId = intent.getStringExtra("eventTypeId") ?: ""
        mPresenter.getGoodsType(groupId, 6)
    }


    // The parameter shadows the `list` field, hence `this.list` for the field.
    override fun loadGoodsType(list: List<EventTypeBean.DataBean>) {
        this.list.clear()
        evnetTypeList.clear()
        evnetTypeList.addAll(list)
        for (bean in list) {
            this.list.add(bean.name)
        }
        // Preselect the tags whose ids appear in the comma-separated eventTypeId
        if (eventTypeId.isNotEmpty()) {
            // Counts the bean's position, because the loop walks beans rather than indices.
            var index = 0
            val subTypes = eventTypeId.split(",")
            setSelectList.clear()
            if (subTypes.isNotEmpty()) {
                for (bean in evnetTypeList) {
                    for (type in subTypes) {
                        // Each piece must parse as an Int, or toInt throws. Example: eventTypeId
                        // "3,7" with glids 7, 5, 3 gives positions {0, 2}.
                        if (type.toInt() == bean.glid) {
                            setSelectList.add(index)
                        }
                    }
                    index++
                }

            }
        }

        // A new adapter is built on every load, so reloads after adding a label redraw all tags.
        val mAdapter = object : TagAdapter<String>(this.list) {
            override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
                val tv = LayoutInflater.from(this@GoodsTypeActivity).inflate(
                    R.layout.tag_goods_type,
                    flowlayout,
                    false
                ) as TextView
                tv.text = item
                return tv
            }
        }
        flowlayout.adapter = mAdapter
        // Applied after the adapter is set, so the preselected positions refer to the new tags.
        mAdapter.setSelectedList(setSelectList)
    }

    override fun loadMessage(msg: String) {
        et_type.setText("")
        showToast(msg)
        // Reloads so the newly added label appears as a tag. The reload also rebuilds the
        // preselection from eventTypeId.
        mPresenter.getGoodsType(groupId, 6)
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
            R.id.iv_finish -> {
                finish()
            }
            R.id.button -> {
                val str = et_type.text
                // Blank input is rejected before any request is made.
                if (str.isNotEmpty()) {
                    mPresenter.setGroupLabels(groupId, 6, et_type.text.toString())
                } else {
                    showToast("请输入你要添加的类别")
                }
            }
            R.id.tv_comfirm -> {
                var typeId = ""
                var typeName = ""
                val selectList = flowlayout.selectedList
                Logger.e("选中数量:: "+flowlayout.selectedList.size)
                var index = 0
                // The comma is left off the last element. Selected positions 0 and 2 with glids 7
                // and 3 give "7,3", in the set's iteration order.
                for (position in selectList) {
                    if (index == selectList.size - 1) {
                        typeId += evnetTypeList[position].glid
                        typeName += evnetTypeList[position].name
                    } else {
                        typeId += evnetTypeList[position].glid.toString() + ","
                        typeName += evnetTypeList[position].name + ","
                    }
                    index++
                }
                // With nothing selected, both extras are empty strings.
                setResult(
                    9,
                    Intent().putExtra("eventTypeId", typeId).putExtra("eventTypeName", typeName)
                )
                finish()
                Logger.e("选中的信息打印: ${typeId}....${typeName}")
            }
        }
    }


}
