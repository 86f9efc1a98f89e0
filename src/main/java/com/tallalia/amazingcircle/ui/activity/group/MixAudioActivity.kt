/*
 * Runs a host's live broadcast screen: it joins an RTC room with the token from the Intent,
 * publishes the microphone and camera tracks once connected, and forwards them to pushUrl through
 * direct live streaming. When a subscribed remote user's video arrives, startLink switches output
 * to a transcoded stream with the same stream ID, and stopLink switches back when that user
 * unpublishes or the host leaves the link. Alongside the media, createChatRoom, joinRoom and
 * joinRoomSuccess chain into a WebSocket chat whose 30-second heartbeat also polls the room's user
 * count. Incoming frames either drive the link-request handshake by their type or add chat rows to
 * the list. Leaving goes through stopPublish, which calls exit only after the server accepts
 * closeLive, so the chat room, stream, tracks, room and socket are torn down in that order.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BaseOkGoBean
import com.tallalia.amazingcircle.mvp.model.bean.ChatRoomBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupChatBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveGoodsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.socket.JWebSocketClient
import com.tallalia.amazingcircle.socket.JWebSocketListener
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.adapter.GroupChatAdapter
import com.tallalia.amazingcircle.ui.adapter.LiveGoodsAdapter2
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import com.qiniu.droid.rtc.QNAudioQualityPreset
import com.qiniu.droid.rtc.QNBeautySetting
import com.qiniu.droid.rtc.QNCameraFacing
import com.qiniu.droid.rtc.QNCameraVideoTrack
import com.qiniu.droid.rtc.QNCameraVideoTrackConfig
import com.qiniu.droid.rtc.QNClientEventListener
import com.qiniu.droid.rtc.QNConnectionDisconnectedInfo
import com.qiniu.droid.rtc.QNConnectionState
import com.qiniu.droid.rtc.QNCustomMessage
import com.qiniu.droid.rtc.QNDirectLiveStreamingConfig
import com.qiniu.droid.rtc.QNLiveStreamingErrorInfo
import com.qiniu.droid.rtc.QNLiveStreamingListener
import com.qiniu.droid.rtc.QNLocalTrack
import com.qiniu.droid.rtc.QNMicrophoneAudioTrack
import com.qiniu.droid.rtc.QNMicrophoneAudioTrackConfig
import com.qiniu.droid.rtc.QNPublishResultCallback
import com.qiniu.droid.rtc.QNRTC
import com.qiniu.droid.rtc.QNRTCClient
import com.qiniu.droid.rtc.QNRTCEventListener
import com.qiniu.droid.rtc.QNRemoteAudioTrack
import com.qiniu.droid.rtc.QNRemoteTrack
import com.qiniu.droid.rtc.QNRemoteVideoTrack
import com.qiniu.droid.rtc.QNRenderMode
import com.qiniu.droid.rtc.QNRenderView
import com.qiniu.droid.rtc.QNSurfaceView
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingConfig
import com.qiniu.droid.rtc.QNTranscodingLiveStreamingTrack
import com.qiniu.droid.rtc.QNVideoCaptureConfigPreset
import com.qiniu.droid.rtc.QNVideoEncoderConfig
import com.qiniu.droid.rtc.model.QNAudioDevice
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.net.URI
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_mix_audio.*

import org.json.JSONObject

/**
 * Receives RTC engine, room client and WebSocket events itself, so most state changes arrive as
 * callbacks on this class rather than through returned values.
 */
class MixAudioActivity : AppCompatActivity(), QNRTCEventListener, QNClientEventListener, JWebSocketListener {
    /**
     * Created in initView, before any listener is attached; every publish, subscribe and streaming
     * call goes through this one client, and internal visibility makes it reachable from outside
     * the class within the module.
     */
    internal lateinit var mClient: QNRTCClient
    private lateinit var mBeauty: QNBeautySetting
    private lateinit var viewMine: QNSurfaceView
    internal lateinit var viewOther: QNSurfaceView

    private lateinit var mVideoTrack: QNCameraVideoTrack
    private lateinit var mAudioTrack: QNMicrophoneAudioTrack
    /**
     * Holds the audio track then the video track, and the whole list is passed to publish in
     * onConnectionStateChanged and to unpublish in exit.
     */
    private val mLocalTrackList = ArrayList<QNLocalTrack>()
    /**
     * Filled only after a successful publish, with both local tracks and pushUrl; stopLink
     * restarts it to return from a transcoded stream, and exit stops it.
     */
    internal lateinit var mStreamingConfig: QNDirectLiveStreamingConfig
    // replaced by startLink; leaving link-mic before the guest published stops this empty one
    internal var mStreamingConfig2 = QNTranscodingLiveStreamingConfig()

