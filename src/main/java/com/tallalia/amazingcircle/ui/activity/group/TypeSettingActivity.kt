/*
 * Shows the goods categories of one group and lets the user delete a category or add a custom one.
 * initView reads the group id from the intent, and start calls doRequest, which fetches the list
 * and passes it to loadData. loadData refills itemList in place; the lazily built adapter holds
 * that same list, so notifyDataSetChanged is enough to redraw. Each delete or add goes to the
 * server first. A successful delete removes the row locally, while a successful add reloads the
 * whole list through doRequest. Leaving by the back key or the close icon sets result code 1.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.TypeInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TypeSettingAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast

class TypeSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays 0 until initView reads the "group_id" extra, which also defaults to 0. Every request
     * sends it as a string.
     */
    var groupId=0
    /**
     * The adapter's backing list. Only mutate it in place, never reassign it, because the adapter
     * keeps this exact reference.
     */
    var itemList=ArrayList<TypeInfoBean.DataBean>()
    /**
     * Created on first access, which is in initData when it is attached to the RecyclerView.
     */
    val mAdapter: TypeSettingAdapter by lazy {
        TypeSettingAdapter(itemList,R.layout.item_type_setting)
    }

    /**
     * Clears and then refills, so an empty reply leaves an empty screen rather than stale rows.
     */
    private fun loadData(data: List<TypeInfoBean.DataBean>) {
        itemList.clear()
        itemList.addAll(data)
        mAdapter.notifyDataSetChanged()

    }

    /**
     * 分类
     */
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        // Only the delete view is handled; clicks on any other child view fall through and do
        // nothing.
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            view: View,
            position: Int
        ) {
            when (view.id) {
                R.id.tv_del ->{
                    // The position comes from the click, so the item is read before the request
                    // and is removed by its id when the reply arrives.
                    var item=itemList[position]
                    // On a reply with a non-zero code, only the server message is shown and the
                    // list is left unchanged.
                    RetrofitManager.getService().deleteGoodsType(item.id.toString())
                        .compose(SchedulerUtils.ioToMain<BaseBean>())
                        .retryWhen(RetryWithDelay())
                        .subscribe ({results ->
                            if (results.code == 0) {
                                showToast("已删除")
                                // Removes by the id of the item read at click time, so a list
                                // reloaded or shortened before the reply still loses the right row.
                                itemList.removeAll { it.id == item.id }
                                mAdapter.notifyDataSetChanged()

                            } else {
                                showToast(results.msg)
                            }


                        }, { t ->
                            ApiErrorHelper.handleCommonError(App.getContext(), t)
                        }  )
                }
            }
        }

    }


    override fun onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive code 1.
        setResult(1)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when {
            // Sets the same result code as onBackPressed, so the caller sees the same code
            // whichever way the user leaves.
            v?.id == R.id.iv_finish -> {
                setResult(1)
                finish()
            }
            v?.id == R.id.tv_add_type ->{
                //dialog添加
                var dialogView=View.inflate(this,R.layout.dialog_set_tag,null)
                var tvTitle=dialogView.findViewById<TextView>(R.id.tv_title) as TextView
                var tvCancel=dialogView.findViewById<TextView>(R.id.tv_cancel) as TextView
                var tvConfirm=dialogView.findViewById<TextView>(R.id.tv_confirm) as TextView
                var etContent=dialogView.findViewById<EditText>(R.id.rcv_tag) as EditText
                tvTitle.text="自定义类别"
                etContent.hint="请输入类别名称"
                var mDialog = Dialog(this,R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(dialogView)
                mDialog.setContentView(dialogView)
                CommonUtil.setDialogWidth(mDialog,this)
                mDialog.window?.setGravity(Gravity.CENTER)
                mDialog.setCanceledOnTouchOutside(true)
                mDialog.show()
                tvCancel.setOnClickListener{
                    mDialog.dismiss()
                }
                tvConfirm.setOnClickListener{
                    // The text is not trimmed, so only a truly empty field is rejected. For
                    // example, "  " has length 2 and is sent as a name.
                    var content=etContent.text.toString()
                    if (content.length==0){
                        showToast("请输入类别名称")
                    }else{
                        // The third argument is always an empty string here.
                        RetrofitManager.getService().saveType(groupId.toString(),content,"")
                            .compose(SchedulerUtils.ioToMain<BaseBean>())
                            .retryWhen(RetryWithDelay())
                            .subscribe ({results ->
                                if (results.code == 0) {
                                    // Reloads instead of appending locally, so the new row comes
                                    // back in the server's form and order.
                                    doRequest()
                                } else {
                                    showToast(results.msg)
                                }


                            }, { t ->
                                ApiErrorHelper.handleCommonError(App.getContext(), t)
                            }  )
                    }
                    // Runs on both branches, so confirming with an empty field shows the toast and
                    // still closes the dialog.
                    mDialog.dismiss()
                }
            }
        }

    }

    private val manager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_type_setting
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_type).setOnClickListener(this)
        // Must be read before start runs doRequest, since every request sends this id.
        groupId=intent.getIntExtra("group_id",0)
    }

    override fun initData() {
        var recyclerView=findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(manager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(mAdapter)
        // Binds the adapter to the view in addition to setAdapter; the child-click listener is
        // attached right after.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter?.onItemChildClickListener = onItemChildClickListener

    }

    /**
     * Triggers the first load. The same doRequest is reused after each successful add.
     */
    override fun start() {
        doRequest()
    }

    /**
     * Not private, because the add dialog's success callback also calls it. Network errors go to
     * ApiErrorHelper with the application context, not the activity.
     */
    fun doRequest(){
        RetrofitManager.getService().groupGoodsTypeList(groupId.toString())
            .compose(SchedulerUtils.ioToMain<TypeInfoBean>())
            .retryWhen(RetryWithDelay())
            .subscribe ({results ->
                if (results.code == 0) {
                    loadData(results.data)
                } else {
                    showToast(results.msg)
                }


            }, { t ->
                ApiErrorHelper.handleCommonError(App.getContext(), t)
            }  )
    }
}
