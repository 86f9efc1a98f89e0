/*
 * Shows one recommended member's profile: avatar, name, tags in a flow layout, and a list of that
 * member's groups. initView attaches the presenter and sets up the RecyclerView. start then sends
 * the "userId" extra to the presenter, which answers through loadData or showError. loadData fills
 * the tag layout and refills itemList, the list the adapter was built with, before notifying the
 * adapter. Tapping a group opens a group screen chosen by its gmstate.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.RecommendMemberDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.RecommendMemberDetailBean
import com.tallalia.amazingcircle.mvp.presenter.RecommendMemberDetailPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.RecommendMemberDetailAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_recommend_memberdetail.*

class RecommendMemberDetailActivity : BaseActivity(), RecommendMemberDetailContract.View,
  View.OnClickListener {
  private val mPresenter: RecommendMemberDetailPresenter by lazy { RecommendMemberDetailPresenter() }
  // Set in start from the intent; stays 0 when the extra is missing.
  private var userId = 0
  override fun attachLayoutRes(): Int = R.layout.activity_recommend_memberdetail

  override fun initView() {
    // The view must be attached before start calls getData, so the presenter has somewhere to
    // deliver results.
    mPresenter.attachView(this)
    iv_finish.setOnClickListener(this)
    val linearLayoutManager = LinearLayoutManager(this)
    val recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
    recyclerView.layoutManager = linearLayoutManager
    recyclerView.setHasFixedSize(true)
    recyclerView.adapter = mAdapter
    recyclerView.itemAnimator = DefaultItemAnimator()
    mAdapter.bindToRecyclerView(recyclerView)
    mAdapter.setOnItemClickListener(onItemClickListener)
  }

  override fun start() {
    // A missing "userId" extra yields 0, which is still sent to getData.
    userId = intent.getIntExtra("userId", 0)
    mPresenter.getData(userId)
  }

  override fun initData() {}
  override fun loadData(mBean: RecommendMemberDetailBean.DataBean) {
    GlideApp.with(this)
      .load("${mBean.avatar}")
      .into(civ_avatar)
    tv_name.text = mBean.username
    //标签
    val list = mutableListOf<String>()
    // Tag names keep their server order, so a tag's position decides its background colour below.
    mBean.tags.forEach {
      list.add(it.name)
    }
    val mTagAdapter = object : TagAdapter<String>(list) {
      override fun getView(
        parent: FlowLayout?,
        position: Int,
        s: String?
      ): View {
        // attachToRoot is false because FlowLayout adds the returned view itself; flowlayout only
        // supplies layout params.
        val tv = LayoutInflater.from(this@RecommendMemberDetailActivity).inflate(
            R.layout.tag_intro_label, flowlayout, false
        ) as TextView
        // Only positions 0–4 get a coloured background. For example, with 7 tags, positions 5 and
        // 6 keep the layout's default background.
        when (position) {
          0 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label1)
          1 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label2)
          2 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label3)
          3 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label4)
          4 -> tv.setBackgroundResource(R.drawable.shape_rectangle12_label5)
          else -> {
          }
        }
        tv.text = s
        return tv
      }
    }
    flowlayout.adapter = mTagAdapter
    // Clearing first makes a repeated load replace the groups rather than append to them.
    itemList.clear()
    itemList.addAll(mBean.grouplist)
    mAdapter.notifyDataSetChanged()
  }

  override fun showLoading() {}
  override fun hideLoading() {}
  // Errors only show a toast; whatever was already on screen stays.
  override fun showError(errorMsg: String) {
    showToast(errorMsg)
  }

  // iv_finish is the only view registered with this listener.
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.iv_finish -> finish()
      else -> {
      }
    }
  }

  /*RecyclerView*/
  private var itemList: ArrayList<RecommendMemberDetailBean.DataBean.GrouplistBean> =
    ArrayList()
  // Lazy, so it is built on first use in initView, after the constructor has initialized itemList.
  private val mAdapter: RecommendMemberDetailAdapter by lazy {
    RecommendMemberDetailAdapter(
        itemList,
        R.layout.item_recommend_member_detail
    )
  }
  // The size check skips clicks while no groups are loaded.
  private val onItemClickListener =
    BaseQuickAdapter.OnItemClickListener { _, view, position ->
      if (itemList.size != 0) {
        // Only gmstate 2 opens NewGroupDetailActivity. Every other value, including -1 and 0,
        // opens SearchGroupDetailActivity, and each branch passes the group's group_id as
        // "groupId".
        when (itemList[position].gmstate) {
          -1 -> startActivity(
              Intent(
                  this,
                  SearchGroupDetailActivity::class.java
              )
                  .putExtra(
                      "groupId",
                      itemList[position].group_id
                  )
          )
          0 -> startActivity(
              Intent(
                  this,
                  SearchGroupDetailActivity::class.java
              )
                  .putExtra(
                      "groupId",
                      itemList[position].group_id
                  )
          )
          2 -> startActivity(
              Intent(
                  this,
                  NewGroupDetailActivity::class.java
              )
                  .putExtra(
                      "groupId",
                      itemList[position].group_id
                  )
          )
          else -> startActivity(
              Intent(
                  this,
                  SearchGroupDetailActivity::class.java
              )
                  .putExtra(
                      "groupId",
                      itemList[position].group_id
                  )
          )
        }
      }
    }
}
