/*
 * Runs one chat conversation over a WebSocket, with its history loaded over HTTP. On start it
 * opens the socket with the stored user id and token, schedules a 30-second heartbeat that also
 * reconnects, and registers the contact; a successful reply then triggers the history request that
 * fills itemList. Outgoing text, images and intent letters are each written to the socket as a
 * JSON frame and appended to itemList at once. Incoming frames are kept only when they come from
 * this peer to this user, and frames with another command are rebroadcast inside the app. Picked
 * images are compressed and uploaded before their URLs are sent, while goods chosen in
 * PrepareBuyActivity fill three index-aligned lists that the letter dialog shows and submits.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.EditGoodsImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseSocketBean
import com.tallalia.amazingcircle.mvp.model.bean.ChatBean
import com.tallalia.amazingcircle.mvp.model.bean.CoInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.LetterBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper.handleCommonError
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.socket.JWebSocketClient
import com.tallalia.amazingcircle.socket.JWebSocketListener
import com.tallalia.amazingcircle.ui.adapter.ChatAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_chat.*
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import org.json.JSONObject
import top.zibin.luban.Luban

/**
 * 描述：聊天界面
 */
class ChatActivity : BaseActivity(), View.OnClickListener, JWebSocketListener,
    EditGoodsImagePickerAdapter.OnRecyclerViewItemClickListener,
    EditGoodsImagePickerAdapter.OnImgDeleteClickListener {
    /**
     * Removes the image by object from selImageList but by position from idList and urlList, so
     * all three lists must hold the same goods in the same order; onActivityResult builds
     * selImageList from urlList in order to keep that true.
     */
    override fun onDeleteClick(position: Int) {
        var image = selImageList.get(position)
        selImageList.remove(image)

        idList.removeAt(position)
        urlList.removeAt(position)
        imgAdapter.setImages(selImageList)
    }

    /**
     * Only position -1 is acted on. It sends the current ids, image URLs and anchorId to
     * PrepareBuyActivity under request code 100, and the chosen goods come back through
     * onActivityResult with result code 101.
     */
    override fun onItemClick(view: View, position: Int) {
        when(position){
            -1->{
                val intent=Intent(this,PrepareBuyActivity::class.java)
                intent.putExtra("id",idList)
                intent.putExtra("img",urlList)
               intent.putExtra("anchorId",anchorId)
                startActivityForResult(intent,100)
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_chat
    //社群账号
    private var chatUser by Preference("chat_user","")
    /**
     * chatToken is sent as the token query parameter of the socket URL and gates reconnectWs.
     * chatUser, stored above under chat_user, must parse as an Int, because every outgoing frame
     * and the incoming filter call toInt() on it.
     */
    private var chatToken by Preference("chat_token","")
    /**
     * Own avatar, handed to ChatAdapter as its last argument when mAdapter is first built.
     */
    private var avatarMe by Preference("avatar","")

    /**
     * Creates mDisposable here, and onActivityResult dereferences it with !!. Reading
     * recyclerView.adapter is also the first access to the lazy mAdapter.
     */
    override fun initView() {
        initImagePicker()
        mDisposable = CompositeDisposable()
        iv_finish.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        layout_image.setOnClickListener(this)
        layout_camera.setOnClickListener(this)
        layout_act.setOnClickListener(this)
        layout_letter.setOnClickListener(this)
        // Only the IME send action is handled. Blank or whitespace-only input is dropped without
        // sending, but the action still returns true, so the keyboard's default handling never
        // runs for send.
        et_content.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val key = et_content.text.toString().trim()
                if (!TextUtils.isEmpty(key)) {
                    // Keeps the last trimmed text that was sent; nothing else in this class reads
                    // it.
                    condition = key
                    sendMessage(condition)
                    et_content.setText("")
                }
                true
            } else
                false
        }
        // stackFromEnd anchors the newest messages at the bottom, so a short history sits above
        // the input bar instead of at the top.
        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = true
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter=mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
    }

    /**
     * Null until connectSocket runs and again after onDestroy; the heartbeat treats null as a
     * reason to reconnect from scratch.
     */
    private var client: JWebSocketClient? = null
    /**
     * Peer id from the "id" extra. It is sent with every request and frame, and it is the sender
     * that incoming frames must match.
     */
    private var dstid = 0
    /**
     * Read from the "bunkId" extra; a value of 0 hides the letter option and is otherwise passed
     * to both letter requests.
     */
    var bunkId=0
    /**
     * Starts as the screen title. The letter flow overwrites it with the company name, which is
     * then shown in the letter dialog but not in the title.
     */
    private var name=""
    private var condition = ""
    private var mDisposable: CompositeDisposable? = null
    /**
     * Never changed in this class, so every history request asks for page 0.
     */
    private var page = 0
    /**
     * Mutated in place (clear, addAll, add) and never reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    private var itemList = arrayListOf<ChatBean.DataBean.Chat>()
    /**
     * Built on first access, which reads the "avatar" extra for the peer and passes chatUser and
     * avatarMe for this user.
     */
    private val mAdapter: ChatAdapter by lazy {
        val avatar=intent.getStringExtra("avatar")
        ChatAdapter(itemList, R.layout.item_chat,chatUser,avatar,avatarMe)
    }

    /**
     * Copies the intent extras into fields and wires the image adapter's item and delete
     * callbacks; getting imgAdapter here is what creates it.
     */
    override fun initData() {
        name=intent.getStringExtra("name")
        bunkId=intent.getIntExtra("bunkId",0)
        anchorId=intent.getIntExtra("anchorId",0)
        tv_name.text=name
        imgAdapter.setOnItemClickListener(this)
        imgAdapter.setOnDeleteClickListener(this)

    }

    /**
     * connectBlocking inside connectSocket waits for the handshake on the calling thread before
     * the heartbeat is scheduled. dstid is read only after that, which works because the socket
     * URL does not use it.
     */
    override fun start() {
        connectSocket()
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
        dstid= intent.getIntExtra("id",0)
        addFriend()
    }
    /**
     * Registers dstid as a contact of chatUser. Only a code 0 reply goes on to load history, so
     * without it the list stays empty.
     */
    private fun addFriend() {
        OkGo.post<String>("https://im.example/contact/addfriend")
            .converter(StringConvert())
            .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .params("dstid",  "$dstid")
            .params("userid",  chatUser)
            .adapt(ObservableResponse())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onComplete() {
                    Logger.e("onComplete}")

                }
                override fun onSubscribe(d: Disposable) {
                }
                // Reply handling used by every request here: code 0 is success, code 1 goes to
                // handleCommonError with an empty ApiException, any other code shows bean.msg, and
                // a JSON parse failure is also passed to handleCommonError.
                override fun onNext(stringResponse: Response<String>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())
                    try {
                        val bean = Gson().fromJson(stringResponse.body(), ChatBean::class.java)
                        if (bean != null && bean.code == 0) {
                            doRequest()
                        } else if (bean != null && bean.code == 1) {
                            handleCommonError(App.context, ApiException(""))
                        }  else {
                            showToast(bean.msg)
                        }
                    } catch (e: Exception) {
                        handleCommonError(App.context, e)

                    }
                }
                override fun onError(e: Throwable) {
                    Log.e("ChatList", e.toString())
                }
            })
    }
