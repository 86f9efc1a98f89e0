/*
 * Shows one group member's profile. start reads the group id, user id, list position and caller
 * role flags from the intent, then asks MemberDetailPresenter for data. loadData fills the header,
 * role badge, horizontal group list, tag chips and text fields. It also keeps ischat, avatar and
 * chatUser, which the chat button reads later. The remove button asks for confirmation before
 * calling moveOut. On success, moveOutSuccess posts a RefreshMemberListEvent with the position and
 * closes the screen. The presenter is attached in initView and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshMemberListEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.MemberDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.MemberDetailBean
import com.tallalia.amazingcircle.mvp.presenter.MemberDetailPresenter
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.adapter.GroupListAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.CircleImageView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.EventBus

class MemberDetailActivity : BaseActivity(), MemberDetailContract.View, View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.activity_memberdetail

    /**
     * Backing list shared with mAdapter; loadData swaps its contents through replaceData.
     */
    private var itemList = ArrayList<MemberDetailBean.DataBean.GrouplistBean>()
    private val mPresenter by lazy { MemberDetailPresenter() }
    private val mAdapter by lazy { GroupListAdapter(itemList, R.layout.item_grouplist) }

    private var groupId: Int = 0
    private var userId: Int = 0
    /**
     * Index of this member in the caller's list, or -1 if none was passed; sent back unchanged in
     * RefreshMemberListEvent.
     */
    private var position: Int = -1
    /**
     * user_ismaster, user_isadmin and ischat come from the loaded member data, while isAdmin and
     * isMaster below come from the intent.
     */
    private var user_ismaster: Int = 0
    private var user_isadmin: Int = 0
    private var imToken: String by Preference("imToken", "")
    private var ischat: Int = 0
    private var chatUser: String = ""
    private var avatar: String = ""
    private var isintro: Int = 0
    private var isSuper: Int = 1
    private var isAdmin: Int = 0
    private var isMaster: Int = 0


    override fun initData() {

    }

    override fun initView() {
        // Attached here so the presenter has a view to call back into when start requests data.
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.bt_chat).setOnClickListener(this)
        findViewById<Button>(R.id.bt_remove).setOnClickListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        // Binds the same RecyclerView that was configured just above.
        mAdapter.bindToRecyclerView(findViewById(R.id.recyclerView))
    }

    override fun start() {
        // Missing extras fall back to 0, except position (-1) and isSuper (1).
        groupId = intent.getIntExtra("groupId", 0)
        userId = intent.getIntExtra("userId", 0)
        position = intent.getIntExtra("position", -1)
        isintro = intent.getIntExtra("isIntro", 0)
        isSuper = intent.getIntExtra("isSuper", 1)
        isAdmin = intent.getIntExtra("isAdmin", 0)
        isMaster = intent.getIntExtra("isMaster", 0)
        // The result comes back through loadData on success or showError on failure.
        mPresenter.getData(groupId, userId)
    }

    override fun loadData(mBean: MemberDetailBean.DataBean) {
        user_ismaster = mBean.user_ismaster
        user_isadmin = mBean.user_isadmin
        ischat = mBean.ischat
        mAdapter.replaceData(mBean.grouplist)

        // The badge appears only when user_isadmin is 1. Inside that case, user_ismaster chooses
        // the group-owner icon or the admin icon. For example, admin=0 and master=1 still hides
        // the badge.
        if (mBean.user_isadmin == 1) {
            findViewById<ImageView>(R.id.iv_power).visibility = View.VISIBLE
            if (mBean.user_ismaster == 1) {
                findViewById<ImageView>(R.id.iv_power).setImageResource(R.drawable.icon_qunzhu)
            } else {
                findViewById<ImageView>(R.id.iv_power).setImageResource(R.drawable.icon_guanliyuan)
            }
        } else {
            findViewById<ImageView>(R.id.iv_power).visibility = View.GONE
        }

        avatar = mBean.avatar
        GlideApp.with(this).load("" + mBean.avatar).into(findViewById<CircleImageView>(R.id.civ_avatar))
        findViewById<TextView>(R.id.tv_name).text = mBean.username
        findViewById<TextView>(R.id.tv_begin).text = mBean.jointime
        findViewById<TextView>(R.id.tv_end).text = mBean.expiretime
        findViewById<TextView>(R.id.tv_money).text = mBean.payfee
        findViewById<TextView>(R.id.tv_auditor).text = mBean.auditor
        // An empty tag list hides tv_renzheng and shows view2, and a non-empty one does the
        // opposite. The labels text is set either way.
        if (mBean.tags.isEmpty()) {
            findViewById<TextView>(R.id.tv_renzheng).visibility = View.GONE
            findViewById<View>(R.id.view2).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_renzheng).visibility = View.VISIBLE
            findViewById<View>(R.id.view2).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_renzheng).text = mBean.labels
        findViewById<TextView>(R.id.tv_phone).text = mBean.phone
        findViewById<TextView>(R.id.tv_city).text = mBean.city

        val stringList = ArrayList<String>()
        mBean.tags.forEach { it ->
            stringList.add(it.name)
        }
        //取得的tag
        val mAdapter = object : TagAdapter<String>(stringList) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                // Inflated with attachToRoot false; TagFlowLayout adds the returned view itself.
                val view: TextView = LayoutInflater.from(this@MemberDetailActivity).inflate(R.layout.tag_intro_label, findViewById(R.id.flowlayout), false) as TextView
                // Only the first five tags get their own background. A sixth tag or later keeps
                // the layout's default.
                when (position) {
                    0 -> view.setBackgroundResource(R.drawable.shape_rectangle12_label1)
                    1 -> view.setBackgroundResource(R.drawable.shape_rectangle12_label2)
                    2 -> view.setBackgroundResource(R.drawable.shape_rectangle12_label3)
                    3 -> view.setBackgroundResource(R.drawable.shape_rectangle12_label4)
                    4 -> view.setBackgroundResource(R.drawable.shape_rectangle12_label5)
                }
                view.text = s
                return view
            }
        }
        findViewById<TagFlowLayout>(R.id.flowlayout).adapter = mAdapter

        findViewById<TextView>(R.id.tv_companyName).text = mBean.company
        findViewById<TextView>(R.id.tv_job).text = mBean.position
        findViewById<TextView>(R.id.tv_companyPro).text = mBean.company_intro
        findViewById<TextView>(R.id.tv_resource).text = mBean.tobring
        findViewById<TextView>(R.id.tv_need).text = mBean.toknow
        // A null chat_user becomes "", which makes the chat button show the "cannot message"
        // toast.
        chatUser = mBean.chat_user ?: ""
    }

    override fun moveOutSuccess() {
        // Lets the member list refresh the entry at this position before this screen closes.
        EventBus.getDefault().post(RefreshMemberListEvent(position))
        finish()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter stops calling back into a destroyed
        // activity.
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.bt_chat -> {//私聊
                // Private chat is allowed when the intent's isAdmin or isMaster is 1, or when the
                // loaded ischat is non-zero. With all three at 0, the "owner restricted" toast is
                // shown.
                if (isAdmin == 1 || isMaster == 1 || ischat != 0) {
                    if (chatUser != "") {
                        // Opens ChatActivity with bunkId and anchorId set to 0, chatUser converted
                        // to an Int id, the displayed name and the saved avatar URL.
                        startActivity(Intent(this, ChatActivity::class.java)
                                .putExtra("bunkId", 0)
                                .putExtra("anchorId", 0)
                                .putExtra("id", chatUser.toInt())
                                .putExtra("name", findViewById<TextView>(R.id.tv_name).text.toString())
                                .putExtra("avatar", avatar))
                    } else {
                        showToast("此用户暂无法私信")
                    }

                } else {
                    showToast("群主限制了该功能")
                }
            }
            R.id.bt_remove -> {//踢出
                // moveOut runs only when the confirm button is pressed; a successful removal comes
                // back through moveOutSuccess.
                DialogUtil.getConfirmDialog(this, "确定移除该成员？",
                        DialogInterface.OnClickListener { _, _ -> mPresenter.moveOut(groupId, userId) }).show()
            }
        }
    }

}
