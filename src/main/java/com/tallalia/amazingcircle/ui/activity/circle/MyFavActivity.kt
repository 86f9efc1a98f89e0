/*
 * Shows the signed-in user's favourite products in a list and lets them remove single items. On
 * setup, initView styles the bars and wires a FavAdapter around favList, and initData fetches the
 * favourites from the server and copies them into that list. When the adapter reports a cancel
 * through the ClickResult callback, cancelFav sends the request and, on success, removes the item
 * from favList and redraws. favList is shared with the adapter, so every change is made in place
 * and followed by a notify call.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.NewFavBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.FavAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Implementing FavAdapter.ClickResult is what routes the adapter's cancel taps into cancelFav
 * below.
 */
class MyFavActivity : BaseActivity(), View.OnClickListener, FavAdapter.ClickResult {

    companion object {
        /**
         * Builds an explicit intent for this screen from any caller's context, so callers need no
         * knowledge of its extras or setup.
         */
        fun actionStart(context: Context) {
            val intent = Intent()
            intent.setClass(context, MyFavActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun start() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_fav
    }

    /**
     * A response with code 0 counts as success. Any other code shows the server's msg and leaves
     * the list as it is. Stream errors that remain after RetryWithDelay has retried go to
     * ApiErrorHelper.
     */
    override fun initData() {
        RetrofitManager.getService().myFavProducts()
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code == 0) {
                        loadData(it.data)
                    } else {
                        showToast(it.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    /**
     * The list is cleared and refilled rather than replaced, because the adapter was built on this
     * same ArrayList object. A new list assigned to favList would never reach the screen.
     */
    private fun loadData(mBean: List<NewFavBean.DataBean>) {
        favList.clear()
        favList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Each entry is one group whose goods_list holds the products shown under it.
     */
    private var favList = ArrayList<NewFavBean.DataBean>()


    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        val rv = findViewById<RecyclerView>(R.id.rv_fav)
        rv.layoutManager = LinearLayoutManager(this)
        rv.itemAnimator = DefaultItemAnimator()
        rv.adapter = mAdapter
        // BaseQuickAdapter needs this binding before setEmptyView is given a layout id, so this
        // call must stay above that line.
        mAdapter.bindToRecyclerView(findViewById(R.id.rv_fav))

        mAdapter.setOnChildClick(this)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.setEmptyView(R.layout.empty_data)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }


    /**
     * position picks the group in favList and childPosition picks the product within it. The
     * product object is captured now, so the later removal targets it even if indexes shift.
     */
    override fun cancelFav(childPosition: Int, position: Int) {
        val goods = favList[position].goods_list[childPosition]
        RetrofitManager.getService().unFavProducts(goods.group_goods_id.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code == 0) {
                        showToast("已取消")
                        // The entry is removed locally only after the server reports code 0, so a
                        // failed request leaves the list unchanged. The entry tapped is removed
                        // itself, as other cancels may have moved it by then.
                        favList[position].goods_list.remove(goods)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        showToast(it.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }


    /**
     * Built lazily on first use in initView, and it wraps favList itself rather than a copy.
     */
    private val mAdapter: FavAdapter by lazy {
        FavAdapter(favList, R.layout.item_my_fav)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->

    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
        when (view.id) {

        }
    }

    /**
     * The back icon is the only view handled. It closes this screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    /**
     * Shows a toast for each share outcome: success, cancel or error. Nothing is shown on start.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {}

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }
    }

}
