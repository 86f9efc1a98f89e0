/*
 * Shows a list of board types loaded by a presenter and returns the one the user taps to the
 * screen that started it. initView attaches this view to the presenter and wires the adapter to
 * the RecyclerView. start then asks the presenter to load types with the stored token, and
 * loadTypes fills the list the adapter draws from. A missing or empty result shows a toast and
 * closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.SelectBoardTypeContract
import com.tallalia.amazingcircle.mvp.model.nettybean.BoardTypeBean
import com.tallalia.amazingcircle.mvp.presenter.BoardTypePresenter
import com.tallalia.amazingcircle.ui.adapter.BoardTypeAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast

class SelectBoardTypeActivity : BaseActivity(), SelectBoardTypeContract.View {
    private val mPresenter: BoardTypePresenter by lazy { BoardTypePresenter() }
    /**
     * The adapter is built around this same list instance, so loadTypes refills it in place with
     * clear and addAll; assigning a new list here would leave the adapter showing the old rows.
     */
    private var boardBeanList = arrayListOf<BoardTypeBean.DataBean>()
    private var token: String by Preference("token", "")
    private val boardTypeAdapter: BoardTypeAdapter by lazy { BoardTypeAdapter(boardBeanList, R.layout.item_board_type) }

    override fun attachLayoutRes(): Int = R.layout.activity_select_board_type

    override fun initData() {

    }

    override fun initView() {
        mPresenter.attachView(this)
        findViewById<RecyclerView>(R.id.rv_board_type).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_board_type).adapter = boardTypeAdapter
        findViewById<RecyclerView>(R.id.rv_board_type).itemAnimator = DefaultItemAnimator()
        boardTypeAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_board_type))
        boardTypeAdapter.setOnItemClickListener(onItemClickListener)

        findViewById<TextView>(R.id.tv_finsh).setOnClickListener { finish() }
    }

    override fun start() {
        mPresenter.loadTypes(token)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
    }

    override fun loadTypes(boardTypeC: BoardTypeBean) {
        // Both null and empty data end the activity without calling setResult, so the caller gets
        // Android's default RESULT_CANCELED.
        if (boardTypeC.data != null && boardTypeC.data.size > 0) {
            boardBeanList.clear()
            boardBeanList.addAll(boardTypeC.data)
            boardTypeAdapter.notifyDataSetChanged()
        } else {
            showToast("暂无主题数据")
            finish()
        }
    }

    // Hands the chosen board type's id and name back to the caller
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            intent = Intent()
            // position indexes boardBeanList directly because it is the list the adapter displays.
            // The id is sent as a String, so the caller must read it as one.
            intent.putExtra("id", boardBeanList[position].id.toString())
            intent.putExtra("content", boardBeanList[position].type_name)
            // The caller treats RESULT_OK as a successful pick and reads the "id" and "content"
            // extras.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

}