    /**
     * Used as the chat room memo in every chat request and frame, and together with gMid as the
     * closeLive arguments.
     */
    private var bunkId: Int = 0
    private var gMid: Int = 0
    private var roomToken: String = ""

    private var pushUrl: String = ""
    private var name: String = ""
    private var icon: String = ""
    private var url: String = ""
    private var shareTitle: String = ""
    private var desc: String = ""

    /**
     * The m-prefixed IDs come from the local tracks once they are published; the u-prefixed IDs
     * come from the first two tracks of the last onUserPublished call.
     */
    var mAudioTrackId: String = ""
    var mVideoTrackId: String = ""
    var uAudioTrackId: String = ""
    var uVideoTrackId: String = ""

    /**
     * Holds the last text sent from the input box; it is only written, then passed straight to
     * sendMessage.
     */
    private var condition: String = ""
    private var isMute: Boolean = false
    /**
     * Lets only the first status-1 notice from the socket post the greeting message into the room.
     */
    internal var isFirst: Boolean = true
    private var isBeautyShow: Boolean = false
    private var isChatShow: Boolean = false
    /**
     * Guards showGoodsDialog so the shared goods adapter and its click listeners are set up just
     * once, although a new RecyclerView is inflated on each opening.
     */
    private var isBind: Boolean = false
    /**
     * True from the moment a type "1" request is accepted for display until the remote user
     * unpublishes or the host confirms leaving; while true, further type "1" requests get a type
     * "4" reply.
     */
    var isLink: Boolean = false
    /**
     * Sent as lmuserid in the type "5" frame when the host leaves a link, then cleared; an
     * incoming type "5" frame also clears it.
     */
    var lmuid: String = ""
    /**
     * Assigned in onUserPublished; onUserUnpublished and onBackPressed unsubscribe them only once
     * a remote user has published.
     */
    lateinit var oQNRemoteTrack: QNRemoteTrack
    lateinit var oQNRemoteTrack2: QNRemoteTrack

    private var isFront: Boolean = true
    private var isFlash: Boolean = false

    /**
     * These four values are read through Preference delegates on each access; chatUser must hold
     * digits, because each outgoing frame converts it with toInt.
     */
    private var username: String by Preference("username", "")
    private var chatUser: String by Preference("chat_user", "")
    private var chatToken: String by Preference("chat_token", "")
    /**
     * JvmName renames the generated accessors to getUserIdPref and setUserIdPref instead of the
     * default getUserId and setUserId names.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)

    /**
     * Null until connectSocket runs and again after exit or onDestroy; joinRoomSuccess opens a
     * socket and starts the heartbeat only while it is null.
     */
    private var client: JWebSocketClient? = null

    /**
     * 1000 * 30 gives 30,000 ms between heartbeat runs.
     */
    private val HEART_BEAT_RATE = (1000 * 30).toLong()
    /**
     * Created on the main thread during construction, so the heartbeat runnable runs on the main
     * looper.
     */
    private val mHandler = Handler()

