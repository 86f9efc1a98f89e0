/*
 * Shows a group's lives as a paged list that can be pulled to refresh, loaded further at the
 * bottom, opened and managed. Every load calls mPresenter.groupLives2(groupId, page), and the
 * result comes back through loadGroupLives. The shared isRefresh flag decides whether that result
 * replaces itemList or is appended to it, and page moves forward only after an appended page
 * arrives. Pull-to-refresh, an activity result, a reload after loadUserMessage and an EventBus
 * event all reset to page 1 the same way: set isRefresh, disable load-more, then request page 1.
 * The presenter is attached in initData and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.mvp.contract.GroupMessagesContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveListBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesPresenter
import com.tallalia.amazingcircle.ui.activity.circle.CreateLiveTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupLiveSignedListActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.adapter.GroupMessages_LiveAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_event.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 社团直播列表
 */
class GroupLiveActivity : BaseActivity(), GroupMessagesContract.View, View.OnClickListener {
    /**
     * The activity_event layout supplies iv_finish, tv_title, swipeRefreshLayout and recyclerView
     * through the synthetic import.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_event
    }

    override fun initData() {
        // Attaching the view lets the presenter's results call back into loadGroupLives,
        // loadIsTopicDetail, delHistoryLiveSuccess and the other View methods.
        mPresenter.attachView(this)

        iv_finish.setOnClickListener(this)
        tv_title.text = "直播"
    }

    override fun initView() {
        // The spinner starts on because the first request is a refresh: isRefresh starts as true.
        swipeRefreshLayout.isRefreshing = true
        // 下拉刷新监听函数
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // Binding the adapter to recyclerView lets the load-more listener attached next fire when
        // the list scrolls to its end.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)

        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChlidClickListener

        // When itemList is empty, the adapter shows the empty_data_gray layout instead.
        mAdapter.setEmptyView(R.layout.empty_data_gray)
        mAdapter.setHeaderAndEmpty(true)
    }

    override fun start() {
        //从上一个页面获取groupId、groupName
        groupId = intent?.getIntExtra("groupId", -1) ?: -1
        // If the "groupId" extra is missing, groupId stays -1. The request below is still sent,
        // but the EventBus refresh handler skips its reload for -1.
        groupname = intent?.getStringExtra("groupName") ?: ""
        // isRefresh is true here, so this first page replaces itemList instead of being appended.
        mPresenter.groupLives2(groupId, 1)
    }

    private var groupId = -1

    override fun showLoading() {
        // The spinner shows only for refreshes, because a load-more request sets isRefresh to
        // false before it starts.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // A refresh disables load-more when it begins, so it is turned back on only once a
            // refresh has finished.
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.run {
            // A failed load-more leaves page unchanged, so the next attempt asks for the same page
            // + 1 again.
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }

    internal val mPresenter by lazy { GroupMessagesPresenter() }
    /**
     * The adapter is built on this same list, so clearing or filling it and then notifying the
     * adapter is what updates the rows.
     */
    var itemList: ArrayList<GroupLivesBean.DataBean.ListBean> = ArrayList()
    private val mAdapter: GroupMessages_LiveAdapter by lazy { GroupMessages_LiveAdapter(itemList, R.layout.item_groupmessage_live) }

    override fun loadData(mBean: GroupMessagesBean.DataBean) {
    }

    override fun loadGroupLives(mBean: GroupLivesBean.DataBean) {
        // On a refresh the whole list is replaced and page keeps the 1 the refresh set. On a
        // load-more, the new rows are staged and page moves forward. For example, page 1 plus a
        // load-more requests page 2, and page becomes 2 once it arrives.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            // addMoreList holds only the newly arrived page, so addData below appends just those
            // rows.
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
            page++
        }

        mAdapter.apply {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }

            // When has_more is false, loadMoreEnd stops further loading, and isRefresh is passed
            // as its argument. When more pages exist, loadMoreComplete lets the next load-more
            // run.
            if (!mBean.has_more) {
                //不足一页/没有更多数据
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    private var groupname = ""
    override fun loadUserIntroList(mBean: GroupMemberListBean) {

    }

    /**
     * An invalid position makes removeAt throw. That exception is reported through CrashReport
     * instead of crashing the screen.
     */
    override fun loadEventMessage(data: BaseBean, position: Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        } catch (E: Exception) {
            CrashReport.postCatchedException(E)
        }
    }


    /**
     * Shows the server message, then reloads from page 1 as a refresh.
     */
    override fun loadUserMessage(data: BaseBean) {
        val msg = data.msg
        showToast(msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.groupLives2(groupId, 1)
        } catch (E: Exception) {
            CrashReport.postCatchedException(E)
        }
    }

