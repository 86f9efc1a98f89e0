/*
 * Loads the form items for the group given by the "groupId" intent extra, shows them in a vertical
 * list, and posts them back as JSON when the commit button is tapped. list backs the adapter and
 * is refilled by loadList. postList is rebuilt from it on every commit, copying only item_id, item
 * and content into OrderGroupInfoBean objects. After a successful post, the activity returns
 * result code 1091 with the returned state and finishes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.InfoToGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.InfoToGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderGroupInfoBean
import com.tallalia.amazingcircle.mvp.presenter.InfoToGroupPresenter
import com.tallalia.amazingcircle.ui.adapter.InfoToGroupAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

/**
 * Description:信息录入
 */
class InfoToGroupActivity : BaseActivity(), InfoToGroupContract.View, View.OnClickListener {


    /**
     * The adapter was built on this list, so loadList replaces its contents in place instead of
     * assigning a new list.
     */
    private val list = ArrayList<InfoToGroupBean.DataBean>()
    /**
     * Rebuilt from list on every commit and serialized as the request body.
     */
    private val postList = ArrayList<OrderGroupInfoBean>()

    private val mPresenter: InfoToGroupPresenter by lazy {
        InfoToGroupPresenter()
    }

    private val mAdapter: InfoToGroupAdapter by lazy {
        InfoToGroupAdapter(list, R.layout.item_info_to_group)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this@InfoToGroupActivity)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_info_to_group
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.apply {
            bindToRecyclerView(recyclerView)//主布局
            setEmptyView(R.layout.empty_data)//空数据

        }
    }

    override fun initData() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.bt_commit).setOnClickListener(this)
    }

    override fun start() {
        // If the extra is missing, the request is made with groupId 0.
        mPresenter.getInfoToGroup(intent.getIntExtra("groupId", 0))
    }

    override fun loadList(mBean: List<InfoToGroupBean.DataBean>) {
        list.clear()
        list.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }

    override fun commitSuccess(msg: String, state: Int) {
        // The caller receives result code 1091 and reads the "state" extra. The msg parameter is
        // not used.
        setResult(1091, Intent().putExtra("state", state))
        finish()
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
            R.id.bt_commit -> {
                // Cleared first so that repeated taps do not post items twice.
                postList.clear()
                // Copies the values currently held in each bean of list, so content is sent
                // exactly as those beans hold it at tap time.
                for (i in list) {
                    val mBean = OrderGroupInfoBean()
                    mBean.item_id = i.item_id
                    mBean.item = i.item
                    mBean.content = i.content
                    postList.add(mBean)
                }
                Logger.e("数据打印:: ${Gson().toJson(postList)}")
                // groupId is read from the intent again and sent with the JSON array built from
                // postList. Success comes back through commitSuccess, and failure through
                // showError as a toast.
                mPresenter.post(
                    intent.getIntExtra("groupId", 0),
                    2,
                    Gson().toJson(postList)
                )
            }
            R.id.iv_finish -> {
                // Closes without posting and without setting a result.
                finish()
            }
        }
    }
}
