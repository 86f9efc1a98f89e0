/*
 * Lets the user pick either a community or, when a community id is passed in, a category inside
 * that community, and hands the choice back to the caller as an activity result. start() reads the
 * "group_id" extra to decide which list to request and which title to show. The item click handler
 * checks that same groupId to pick the result code and extra keys it sends back. Loaded items are
 * appended to itemList, the list the adapter also holds, so click positions index straight into
 * it.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.IdNameBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.GroupTypeAdapter
import com.tallalia.amazingcircle.utils.showToast

class ChooseGroupTypeActivity : BaseActivity(),View.OnClickListener{

    private var groupId=""
    /**
     * Lazy, so itemList (declared below) already exists when initView first touches the adapter;
     * adapter and activity share this one list instance.
     */
    private val mAdapter: GroupTypeAdapter by lazy {
        GroupTypeAdapter(itemList, R.layout.item_group_type)
    }
    private var itemList= ArrayList<IdNameBean.DataBean>()

    override fun attachLayoutRes(): Int {
       return R.layout.activity_choose_group_type
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Binding happens before setEmptyView, which inflates the empty layout from a resource id
        // against the bound RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)

         mAdapter.setOnItemClickListener (onItemClickListener)
        mAdapter.setEmptyView(R.layout.empty_data)

    }


    override fun start() {
        // An empty id means "choose a community"; any other value means "choose a category within
        // community groupId".
        groupId=intent.getStringExtra("group_id")
        if (groupId.isEmpty()){
            findViewById<TextView>(R.id.tv_title).text="选择社群"
            // Failed requests are retried with a delay before the error handler runs; code 0 means
            // success, any other code shows the server's msg.
            RetrofitManager.getService().chooseGroupList()
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code==0){
                        loadData(it.data)
                    }else{
                        showToast(it.msg)
                    }
                },{
                    ApiErrorHelper.handleCommonError(App.context,it)
                })
        }else{
            findViewById<TextView>(R.id.tv_title).text="选择类别"
            RetrofitManager.getService().chooseTypeList(groupId)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code==0){
                        loadData(it.data)
                    }else{
                        showToast(it.msg)
                    }
                },{
                    ApiErrorHelper.handleCommonError(App.context,it)
                })
        }
    }

    /**
     * Appends rather than replaces, so each call adds to whatever the list already holds before
     * the adapter is refreshed.
     */
    private fun loadData(mBean: List<IdNameBean.DataBean>){
        itemList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->{
                finish()
            }
        }
    }

    /**
     * In community mode it returns result code 1 with "group_id"/"group_name"; in category mode it
     * returns code 2 with "type_id"/"type_name". The numeric id is sent as a string, e.g. id 5
     * becomes "5".
     */
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (groupId.isEmpty()){
                val id = itemList[position].id
                val name=itemList[position].name
                setResult(1,
                    Intent().putExtra("group_id",id.toString()).putExtra("group_name",name)
                )
                finish()
            }else{
                val id = itemList[position].id
                val type=itemList[position].name
                setResult(2,
                    Intent().putExtra("type_id",id.toString()).putExtra("type_name",type)
                )
                finish()
            }

        }
}