    override fun loadTopInfo(data: BaseBean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {
        // is_have == 1 opens the existing topic by message_id. Otherwise only a master or admin
        // (master_or_admin == 1) may create one, for the live saved in topicGlid, and everyone
        // else just sees a toast.
        if (mBean.is_have == 1) {
            startActivity(Intent(this, TopicDetailActivity::class.java).putExtra("message_id", mBean.message_id))
        } else {
            if (mBean.master_or_admin == 1) {
                startActivityForResult(Intent(this, CreateLiveTopicActivity::class.java).putExtra("group_live_id", topicGlid).putExtra("group_id", groupId), 199)
            } else {
                showToast("暂未发布话题")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This tests resultCode, not requestCode, so the list reloads whenever the returning
        // screen sets result code 199, whichever request started it.
        if (resultCode == 199) {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.groupLives2(groupId, 1)
        }
    }

    private var page = 1
    private var isRefresh = true
    private var addMoreList = ArrayList<GroupLivesBean.DataBean.ListBean>()

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.groupLives2(groupId, page)
    }

    /**
     * Clears the refresh spinner and requests the next page. loadGroupLives then appends because
     * isRefresh is false, and moves page forward.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Setting isRefresh to false makes loadGroupLives append the result and advance page. It
        // also keeps showLoading from turning the spinner back on.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        mPresenter.groupLives2(groupId, page + 1)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, vv, position ->
        if (itemList.size != 0) {
            when (itemList[position].state) {
                3 -> {
                    //判断该直播是否有回放
                    var url = itemList[position].url
                    if (url.isEmpty()) {
                        showToast("该直播不能回放，下次记得参加哦~")
                    } else {
                        val intent = Intent(this, PLVideoViewActivity::class.java)
                        intent.putExtra("videoPath", itemList[position].url)
                        // A recording is opened with roomId 0, whereas a running live passes its
                        // own room_id.
                        intent.putExtra("roomId", 0)
                        startActivity(intent)
                    }
                }
                2 -> {
                    startLivePlay(LiveListBean.DataBean.ListBean().apply {
                        // Prefixing "" makes the avatar a non-null String.
                        headimg = "" + itemList[position].headimg
                        username = itemList[position].username
                        name = itemList[position].name
                        room_id = itemList[position].room_id
                        pull_url = itemList[position].pull_url
                        groupname = itemList[position].groupname
                        createtime = itemList[position].createtime
                        user_id = itemList[position].user_id
                        group_id = itemList[position].group_id
                    })//看直播
                }
            }
        }
    }

    private fun startPublish(userId: Int, name: String, groupname: String, headimg: String, shareurl: String) {
    }

    /**
     * From the bean built in the click handler, only pull_url, room_id, headimg and username are
     * forwarded.
     */
    private fun startLivePlay(item: LiveListBean.DataBean.ListBean) {
        val intent = Intent(this, PLVideoViewActivity::class.java)
        intent.putExtra("videoPath", item.pull_url)
        intent.putExtra("roomId", item.room_id)
        intent.putExtra("avatar", item.headimg)
        intent.putExtra("name",item.username)
        startActivity(intent)
    }

    private val onItemChlidClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->

        when (v?.id) {
            R.id.tv_signed_list -> {
                //报名信息
                this@GroupLiveActivity.startActivity(Intent(this@GroupLiveActivity, GroupLiveSignedListActivity::class.java).putExtra("glid", itemList[position].glid))
            }
            R.id.tv_topic -> {
                //话题: open the live's topic, or announce one
                topicGlid = itemList[position].glid
                mPresenter.isTopicDetail(itemList[position].glid, itemList[position].group_id)
            }
            R.id.iv_actions -> {
                //删除
                ActionSheetDialog(this@GroupLiveActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("删除此条直播历史", ActionSheetDialog.SheetItemColor.Red,
                        ActionSheetDialog.OnSheetItemClickListener {
                            // The row position goes through the presenter and comes back as the
                            // index given to delHistoryLiveSuccess.
                            mPresenter.deleteHistoryLive(itemList[position].glid, itemList[position].group_id, position)
                        }).show()
            }
        }
    }

    /** The live whose tv_topic was tapped: a new topic is announced for it. */
    private var topicGlid = 0

    override fun delHistoryLiveSuccess(index: Int) {
        itemList.removeAt(index)
        // The later rows shift up by one position, so the full notify after notifyItemRemoved
        // rebinds them with their new positions.
        mAdapter.notifyItemRemoved(index)
        mAdapter.notifyDataSetChanged()
    }


    override fun delSuccess(postion: Int) {
        itemList.removeAt(postion)
        mAdapter.notifyItemRemoved(postion)
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(messageEvent: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            //界面按钮状态刷新
            val position = messageEvent.position
            val state = messageEvent.state
            itemList[position].state = state
            mAdapter.notifyItemChanged(position)
        } catch (E: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter results from reaching this destroyed activity.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(messageEvent: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        //刷新数据
        if (groupId == -1) {
        } else {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.groupLives2(groupId, 1)
        }
    }
}