/**
 * Fetches the history for this peer with cate 1 and the current page, then hands the list to
 * loadData.
 */
private fun doRequest(){
    OkGo.post<String>("https://im.example/message/readmessage")
        .converter(StringConvert())
        .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
        .params("userid",  chatUser)
        .params("cate",  1)
        .params("dstid",  "$dstid")
        .params("page",  "$page")
        .adapt(ObservableResponse())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe {
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<Response<String>> {
            override fun onComplete() {
                Logger.e("onComplete}")
            }
            override fun onSubscribe(d: Disposable) {
            }
            override fun onNext(stringResponse: Response<String>) {
                Logger.e("处理数据 ,onNext" + stringResponse.body())
                try {
                    val bean = Gson().fromJson(stringResponse.body(), ChatBean::class.java)
                    if (bean != null && bean.code == 0) {
                        // The server nickname replaces the title only when it is non-empty;
                        // otherwise the "name" extra stays.
                        val name=bean.data.nickname
                        if (name!=null&&name.length>0){
                            tv_name.text=bean.data.nickname
                        }
                        loadData(bean.data.data)
                    } else if (bean != null && bean.code == 1) {
                        handleCommonError(App.context, ApiException(""))
                    }  else {
                        showToast(bean.msg)
                    }
                } catch (e: Exception) {
                    handleCommonError(App.context, e)

                }
            }
            override fun onError(e: Throwable) {
                Log.e("ChatList", e.toString())
            }
        })
}

    /**
     * Collections.reverse mutates the list passed in, so the server order is flipped before the
     * copy. For example, [c, b, a] is stored as [a, b, c], which puts the last element at the
     * bottom of the stacked list.
     */
    private fun loadData(data:List<ChatBean.DataBean.Chat>){
        Collections.reverse(data)
        itemList.clear()
        itemList.addAll(data)
        // Scrolls to the last index, size - 1; with two items that is position 1.
        recyclerView.smoothScrollToPosition(itemList.size - 1)
        mAdapter.notifyDataSetChanged()
    }
    /**
     * Builds the URL from chatUrl plus id, token and cate=1, then blocks the calling thread until
     * the connection opens or fails. An interrupt is only printed, and client stays assigned
     * either way.
     */
    private fun connectSocket() {
        val uri = URI.create("${JWebSocketClient.chatUrl}?id=$chatUser&token=$chatToken&cate=1")
        client = JWebSocketClient(uri, this)
        try {
            client!!.connectBlocking()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
  /**
   * Leaves the group and closes the screen after the server answers code 0, or when the request
   * fails; on any other answer the screen stays open.
   */
  private fun  disOnline(){
      OkGo.post<String>("https://im.example/contact/leavegroup")
          .converter(StringConvert())
          .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
          .params("userid",  chatUser)
          .params("dstid",  "$dstid")
          .adapt(ObservableResponse())
          .subscribeOn(Schedulers.io())
          .doOnSubscribe {
          }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : Observer<Response<String>> {
              override fun onComplete() {
                  Logger.e("onComplete}")

              }
              override fun onSubscribe(d: Disposable) {
              }
              override fun onNext(stringResponse: Response<String>) {
                  Logger.e("处理数据 ,onNext" + stringResponse.body())
                  try {
                      val bean = Gson().fromJson(stringResponse.body(), BaseSocketBean::class.java)
                      if (bean != null && bean.code == 0) {
                          // Result code 1 is set only when the leave is confirmed with code 0; the
                          // failure path below finishes with no result set.
                          setResult(1)
                          finish()
                      } else if (bean != null && bean.code == 1) {
                          handleCommonError(App.context, ApiException(""))
                      }  else {
                          showToast(bean.msg)
                      }
                  } catch (e: Exception) {
                      handleCommonError(App.context, e)

                  }
              }
              override fun onError(e: Throwable) {
                  Log.e("ChatList", e.toString())
                  // A network failure still closes the screen, so the user is not trapped when the
                  // leave request cannot reach the server.
                  finish()
              }
          })

    }
    /**
     * super is not called, so back never closes the screen directly; closing waits for disOnline's
     * reply, and a code other than 0 keeps the user here.
     */
    override fun onBackPressed() {
        disOnline()
    }
    override fun onDestroy() {
        // The heartbeat is removed before the client is nulled. Otherwise a pending run would find
        // client null and call connectSocket, opening a new socket after the screen is gone.
        mHandler.removeCallbacks(heartBeatRunnable)
        if (client != null) {
            client!!.close()
            client = null
        }
        mDisposable?.clear()
        super.onDestroy()
    }

    /**
     * 30000 ms, so one heartbeat or reconnect attempt every 30 seconds.
     */
    private val HEART_BEAT_RATE: Long = 30000 //每隔30秒进行一次对长连接的心跳检测
    /**
     * Created during construction, so it posts to the main thread's looper; every heartbeat run,
     * including a blocking connectSocket, therefore runs on the main thread.
     */
    private val mHandler = Handler()
    /**
     * Handles three cases on each tick: null client reconnects from scratch, a closed client is
     * reconnected on a worker thread, and an open one gets a heartbeat frame with media 11 and
     * empty content.
     */
    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            if (client != null) {
                if (client!!.isClosed) {
                    Log.e("JWebSocketClient2", "socket连接关闭")
                    // reconnectWs removes this runnable's callbacks, but that happens before the
                    // repost at the end of run, so the 30-second loop keeps going.
                    reconnectWs()
                } else {
                    Log.e("JWebSocketClient2", "socket已连接")
                    val bean = ChatBean.DataBean.Chat()
                    // Uses the same frame layout as the send methods: cmd 10 with this user as
                    // both id and userid, and dstid as the target.
                    bean.id = chatUser.toInt()
                    bean.userid = chatUser.toInt()
                    bean.cmd = 10
                    bean.dstid = dstid
                    bean.media = 11
                    bean.content = ""
                    bean.cate = 1
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    val date = System.currentTimeMillis()

                    // The pattern yields date and time separated by a space. The space becomes "T"
                    // and a fixed "+08:00" is appended, so the offset is literal text and does not
                    // come from the device's time zone.
                    bean.createat = sdf.format(date).replace(" ", "T") + "+08:00"
                    client!!.send(Gson().toJson(bean))
                }
            } else {
                //如果client已为空，重新初始化连接
                Log.e("JWebSocketClient2", "client已为空，重新初始化websocket")
                connectSocket()

            }
            // Reposting at the end of every branch is what keeps the heartbeat periodic; a single
            // postDelayed would fire only once.
            mHandler.postDelayed(this, HEART_BEAT_RATE.toLong())
        }
    }

    /**
     * Dispatches the header and option-panel clicks. Both the finish icon and back leave through
     * disOnline.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_finish->
            {
                disOnline()
            }
            R.id.iv_more ->{
                if (isShow){
                    layout_options.visibility= View.GONE
                    isShow=false
                }else{
                    layout_options.visibility= View.VISIBLE
                    isShow=true
                  // The letter option is hidden whenever bunkId or anchorId is 0, and nothing here
                  // ever makes it visible again.
                  if (bunkId==0||anchorId==0){
                      layout_letter.visibility= View.GONE
                  }
                }
            }
            R.id.layout_image ->{
                // Resets the picker limit to maxImgCount before each launch; request code 100
                // leads into the picker branch of onActivityResult.
                ImagePicker.getInstance().setSelectLimit(maxImgCount)
                val intent = Intent(this, ImageGridActivity::class.java)
                startActivityForResult(intent, 100)
            }
            R.id.layout_camera ->{
                val rxPermissions = RxPermissions(this)
                // RxPermissions emits true only when all three permissions are granted; the "TAKE"
                // extra asks the picker to open the camera directly.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe({ granted ->
                        if (granted) {
                            ImagePicker.getInstance().setSelectLimit(maxImgCount)
                            val intent = Intent(this, ImageGridActivity::class.java)
                            intent.putExtra("TAKE", true) // 是否是直接打开相机
                            startActivityForResult(intent, 100)
                        } else {
                            showToast("暂未授权")
                        }
                    }, { t -> Logger.e("onError :", t.toString()) }, {
                    })
            }
            R.id.layout_letter ->{
                // A cached isSub of 2 short-circuits without a request. Otherwise the server's
                // defaults are fetched, and its issub has the final say before the dialog opens.
                if(isSub!=2){
                    RetrofitManager.getService().getLetterDefault(bunkId)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({ t: CoInfoBean ->
                            if (t.code==0){
                                // The company name replaces name so the dialog title shows it,
                                // while contactName and mobile are kept for commitLetter.
                                name=t.data.company
                                contactName=t.data.username
                                mobile=t.data.mobile

                                isSub=t.data.issub
                                if (isSub!=2){
                                    showLetter()
                                }else{
                                    showToast("您已提交过意向书")
                                }

                            }else{
                                showToast(t.msg)
                            }
                        }, { t: Throwable ->
                            handleCommonError(App.context, t)

                        })
                }else{
                    showToast("您已提交过意向书")
                }
            }
        }
    }
    private var isShow=false //是否显示"更多操作"选项
    /**
     * A value of 2 blocks opening the letter dialog. A successful submit sets it to 1 locally, so
     * the next click fetches again and the server value decides.
     */
    internal var isSub=0 //是否提交过意向书
    internal var contactName=""   //联系人姓名
    internal var mobile=""//联系电话
    /**
     * Builds the letter dialog around imgAdapter, the same adapter and lists that onItemClick and
     * onDeleteClick change, so edits made while the dialog is open show up in its grid.
     */
    private fun  showLetter(){
        val view=  View.inflate(this, R.layout.dialog_letter, null)
        val ivClose=view.findViewById<ImageView>(R.id.iv_close)
        val tvName=view.findViewById<TextView>(R.id.tv_name)
        val tvSend=view.findViewById<TextView>(R.id.tv_send)
        var etInstruction=view.findViewById<EditText>(R.id.et_instruction)
        var etPrice=view.findViewById<EditText>(R.id.et_price)

        val rvGoods=view.findViewById<RecyclerView>(R.id.rv_goods)
        tvName.text="意向客户名称：$name"
        // Five columns, matching maxImgCount, so a full selection fits in one row.
        rvGoods.layoutManager = GridLayoutManager(this, 5)
        rvGoods.itemAnimator = DefaultItemAnimator()
        rvGoods.setHasFixedSize(true)
        rvGoods.adapter = imgAdapter
        val dialog=Dialog(this, R.style.ActionSheetDialogStyle)
        //将布局设置给Dialog
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)

        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()


        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        /**
         *提交意向书
         */
        tvSend.setOnClickListener {
             // The instruction text is required; price may be empty and is sent as typed.
             val instruction=etInstruction.text.toString()//意向说明
             val price=etPrice.text.toString()
            if (instruction.isEmpty()){
                showToast("请填写意向说明")
                return@setOnClickListener
            }
            // Joins ids with commas and no trailing separator; for example, ["7", "9", "12"]
            // becomes "7,9,12", and an empty list leaves "".
            var ids=""
            if (idList.size>0){

                for (i in  0 until idList.size){
                    if (i==0){
                        ids=idList[i]

                    }else{
                        ids+=","+idList[i]

                    }
                }

            }


            // Submits the letter with bunkId as a string. RetryWithDelay decides on
            // re-subscription after errors, and the dialog closes only on code 0.
            RetrofitManager.getService().commitLetter(instruction,contactName,mobile,ids,price,
                bunkId.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({ t: BaseBean ->
                    if (t.code==0){
                        // Only after the server accepts the letter is it also sent to the peer as
                        // a chat frame through sendLetter.
                        isSub = 1
                        dialog.dismiss()
                        sendLetter(instruction,price)
                    }else{
                        showToast(t.msg)
                    }
                }, { t: Throwable ->
                    handleCommonError(App.context, t)

                })
        }

    }

    /**
     * Lazy, so maxImgCount and selImageList, which are declared further down, are already set when
     * the adapter is first built in initData.
     */
    private val imgAdapter: EditGoodsImagePickerAdapter by lazy {
        EditGoodsImagePickerAdapter(this, selImageList, maxImgCount,
            R.layout.item_goods_pic, 1)
    }

    /**
     * Sets the ImagePicker instance to multi-select without cropping, limited to maxImgCount
     * images. The focus and output sizes are fixed pixel values.
     */
    private fun initImagePicker() {
        /**
         * 初始化图片
         */
        val imagePicker = ImagePicker.getInstance()
        imagePicker!!.setImageLoader(GlideImageLoader())
        imagePicker!!.setShowCamera(true)
        imagePicker!!.isCrop = false           // 是否裁剪
        imagePicker!!.isSaveRectangle = true       // 是否按矩形区域保存
        imagePicker!!.isMultiMode = true
        val selectLimit = maxImgCount
        imagePicker!!.selectLimit = selectLimit
        imagePicker!!.style = CropImageView.Style.RECTANGLE
        imagePicker!!.focusWidth = 1140
        imagePicker!!.focusHeight = 800
        imagePicker!!.outPutX = 1000
        imagePicker!!.outPutY = 1000
    }
    /**
     * The single limit used by the picker setup, each picker launch and imgAdapter.
     */
    private val maxImgCount = 5
    /**
     * Paths of the last picked images, passed to Luban for compression.
     */
    internal var files = ArrayList<File>()
    private var images = ArrayList<ImageItem>()
    /**
     * Display items for the chosen goods, kept index-aligned with idList and urlList.
     */
    private var selImageList = ArrayList<ImageItem>() //当前选择的所有图片集合

    /**
     * Goods ids and their image URLs as returned by PrepareBuyActivity; they are joined for
     * commitLetter and sendLetter.
     */
    internal var idList= arrayListOf<String>()
    internal var urlList= arrayListOf<String>()


    /**
     * Both branches need request code 100 and non-null data. The result code chooses the path: the
     * picker's RESULT_CODE_ITEMS sends images, while 101 replaces the goods selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // The picker returns its selection as a serializable list under
                // "extra_result_items".
                images =
                        data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                files.clear()
                for (i in images) {
                    files.add(File(i.path))
                    Logger.e("图片地址::"+i.path)
                }
                //压缩
                mDisposable!!.add(
                    Flowable.just(files)
                        .observeOn(Schedulers.io())
                        .map {
                            // Compression runs on the io scheduler and writes into
                            // FileUtil.getPath(); the subscription is held in mDisposable, so
                            // onDestroy clears it.
                            return@map Luban.with(this@ChatActivity)
                                .setTargetDir(FileUtil.getPath())
                                .load(it)
                                .get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(
                            Consumer{
                                // Errors are only printed and then replaced by an empty stream, so
                                // a failed compression sends nothing and the user is not told.
                                it.printStackTrace()
                                Logger.e("压缩异常:"+Unit)
                            }
                        )
                        .onErrorResumeNext(Flowable.empty())
                        .subscribe {
                            // Each compressed file gets its own OSSUtil upload, and its success
                            // URL is sent as an image frame.
                            files.clear()
                            for(file:File in it!!){
                                val oss=OSSUtil()
                                oss.uploadOSS(this@ChatActivity, file.absolutePath)
                                oss.setOnUploadSuccessListener { url -> sendImg(url) }
                            }
                        })
            }
        }else if (resultCode ==101){
            if (data != null && requestCode == 100) {
                idList.clear()
                urlList.clear()
               // The old lists are cleared and then replaced by the returned ones, so idList and
               // urlList afterwards refer to the new instances.
               idList=data.getSerializableExtra("id") as ArrayList<String>
                urlList=data.getSerializableExtra("img") as ArrayList<String>

               // Rebuilds selImageList from urlList in the same order, which keeps index i
               // pointing at the same goods in all three lists.
               selImageList.clear()
               for (j in urlList){
                       var item=ImageItem()
                       item.path=j
                       selImageList.add(item)
               }

               imgAdapter.setImages(selImageList)
            }
        }
    }
/**
 * Posts the local file under the "file" parameter; on code 0 the reply's data is treated as the
 * image URL and sent through uploadSuccess.
 */
