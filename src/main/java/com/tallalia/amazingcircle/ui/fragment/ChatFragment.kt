package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.ShowOrHideMainChatRedPointEvent
import com.tallalia.amazingcircle.mvp.model.bean.BaseSocketBean
import com.tallalia.amazingcircle.mvp.model.bean.ChatList
import com.tallalia.amazingcircle.mvp.model.bean.ChatListBean
import com.tallalia.amazingcircle.mvp.model.bean.NewMsgBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.HistoryMessageActivity
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.adapter.ChatListAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_chat.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ChatFragment : BaseLazyFragment(), View.OnClickListener {
    private var chatUser by Preference("chat_user", "")// 用户id
    private var unReadRingNum by Preference("unReadRingNum", 0)// 消息数
    internal var unReadChatNum by Preference("unReadChatNum", 0)// 消息数
    private var keyList = arrayListOf<Int>()
    internal var chatList = arrayListOf<ChatList>()
    private var chatBean = arrayListOf<ChatListBean>()
    internal val mAdapter: ChatListAdapter by lazy { ChatListAdapter(chatList, R.layout.item_chat_list) }

    override fun attachLayoutRes(): Int = R.layout.fragment_chat

    override fun initView() {
        rl_ring.setOnClickListener(this)
        layout_system.setOnClickListener(this)
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()


        with(recyclerView) {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
            setHasFixedSize(true)
            adapter = mAdapter
            mAdapter.run {
                bindToRecyclerView(recyclerView)
                onItemClickListener = this@ChatFragment.onItemClickListener
                onItemChildClickListener = this@ChatFragment.onItemChildClickListener
            }
        }
    }

    // item点击事件 进入聊天页面
    private var pos = 0

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, v: View?, position: Int) {
            pos = position
            startActivityForResult(
                Intent(activity, ChatActivity::class.java).putExtra("bunkId", 0).putExtra("anchorId", 0)
                    .putExtra("id", chatList[position].dstid)
                    .putExtra("name", chatList[position].name)
                    .putExtra("avatar", chatList[position].icon), 1
            )
        }
    }

    // item子控件点击事件 举报、进入聊天页面、删除
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, v: View?, position: Int) {
            when (v?.id) {
                // 举报
                R.id.tv_report -> {
                    var alertDialogIOS = AlertDialogIOS(activity)
                    alertDialogIOS.builder().setTitle("提示")
                        .setMsg("是否举报该用户？")
                        .setPositiveButton("确定") {

                            showToast("已提交")
                        }
                        .setNegativeButton("取消") {
                        }.show()
                }
                // 进入聊天页面
                R.id.layout_item -> {
                    startActivityForResult(
                        Intent(activity, ChatActivity::class.java).putExtra("bunkId", 0).putExtra("anchorId", 0)
                            .putExtra("id", chatList[position].dstid)
                            .putExtra("name", chatList[position].name)
                            .putExtra("avatar", chatList[position].icon), 1
                    )
                }
                // 删除
                R.id.btn_remove -> {
                    val request = OkGo.post<String>("https://im.chatservice.example/contact/removecontact")
                        .converter(StringConvert())
                        .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                        .params("userid", chatList[position].userid)
                        .params("dstid", chatList[position].dstid)
                        .params("cate", chatList[position].cate)
                        .adapt(ObservableResponse<String>())//把返回值接收的参数设置成Response<String>
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {}
                        .observeOn(AndroidSchedulers.mainThread())

                    request.subscribe(object : Observer<Response<String>> {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(stringResponse: Response<String>) {
                            Logger.e("处理数据-删除聊天记录,onNext" + stringResponse.body())
                            try {
                                val bean = Gson().fromJson<BaseSocketBean>(stringResponse.body(), BaseSocketBean::class.java)
                                if (bean != null && bean.code == 0) {
                                    // 显示消息数
                                    unReadChatNum -= chatList[position].unread
                                    EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))
                                    // 刷新页面
                                    chatList.removeAt(position)
                                    mAdapter.notifyDataSetChanged()
                                } else {
                                    showToast(bean.msg)
                                }
                            } catch (e: Exception) {
                                ApiErrorHelper.handleCommonError(App.context, e)
                            }
                        }

                        override fun onComplete() {
                            Logger.e("onComplete}")
                        }

                        override fun onError(e: Throwable) {
                            Log.e("ChatList", e.toString())
                        }
                    }
                    )
                }
                else -> {
                }
            }
        }
    }

    override fun lazyLoad() {
        // 联系人列表
        doRequest()

        // 获取系统消息（tab 打开前推送来的未读通知数一并显示）
        if (unReadRingNum > 0) setUnReadNum(unReadRingNum) else getSystemMessage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            // 联系人列表
            doRequest()
        }
    }

    fun doRequest() {
        val request = OkGo.post<String>("https://im.chatservice.example/contact/loadfriend")
            .converter(StringConvert())
            .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .params("userid", chatUser)
            .adapt(ObservableResponse<String>())//把返回值接收的参数设置成Response<String>
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {}
            .observeOn(AndroidSchedulers.mainThread())

        request.subscribe(object : Observer<Response<String>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onError(e: Throwable) {
                Log.e("ChatList", e.toString())
            }

            override fun onNext(stringResponse: Response<String>) {
                val responseString = stringResponse.body()
                Logger.e("处理数据 ,onNext" + responseString)
                try {
                    val jsonObject = JSONObject(responseString)
                    val code = jsonObject.getInt("code")
                    if (code == 0) {

                        keyList.clear()
                        chatBean.clear()
                        val data = jsonObject.getString("data")
                        val jsonData = JSONObject(data)

                        val keys = jsonData.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = jsonData.optString(key)
                            keyList.add(key.toInt())
                            val chat = Gson().fromJson<ChatList>(value, ChatList::class.java)
                            val bean = ChatListBean()
                            bean.key = key.toInt()
                            bean.list = chat
                            chatBean.add(bean)
                        }

                        //排序
                        chatList.clear()
                        if (chatBean.size > 0) {
                            keyList.sort()
                            for (i in 0 until keyList.size) {
                                for (j in 0 until chatBean.size) {
                                    if (keyList[i] == chatBean[j].key) {
                                        chatList.add(chatBean[j].list)
                                    }
                                }
                            }

                            unReadChatNum = 0
                            for (i in chatList) {
                                unReadChatNum += i.unread
                            }

                            EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))

                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        val string = jsonObject.getString("msg")
                        showToast(string)
                    }
                } catch (e: Exception) {
                    ApiErrorHelper.handleCommonError(App.context, e)
                }
            }

            override fun onComplete() {
                Logger.e("onComplete}")
            }
        }
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_ring -> {
                unReadRingNum = 0
                tv_chat_redpoint.visibility = View.INVISIBLE
                tv_red_point.visibility = View.GONE
                startActivity(Intent(activity, HistoryMessageActivity::class.java))
                EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(1))
            }
            R.id.layout_system -> {
                unReadRingNum = 0
                tv_chat_redpoint.visibility = View.INVISIBLE
                tv_red_point.visibility = View.GONE
                startActivity(Intent(activity, HistoryMessageActivity::class.java))
                EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(1))
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun setUnReadNum(systemNum: Int) {
        unReadRingNum = systemNum
        tv_chat_redpoint.visibility = View.VISIBLE
        tv_chat_redpoint.text = systemNum.toString()
        tv_red_point.visibility = View.VISIBLE
        tv_red_point.text = systemNum.toString()

        // 获取系统消息
        getSystemMessage()

        EventBus.getDefault().post(ShowOrHideMainChatRedPointEvent(2))
    }

    // 从聊天页面返回后刷新联系人列表
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == 1) {
                    // 联系人列表
                    doRequest()
                }
            }
        }
    }

    // 系统消息
    private fun getSystemMessage() {
        RetrofitManager.service.newMsg2(1, 0, 1)
            .compose(SchedulerUtils.ioToMain<NewMsgBean>())
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    if (results.code == 0) {
                        if (results.data.list.size > 0) {
                            tv_msg.text = results.data.list[0].content
                        }
                    } else {
                        showToast(results.msg)
                    }
                },
                { t -> ApiErrorHelper.handleCommonError(App.context, t) }
            )
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