    /**
     * Each run polls the user count, then reconnects a closed socket, sends a heartbeat frame on
     * an open one, or builds a new client if none exists, and finally reposts itself. The repost
     * at the end happens even after reconnectWs cancels pending callbacks, so the loop continues
     * until exit or onDestroy removes it.
     */
    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            getRoomUserNum()
            if (client != null) {
                if (client!!.isClosed) {
                    Log.e("JWebSocketClient2", "socket连接关闭")
                    reconnectWs()
                } else {
                    Log.e("JWebSocketClient2", "socket已连接")
                    // 发送心跳消息
                    val message = GroupChatBean.DataBean.Chat()
                    message.userid = chatUser.toInt()
                    // Heartbeat frames use media 11, while chat and link frames use media 1;
                    // onMessageResponse only adds media 1 frames with content to the list.
                    message.cmd = 11
                    message.media = 11
                    message.cate = 3
                    message.memo = bunkId.toString()
                    message.username = username
                    message.type = ""
                    message.lmuserid = ""
                    client!!.send(Gson().toJson(message))
                }
            } else {
                Log.e("JWebSocketClient2", "client已为空，重新初始化websocket")
                // connectSocket() runs connectBlocking() on a background thread, so this path does
                // not block the main thread.
                connectSocket()
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE)
        }
    }


    private var itemList = ArrayList<GroupChatBean.DataBean.Chat>()
    /**
     * Wraps the same itemList instance that onMessageResponse appends to, so adding a row and
     * notifying the adapter is enough to show it.
     */
    private val mAdapter: GroupChatAdapter by lazy {
        GroupChatAdapter(itemList, (R.layout.item_chat_item))
    }

    private var itemGoodsList = ArrayList<LiveGoodsBean.DataBean>()
    /**
     * Shares itemGoodsList, which the liveGoodsList request in initView fills; the goods dialog
     * reuses this one adapter each time it opens.
     */
    private val mAdapter2: LiveGoodsAdapter2 by lazy {
        LiveGoodsAdapter2(1, itemGoodsList, (R.layout.item_live_shop2))
    }

    /**
     * Opens ProductsOptionActivity for the goods_id at the clicked position with type "d"; the
     * child-click path in showGoodsDialog calls it with a null adapter, which it does not read.
     */
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
            view: View,
            position: Int
        ) {
            startActivity(
                Intent(
                    this@MixAudioActivity,
                    ProductsOptionActivity::class.java
                ).putExtra("goods_id", itemGoodsList[position].goods_id).putExtra("type", "d")
            )
        }
    }

    /**
     * The screen stays on for the whole broadcast; QNRTC.init runs before initView because
     * initView creates the client and tracks through QNRTC, and initListener comes last because
     * its handlers use mClient, mVideoTrack and mAudioTrack.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_mix_audio)
        QNRTC.init(this, this)
        initView()
        initListener()
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun initView() {
        // The client is created first so the join at the end of this method can use it; the
        // initial beauty level is 0.4 for smoothing, whitening and reddening alike.
        mClient = QNRTC.createClient(this)
        mBeauty = QNBeautySetting(0.4f, 0.4f, 0.4f)

        viewMine = findViewById<View>(R.id.view_mine) as QNSurfaceView
        viewOther = findViewById<View>(R.id.view_other) as QNSurfaceView


        mStreamingConfig = QNDirectLiveStreamingConfig()
        bunkId = intent.getIntExtra("bunk_id", 0)
        gMid = intent.getIntExtra("gmid", 0)
        // Each string extra goes into a non-null property, so the launching Intent has to supply
        // push, token, name, avatar, url, title and desc.
        pushUrl = intent.getStringExtra("push")
        roomToken = intent.getStringExtra("token")
        name = intent.getStringExtra("name")
        tv_anchor_name.text = name
        icon = intent.getStringExtra("avatar")
        url = intent.getStringExtra("url")
        shareTitle = intent.getStringExtra("title")
        desc = intent.getStringExtra("desc")
        GlideApp.with(this).load("" + icon).into(iv_anchor_icon)

        // The audio track is added to mLocalTrackList before the video track, which fixes the
        // order in which both are published and unpublished.
        val microphoneAudioTrackConfig = QNMicrophoneAudioTrackConfig("MICROPHONE")
        microphoneAudioTrackConfig.audioQuality = QNAudioQualityPreset.STANDARD_STEREO
        // 开启通话模式
        microphoneAudioTrackConfig.isCommunicationModeOn = true
        mAudioTrack = QNRTC.createMicrophoneAudioTrack(microphoneAudioTrackConfig)
        mLocalTrackList.add(mAudioTrack)

        // Capture and encoding both use 640x480; the encoder runs at 30 frames per second with a
        // bitrate setting of 800.
        val cameraVideoTrackConfig = QNCameraVideoTrackConfig("CAMERA")
            .setCameraFacing(QNCameraFacing.FRONT)
            .setVideoCaptureConfig(QNVideoCaptureConfigPreset.CAPTURE_640x480)
            .setVideoEncoderConfig(
                QNVideoEncoderConfig(
                    640,
                    480,
                    30,
                    800
                )
            )
        mVideoTrack = QNRTC.createCameraVideoTrack(cameraVideoTrackConfig)
        mLocalTrackList.add(mVideoTrack)

        mVideoTrack.setBeauty(mBeauty)
        // Local preview starts in viewMine before the room is joined; capture itself is started
        // and stopped in onResume and onPause.
        mVideoTrack.play(viewMine as QNRenderView)

        // Joining only starts the connection; publishing waits for the CONNECTED state in
        // onConnectionStateChanged.
        mClient.join(roomToken)

        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = true
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)

        // Loads the host's goods once per screen; code 0 appends them to itemGoodsList, another
        // code shows the server message, and failures left after the RetryWithDelay policy are
        // dropped by the empty error consumer.
        RetrofitManager.service.liveGoodsList(userId).compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay()).subscribe(Consumer {
                if (it.code == 0) {
                    itemGoodsList.addAll(it.data)
                } else {
                    showToast(it.msg)
                }
            }, Consumer {
            })
    }

    private fun initListener() {
        iv_close.setOnClickListener {
            onBackPressed()
        }

        // Shares the broadcast link directly to the WEIXIN platform; an empty desc falls back to
        // the slogan string resource.
        iv_share.setOnClickListener {
            val web = UMWeb("" + url)
            web.title = shareTitle//标题
            web.setThumb(UMImage(this, "" + icon))  //缩略图
            if (desc.isEmpty())
                web.description = resources.getString(R.string.slogan)
            else
                web.description = desc //描述
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener).share()
        }

        layout_comment.setOnClickListener {
            if (isChatShow) {
                layout_chat.visibility = View.GONE
                isChatShow = false
            } else {
                layout_chat.visibility = View.VISIBLE
                isChatShow = true
            }
        }

        // The input is trimmed and blank text is ignored; after a send the field is cleared even
        // if sendMessage only showed the connection toast.
        tv_send.setOnClickListener {
            val key = et_content.text.toString().trim()
            if (TextUtils.isEmpty(key)) {
                return@setOnClickListener
            }
            condition = key
            sendMessage(condition)
            et_content.setText("")
        }

        et_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The send action returns true even for blank text so the keyboard action counts
                // as handled; any other action returns false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    val key = et_content.text.toString().trim()
                    return if (TextUtils.isEmpty(key)) {
                        true
                    } else {
                        condition = key
                        sendMessage(condition)
                        et_content.setText("")
                        true
                    }
                }
                return false
            }
        })

        iv_beauty.setOnClickListener {
            if (isBeautyShow) {
                isBeautyShow = false
                sb_beauty.visibility = View.GONE
            } else {
                isBeautyShow = true
                sb_beauty.visibility = View.VISIBLE
            }
        }

        // isFront is flipped without waiting for the switch result, and the flash handler relies
        // on it to tell which camera is active.
        iv_change.setOnClickListener {
            mVideoTrack.switchCamera(null)
            isFront = !isFront
        }

        // The flash is only toggled while the rear camera is assumed active; isFlash and the
        // icon's selected state follow each toggle.
        iv_flash.setOnClickListener {
            if (isFront) {
                showToast("前置摄像头不支持闪光灯")
            } else {
                if (!isFlash) {
                    isFlash = true
                    mVideoTrack.turnLightOn()
                    iv_flash.isSelected = true
                } else {
                    isFlash = false
                    mVideoTrack.turnLightOff()
                    iv_flash.isSelected = false
                }
            }
        }

        // The mute flag, the audio track and the icon's selected state change together, so the
        // icon always reflects what was last sent to the track.
        iv_mute.setOnClickListener {
            if (isMute) {
                isMute = false
                mAudioTrack.setMuted(isMute)
                iv_mute.isSelected = false
                showToast("关闭静音")
            } else {
                isMute = true
                mAudioTrack.setMuted(isMute)
                iv_mute.isSelected = true
                showToast("静音")
            }
        }

        iv_shop.setOnClickListener {
            showGoodsDialog()
        }

        sb_beauty.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The one progress value drives all three beauty settings; progress 40 gives 40 /
                // 100 = 0.4 for each, the same as the starting setting in initView.
                mBeauty.smoothLevel = progress.toFloat() / 100
                mBeauty.whiten = progress.toFloat() / 100
                mBeauty.redden = progress.toFloat() / 100
                mVideoTrack.setBeauty(mBeauty)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // The streaming listener receives this activity, so streaming results reported by the
        // client are handled with access to its members.
        mClient.setLiveStreamingListener(LiveStreamingListener(this))

    }


    /**
     * Each call inflates a new bottom dialog and RecyclerView but reuses mAdapter2, so
     * itemGoodsList and its adapter persist across openings.
     */
    private fun showGoodsDialog() {
        val viewDialog = View.inflate(this, R.layout.dialog_live_goods2, null)
        var recyclerView = viewDialog.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter2
        //避免刷新重复绑定
        if (!isBind) {
            // bindToRecyclerView and the listener setup run only on the first opening; later
            // openings just set the adapter on the new RecyclerView.
            mAdapter2.bindToRecyclerView(recyclerView)
            mAdapter2.onItemClickListener = onItemClickListener
            mAdapter2.setOnItemChildClickListener { _, view, position -> onItemClickListener.onItemClick(null, view, position) }
            isBind = true
        }


        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(viewDialog)
        dialog.setContentView(viewDialog)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }


    /**
     * Creates the chat community for this broadcast with cate 3, the host as owner and bunkId as
     * memo; code 0 continues to joinRoom with the memo from the response, code 1 goes to
     * ApiErrorHelper with an empty ApiException, and any other code shows the server message.
     */
    internal fun createChatRoom() {
        OkGo.post<String>("https://im.example/contact/createcommunity")
            .converter(StringConvert())
            .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .params("name", name)
            .params("cate", 3)
            .params("icon", icon)
            .params("ownerid", chatUser)
            .params("memo", bunkId)
            .adapt(ObservableResponse<String>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSubscribe { disposable -> }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(stringResponse: Response<String>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())
                    try {
                        val chartRoomBean = Gson().fromJson(
                            stringResponse.body(),
                            ChatRoomBean::class.java
                        )
                        // Parse errors and exceptions thrown while handling the result fall into
                        // the catch below and are also passed to ApiErrorHelper.
                        if (chartRoomBean != null && chartRoomBean.code == 0) {
                            joinRoom(chartRoomBean.data.memo)
                        } else if (chartRoomBean != null && chartRoomBean.code == 1) {
                            ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        } else {
                            showToast(chartRoomBean.msg)
                        }
                    } catch (e: Exception) {
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("onError", e.toString())
                }

                override fun onComplete() {
                    Logger.e("onComplete}")
                }
            })
    }

    /**
     * Joins the community identified by memo as chatUser; only code 0 continues to
     * joinRoomSuccess, and the other codes are handled the same way as in createChatRoom.
     */
    private fun joinRoom(memo: String) {
        OkGo.post<String>("https://im.example/contact/joincommunity")
            .converter(StringConvert())
            .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .params("userid", chatUser)
            .params("memo", memo)
            .params("cate", 3)
            .adapt(ObservableResponse<String>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSubscribe { disposable -> }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(stringResponse: Response<String>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())
                    try {
                        val BaseOkGoBean = Gson().fromJson(
                            stringResponse.body(),
                            BaseOkGoBean::class.java
                        )
                        if (BaseOkGoBean != null && BaseOkGoBean.code == 0) {
                            joinRoomSuccess()
                        } else if (BaseOkGoBean != null && BaseOkGoBean.code == 1) {
                            ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        } else {
                            showToast(BaseOkGoBean.msg)
                        }
                    } catch (e: Exception) {
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e("onError", e.toString())
                }

                override fun onComplete() {
                    Logger.e("onComplete}")
                }
            })
    }

    /**
     * The user count is fetched straight away, while the heartbeat's first run comes 30 seconds
     * later and then refreshes the count each time.
     */
    private fun joinRoomSuccess() {
        getRoomUserNum()
        // A second successful join with a client already present skips this block, so it cannot
        // start a second socket or heartbeat loop.
        if (client == null) {
            connectSocket()
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
        }
    }

    private fun connectSocket() {
        // The chat socket address carries chatUser, chatToken and cate=3 as query parameters.
        val uri = URI.create(JWebSocketClient.chatUrl + "?id=" + chatUser + "&token=" + chatToken + "&cate=3")
        // client is assigned before connecting starts, so the heartbeat and joinRoomSuccess see a
        // non-null client right away.
        val newClient = JWebSocketClient(uri, this)
        client = newClient
        // connectBlocking waits for the handshake, so it runs on its own thread to keep the main
        // thread free; an interrupt is only printed.
        object : Thread() {
            override fun run() {
                try {
                    newClient.connectBlocking()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Both variants end the broadcast through stopPublish on confirm; isError set to false adds a
     * cancel button, while true leaves confirm as the only choice.
     */
    internal fun showExitInfoDialog(msg: String, isError: Boolean?) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true)
        builder.setTitle(msg)
        if (!isError!!) {
            builder.setPositiveButton(
                "确定",
                object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0!!.dismiss()
                        stopPublish()
                    }
                }
            )
            builder.setNegativeButton(
                "取消",
                object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0!!.dismiss()
                    }
                }
            )
        } else {
            builder.setPositiveButton(
                "确定",
                object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0!!.dismiss()
                        stopPublish()
                    }
                }
            )
        }
        val alertDialog = builder.create()
        alertDialog.show()
        // Touches outside the dialog do not dismiss it, but setCancelable(true) still lets the
        // back key close it without action.
        alertDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Runs on every transition into CONNECTED, and each one publishes the local tracks; other
     * states are only logged.
     */
    override fun onConnectionStateChanged(p0: QNConnectionState?, p1: QNConnectionDisconnectedInfo?) {
        Log.e("onStateChanged:", p0.toString())
        p1?.apply {
            Log.e("onStateChanged:", p1.reason.toString())
        }
        if (p0 == QNConnectionState.CONNECTED) {
            mClient.publish(object : QNPublishResultCallback {
                override fun onPublished() {
                    mAudioTrackId = mAudioTrack.trackID
                    mVideoTrackId = mVideoTrack.trackID
                    // Direct streaming uses stream ID "admin", which startLink and stopLink reuse
                    // so the switch stays on the same stream.
                    mStreamingConfig.streamID = "admin"
                    mStreamingConfig.url = pushUrl
                    mStreamingConfig.audioTrack = mAudioTrack
                    mStreamingConfig.videoTrack = mVideoTrack
                    mClient.startLiveStreaming(mStreamingConfig)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    showToast("推流失败，无法开启直播")
                }
            }, mLocalTrackList)
        }
    }

    override fun onUserJoined(p0: String?, p1: String?) {
        Log.e("onUserJoined:", p0)
        Log.e("onUserJoined:", p1)
    }

    override fun onUserReconnecting(p0: String?) {
        Log.e("onUserReconnecting:", p0)
    }

    override fun onUserReconnected(p0: String?) {
        Log.e("onUserReconnected:", p0)
    }

    override fun onUserLeft(p0: String?) {
        Log.e("onUserLeft:", p0)
    }

    /**
     * Stores the first two remote tracks, treating index 0 as audio and index 1 as video for later
     * unsubscribing; nothing is subscribed here.
     */
    override fun onUserPublished(userID: String?, list: MutableList<QNRemoteTrack>?) {
        Log.e("onUserPublished0:", userID)
        Log.e("onUserPublished1:", list?.get(0)?.trackID)
        Log.e("onUserPublished2:", list?.size.toString())
        list?.apply {
            uAudioTrackId = this.get(0).trackID
            uVideoTrackId = this.get(1).trackID
            oQNRemoteTrack = this.get(0)
            oQNRemoteTrack2 = this.get(1)
        }
    }

    /**
     * Any user unpublishing ends the link: the stored tracks are unsubscribed if they were ever
     * set, the guest view is hidden and output returns to direct streaming.
     */
    override fun onUserUnpublished(p0: String?, p1: MutableList<QNRemoteTrack>?) {
        Log.e("onUserUnpublished:", p0)
        isLink = false
        if (::oQNRemoteTrack.isInitialized) mClient.unsubscribe(oQNRemoteTrack)
        if (::oQNRemoteTrack2.isInitialized) mClient.unsubscribe(oQNRemoteTrack2)
        viewOther.visibility = View.GONE

        stopLink()
    }

    /**
     * Plays the first remote video track in viewOther and then switches output to the transcoded
     * stream.
     */
    override fun onSubscribed(p0: String?, p1: MutableList<QNRemoteAudioTrack>?, p2: MutableList<QNRemoteVideoTrack>?) {
        Log.e("onSubscribed0:", p0)
        Log.e("onSubscribed1:", p1?.get(0)?.trackID)
        Log.e("onSubscribed2:", p2?.get(0)?.trackID)
        viewOther.visibility = View.VISIBLE
        p2?.get(0)?.play(viewOther as QNRenderView)
        startLink()
    }

    override fun onMessageReceived(p0: QNCustomMessage?) {
        p0?.apply {
            Log.e("onMessageReceived:", p0.content)
        }
    }

    /**
     * During a link, back only ends the link after confirmation and the broadcast keeps running;
     * otherwise it asks whether to end the broadcast.
     */
    override fun onBackPressed() {
        if (isLink) {
            AlertDialogIOS(this).builder()
                .setTitle("是否退出连麦？")
                .setMsg("")
                .setPositiveButton("确定", View.OnClickListener {
                    isLink = false
                    // lmuid is cleared only after this frame, so it still names the guest.
                    sendLinkMessage("5", lmuid)
                    lmuid = ""
                    if (::oQNRemoteTrack.isInitialized) mClient.unsubscribe(oQNRemoteTrack)
                    if (::oQNRemoteTrack2.isInitialized) mClient.unsubscribe(oQNRemoteTrack2)
                    viewOther.visibility = View.GONE

                    stopLink()
                })
                .setNegativeButton("取消", View.OnClickListener { })
                .show()
        } else {
            showExitInfoDialog(
                "是否结束直播？",
                false
            )
        }

    }

    /**
     * The broadcast is torn down only after closeLive(bunkId, gMid) returns code 0; another code
     * shows the server message and leaves the activity open, and a final error is dropped by the
     * empty consumer.
     */
    private fun stopPublish() {
        showToast("正在关闭直播...")
        RetrofitManager.service.closeLive(bunkId, gMid).compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay()).subscribe(Consumer {
                if (it.code == 0) {
                    exit()
                } else {
                    showToast(it.msg)
                }
            }, Consumer {
            })
    }

    /**
     * Teardown runs in this order: the chat room is logged out, a type "6" frame goes out while
     * the socket is still open, streaming stops, tracks are unpublished, the room is left, and
     * only then are the heartbeat and socket stopped.
     */
    fun exit() {
        closeChatRoom()
        // This frame has to be sent before the socket is closed below, otherwise sendLinkMessage
        // would only show the connection toast.
        sendLinkMessage("6", "0")
        mClient.stopLiveStreaming(mStreamingConfig)
        mClient.unpublish(mLocalTrackList)
        mClient.leave()

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mHandler.removeCallbacks(heartBeatRunnable)
        if (client != null) {
            client!!.close()
        }
        client = null
        finish()
    }

    /**
     * Logs this broadcast's community out by memo; the response is ignored and only errors are
     * logged.
     */
    private fun closeChatRoom() {
        OkGo.post<String>("https://im.example/contact/logoutcommunity")
            .converter(StringConvert())
            .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .params("memo", bunkId)
            .adapt(ObservableResponse<String>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSubscribe { disposable -> }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(stringResponse: Response<String>) {

                }

                override fun onError(e: Throwable) {
                    Log.e("onError", e.toString())
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Builds a chat frame with media 1 and the text as content, leaving type and lmuserid empty so
     * receivers treat it as chat. runOnUiThread keeps the connection toast on the main thread
     * whichever thread calls this.
     */
    private fun sendMessage(msg: String) {
        if (client != null) {
            if (client!!.isClosed) {
                runOnUiThread {
                    showToast("网络连接异常")
                }
            } else {
                val message = GroupChatBean.DataBean.Chat()
                message.userid = chatUser.toInt()
                message.cmd = 11
                message.media = 1
                message.cate = 3
                message.memo = bunkId.toString()
                message.username = username
                message.content = msg
                message.type = ""
                message.lmuserid = ""
                client!!.send(Gson().toJson(message))
            }
        } else {
            runOnUiThread {
                showToast("网络连接异常")
            }
        }
    }

    /**
     * Builds a control frame with empty content and a non-empty type. Because onMessageResponse
     * checks type first, such a frame takes the link branch rather than being added as chat.
     */
    internal fun sendLinkMessage(type: String, lmUserId: String) {
        if (client != null) {
            if (client!!.isClosed) {
                runOnUiThread {
                    showToast("网络连接异常")
                }
            } else {
                val message = GroupChatBean.DataBean.Chat()
                message.userid = chatUser.toInt()
                message.cmd = 11
                message.media = 1
                message.cate = 3
                message.memo = bunkId.toString()
                message.username = username
                message.content = ""
                message.type = type
                message.lmuserid = lmUserId
                client!!.send(Gson().toJson(message))
            }
        } else {
            runOnUiThread {
                showToast("网络连接异常")
            }
        }
    }

    /**
     * Parses each incoming frame as JSON; media, userid and username are required, and a frame
     * missing any of them throws, is caught below and dropped.
     */
    override fun onMessageResponse(msg: String?) {
        Log.e("JWebSocketClient2", msg)
        try {
            val jsonObject = JSONObject(msg)
            val media = jsonObject.getInt("media")
            val uid = jsonObject.getInt("userid")
            val name = jsonObject.getString("username")
            // A non-empty type marks a control frame, and the chat branch is skipped entirely.
            if (jsonObject.optString("type").isNotEmpty()) {
                var type = jsonObject.getString("type")
                if (type == "1") {
                    // While a link is active, another request for user 42 is answered with
                    // sendLinkMessage("4", "42") instead of being shown.
                    if (isLink) {
                        sendLinkMessage("4", uid.toString())
                    } else {
                        // isLink is set before the host answers; 拒绝 (RejectLinkListener) clears it.
                        isLink = true
                        runOnUiThread(LinkRequestRunnable(this, name, uid))
                    }
                } else if (type == "5") {
                    // Type "5" only clears lmuid here; the media side of the link is ended by
                    // onUserUnpublished.
                    lmuid = ""
                }
            } else {
                // Only frames with a content key and media 1 become chat rows; a heartbeat frame
                // as built here uses media 11 and is never added.
                if (jsonObject.has("content")) {
                    val content = jsonObject.getString("content")
                    val memo = jsonObject.getString("memo")
                    if (media == 1) {
                        val chat = GroupChatBean.DataBean.Chat()
                        chat.userid = uid
                        chat.cmd = 11
                        chat.media = 1
                        chat.cate = 3
                        chat.memo = memo
                        chat.username = name
                        chat.content = content

                        // The list change and scrolling are posted to the main thread, so itemList
                        // and the RecyclerView are only changed there.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                itemList.add(chat)
                                recyclerView.smoothScrollToPosition(itemList.size - 1)
                                mAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A fresh transcoding config is built on each link: 480x640 at 20 frames per second, bitrate
     * setting 1000, aspect fill, with the same "admin" stream ID and pushUrl as the direct stream.
     */
    private fun startLink() {
        mStreamingConfig2 = QNTranscodingLiveStreamingConfig()
        mStreamingConfig2.streamID = "admin"
        mStreamingConfig2.url = pushUrl
        mStreamingConfig2.width = 480
        mStreamingConfig2.height = 640
        mStreamingConfig2.videoFrameRate = 20
        mStreamingConfig2.renderMode = QNRenderMode.ASPECT_FILL
        mStreamingConfig2.bitrate = 1000

        mClient.startLiveStreaming(mStreamingConfig2)
    }

    /**
     * Passed as the track list when stopLink removes tracks from the "admin" transcoded stream.
     */
    var transcodingTracks = arrayListOf<QNTranscodingLiveStreamingTrack>()

    /**
     * Removes the listed tracks from the "admin" transcoded stream and restarts direct streaming
     * with the config filled in onPublished.
     */
    internal fun stopLink() {
        mClient.removeTranscodingLiveStreamingTracks("admin", transcodingTracks)
        mClient.startLiveStreaming(mStreamingConfig)
    }

    /**
     * Status 1 on the first connection posts the greeting into the chat; later reconnections with
     * status 1 send nothing because isFirst is then false.
     */
    override fun onServiceStatusConnectChanged(statusCode: Int) {
        Log.e("JWebSocketClient2", statusCode.toString())
        if (statusCode == 1) {
            if (isFirst) {
                sendMessage("聊天室创建成功！")
                isFirst = false
            }
        }
    }

    /**
     * Asks for the member count of the community with memo bunkId; a new RoomUserNumObserver built
     * for this activity handles each response.
     */
    private fun getRoomUserNum() {
        OkGo.post<String>("https://im.example/contact/getcommunitynum")
            .converter(StringConvert())
            .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .params("memo", bunkId)
            .adapt(ObservableResponse<String>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSubscribe { disposable -> }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(stringResponse: Response<String>) {
                    RoomUserNumObserver(this@MixAudioActivity).onNext(stringResponse)
                }

                override fun onError(e: Throwable) {
                    Log.e("onError", e.toString())
                }

                override fun onComplete() {

                }
            })
    }

    private fun reconnectWs() {
        // Pending heartbeat runs are cancelled, but when this is called from the heartbeat, that
        // runnable reposts itself right after, so the 30-second loop continues.
        mHandler.removeCallbacks(heartBeatRunnable)
        object : Thread() {
            override fun run() {
                try {
                    Log.e("JWebSocketClient2", chatToken)
                    // Reconnection is attempted only with a non-empty chatToken, and it runs on
                    // its own thread because reconnectBlocking waits for the handshake.
                    if (!TextUtils.isEmpty(chatToken)) {
                        client!!.reconnectBlocking()
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }.start()
    }

    /**
     * Camera capture runs only while the activity is in the foreground; onPause stops it again.
     */
    override fun onResume() {
        super.onResume()
        mVideoTrack.startCapture()
    }

    override fun onPause() {
        super.onPause()
        mVideoTrack.stopCapture()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the heartbeat, closes the socket and leaves the room, then releases the SDK set up
        // in onCreate.
        mHandler.removeCallbacks(heartBeatRunnable)
        client?.close()
        client = null
        mClient.leave()
        QNRTC.deinit()
    }

    override fun onAudioRouteChanged(p0: QNAudioDevice?) {
        Log.e("onAudioRouteChanged:", p0.toString())
    }

    /**
     * Offers three choices in a bottom dialog: WEIXIN, WEIXIN_CIRCLE, or a poster page opened in
     * WebViewActivity with type 9 and an empty url.
     */
    private fun share() {
        val viewDialog = View.inflate(this, R.layout.dialog_fenxiao, null)
        var tv_weixin = viewDialog.findViewById<TextView>(R.id.tv_weixin)
        var tv_circle = viewDialog.findViewById<TextView>(R.id.tv_circle)
        var tv_poster = viewDialog.findViewById<TextView>(R.id.tv_poster)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(viewDialog)
        dialog.setContentView(viewDialog)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // The share content is built the same way as in the iv_share handler, including the slogan
        // fallback when desc is empty.
        val web = UMWeb("" + url)
        web.title = shareTitle//标题
        web.setThumb(UMImage(this, "" + icon))  //缩略图
        if (desc.isEmpty())
            web.description = resources.getString(R.string.slogan)
        else
            web.description = desc //描述

        tv_weixin.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener).share()
            dialog.dismiss()
        }

        tv_circle.setOnClickListener {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener).share()
            dialog.dismiss()
        }

        tv_poster.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    WebViewActivity::class.java
                ).putExtra("type", 9).putExtra("url", "")
            )
            dialog.dismiss()
        }
    }

    /**
     * Every callback is empty, so a share's start, result, error or cancel produces no feedback on
     * this screen.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onResult(platform: SHARE_MEDIA?) {

        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {

        }

        override fun onCancel(platform: SHARE_MEDIA?) {

        }
    }
}