private fun upload(url: String) {
    OkGo.post<String>("https://im.example/attach/upload")
        .converter(StringConvert())
        .headers("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
        .params("file", File(url))
        .adapt(ObservableResponse())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe {
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<Response<String>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(stringResponse: Response<String>) {
                Logger.e("处理数据 ,onNext" + stringResponse.body())
                try {
                    val bean = Gson().fromJson(stringResponse.body(), BaseSocketBean::class.java)
                    if (bean != null && bean.code == 0) {
                        // Unlike the other requests, a parse failure here is only printed and not
                        // passed to handleCommonError.
                        uploadSuccess(bean.data)
                    } else if (bean != null && bean.code == 1) {
                        handleCommonError(App.context, ApiException(""))
                    } else {
                        showToast(bean.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onError(e: Throwable) {
                showToast("网络似乎出了点问题~")
                Log.e("处理数据 ,onError", e.toString())
            }
        })
}
    private fun uploadSuccess(url:String){
        sendImg(url)
    }
    /**
     * 发送消息
     */
    private fun sendMessage(msg:String) {
        // A null or closed client only shows a toast, and the text is neither queued nor echoed.
        // The toast goes through runOnUiThread, which runs at once when the caller is already on
        // the main thread.
        if (client != null) {
            if (client!!.isClosed) {
                runOnUiThread {
                    showToast("连接已断开")
                }
            } else {
                // Text frames use media 1; sendImg differs only by media 4 with a URL as content,
                // and sendLetter by media 20 with JSON content.
                val bean=ChatBean.DataBean.Chat()
                bean.id=chatUser.toInt()
                bean.userid=chatUser.toInt()
                bean.cmd=10
                bean.dstid=dstid
                bean.media=1
                bean.content=msg
                bean.cate=1
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val date = System.currentTimeMillis()

                bean.createat=sdf.format(date).replace(" ","T")+"+08:00"
                client!!.send(Gson().toJson(bean))

                // The message is echoed locally as soon as send returns; no server acknowledgement
                // is awaited.
                runOnUiThread{
                    itemList.add(bean)
                    recyclerView.smoothScrollToPosition(itemList.size - 1)
                    mAdapter.notifyDataSetChanged()
                }
            }
        } else {
            runOnUiThread {
                showToast("连接已断开")
            }
        }
    }
    /**
     * 发送图片
     */
    internal  fun sendImg(msg:String) {
        // Called from the OSS success listener and from uploadSuccess. runOnUiThread lets callers
        // on other threads touch itemList and the RecyclerView safely.
        if (client != null) {
            if (client!!.isClosed) {
                runOnUiThread {
                    showToast("连接已断开")
                }
            } else {
                val bean=ChatBean.DataBean.Chat()

                bean.id=chatUser.toInt()
                bean.userid=chatUser.toInt()
                bean.cmd=10
                bean.dstid=dstid
                bean.media=4
                bean.content=msg
                bean.cate=1
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val date = System.currentTimeMillis()

                bean.createat=sdf.format(date).replace(" ","T")+"+08:00"
                client!!.send(Gson().toJson(bean))
                runOnUiThread{
                    itemList.add(bean)
                    recyclerView.smoothScrollToPosition(itemList.size - 1)
                    mAdapter.notifyDataSetChanged()
                }
            }
        } else {
            runOnUiThread {
                showToast("连接已断开")
            }
        }
    }
    /**
     * 发送意向书
     */
    internal  fun sendLetter(msg:String,p:String) {
        if (client != null) {
            if (client!!.isClosed) {
                runOnUiThread {
                    showToast("连接已断开")
                }
            } else {
                // Joins urlList the same way as ids in showLetter; for example, ["a.jpg", "b.jpg"]
                // becomes "a.jpg,b.jpg".
                var urls=""
                if (urlList.size>0){

                    for (i in  0 until urlList.size){
                        if (i==0){
                            urls=urlList[i]
                        }else{
                            urls+=","+urlList[i]

                        }
                    }

                }
                val letterBean=LetterBean()
                letterBean.msg=msg
                letterBean.price=p
                letterBean.urls=urls
                val bean=ChatBean.DataBean.Chat()
                bean.id=chatUser.toInt()
                bean.userid=chatUser.toInt()
                bean.cmd=10
                bean.dstid=dstid
                bean.media=20
                bean.cate=1
                bean.content=""
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val date = System.currentTimeMillis()

                bean.createat=sdf.format(date).replace(" ","T")+"+08:00"
                // The LetterBean is serialized as JSON into content, so the letter frame carries
                // JSON nested inside JSON.
                bean.content=Gson().toJson(letterBean)

                client!!.send(Gson().toJson(bean))
                runOnUiThread{
                    itemList.add(bean)
                    recyclerView.smoothScrollToPosition(itemList.size - 1)
                    mAdapter.notifyDataSetChanged()

                }


            }
        } else {
            runOnUiThread {
                showToast("连接已断开")
            }
        }
    }
    /**
     * 描述：消息监听
     */
    override fun onMessageResponse(msg: String?) {
        Log.e("JWebSocketClient2",msg)
        try {
            // media, userid and cmd are read before cmd is checked, so a frame missing any of them
            // throws a JSONException and is dropped by the catch below.
            val json=JSONObject(msg)
            val media=json.getInt("media")
            val from=json.getInt("userid")
             val cmd=json.getInt("cmd")
            if (cmd==10){
                val dst=json.getInt("dstid")
                if (media==1||media==4||media==20) {
                    val content=json.getString("content")
                    // Keeps only frames from this peer addressed to this user. This also skips the
                    // server's copy of frames this user sent, which were already echoed locally.
                    if (from==dstid && dst==chatUser.toInt()){
                        val bean=ChatBean.DataBean.Chat()
                        bean.id=from
                        bean.userid=from
                        bean.cmd=10
                        bean.dstid=dst
                        bean.media=media
                        bean.content=content
                        // Incoming frames are added without a createat value, unlike the locally
                        // sent ones.
                        runOnUiThread{
                            itemList.add(bean)
                            recyclerView.smoothScrollToPosition(itemList.size - 1)
                            mAdapter.notifyDataSetChanged()

                        }
                    }
                }

            }

            else if (cmd==11){
                // A cmd 11 frame is not shown here. Instead it is broadcast with action
                // "socketData", cate "3" and the sender id, for receivers elsewhere in the app.
                val content=json.getString("content")
                val memo=json.getString("memo")
                val name=json.getString("name")
                //发送广播
                val intent= Intent("socketData")
                // setPackage limits the broadcast to this app's own receivers.
                intent.setPackage(packageName)
                intent.putExtra("cate","3")
                intent.putExtra("cmd",11)
                intent.putExtra("content",content)
                intent.putExtra("media",media)
                intent.putExtra("memo",memo)
                intent.putExtra("name",name)
                intent.putExtra("userid",from)
                sendBroadcast(intent)
            }

        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only logs the status code; reconnection is driven by the heartbeat.
     */
    override fun onServiceStatusConnectChanged(statusCode: Int) {
        Log.e("JWebSocketClient2",statusCode.toString())
    }

    /**
     * 开启重连
     */
    private fun reconnectWs() {
        // Runs the blocking reconnect on a new thread so the main looper is not held. The
        // removeCallbacks here drops only a pending heartbeat, not the one currently running.
        mHandler.removeCallbacks(heartBeatRunnable)
        Thread {
            try {
                Log.e("JWebSocketClient2",chatToken)
                if (!TextUtils.isEmpty(chatToken)) {
                    // An empty token skips the attempt, leaving the client closed until a later
                    // heartbeat tries again.
                    client!!.reconnectBlocking()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
    }
    /**
     * From the "anchorId" extra. It is passed to PrepareBuyActivity, and a value of 0 hides the
     * letter option.
     */
    private var anchorId=0
}
