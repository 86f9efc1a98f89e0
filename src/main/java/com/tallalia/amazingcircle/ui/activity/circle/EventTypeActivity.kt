/*
 * Shows a group's event types as selectable tags and returns the chosen ones to the caller. start
 * reads groupId from the intent and asks EventTypePresenter for the types, passing 2 as the second
 * argument. loadEventType rebuilds the tags from the result. Adding a type through the button ends
 * in loadMessage, which clears the input and fetches the list again. Confirming joins the selected
 * types' glid and name values into comma-separated strings and returns them with result code 9.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.EventTypeContract
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean
import com.tallalia.amazingcircle.mvp.presenter.EventTypePresenter
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class EventTypeActivity : BaseActivity(), EventTypeContract.View, View.OnClickListener {

    override fun attachLayoutRes(): Int {

        return R.layout.activity_type_event

    }
    /**
     * Created on first use; initData attaches this activity as its view, so loadEventType,
     * loadMessage and showError are delivered here.
     */
    private val mPresenter by lazy { EventTypePresenter() }

    override fun initData() {
        mPresenter.attachView(this) ;
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this);

        findViewById<Button>(R.id.button).setOnClickListener(this);

        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this);

    }
    /**
     * Falls back to 0 when the starting intent has no groupId extra, and the same id is used both
     * for loading and for adding types.
     */
    private var groupId = 0 ;  // 小组id

    /**
     * Tag labels, kept parallel to evnetTypeList so that index i in both refers to the same type.
     */
    private  val list: ArrayList<String> = arrayListOf<String>()

    /**
     * Holds the beans behind the tags, so a selected tag position can be mapped back to its glid.
     */
    private  val evnetTypeList: ArrayList<EventTypeBean.DataBean> = arrayListOf<EventTypeBean.DataBean>()


    override fun start() {


        groupId = intent.getIntExtra("groupId", 0)

        mPresenter.getEventType(groupId, 2)
    }

    override fun loadEventType(list: List<EventTypeBean.DataBean>) {

        // Both lists are cleared first, so a reload after adding a type replaces the tags instead
        // of appending duplicates.
        this.list.clear();

        evnetTypeList.clear();

        evnetTypeList.addAll(list);

        for (it in list) {

            this.list.add(it.name)

        }
        val mAdapter = object : TagAdapter<String>(this.list){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Each tag is inflated with the flow layout as parent only for layout params and
                // is not attached, because the layout adds the returned view itself.
                val tv= LayoutInflater.from(this@EventTypeActivity).inflate(R.layout.tag_event_type,
                        findViewById<TagFlowLayout>(R.id.flowlayout), false) as TextView
                tv.text = t

                return tv
            }

        }
        val mFlowlayout= findViewById<TagFlowLayout>(R.id.flowlayout)
        mFlowlayout.adapter = mAdapter;


    }

    override fun loadMessage(msg: String) {

        findViewById<EditText>(R.id.et_type).setText("");

        showToast(msg);

        mPresenter.getEventType(groupId, 2)

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {

        showToast(errorMsg)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回上一级
            R.id.iv_finish -> {
                finish();
            }
            R.id.button->{

                var text = findViewById<EditText>(R.id.et_type).text;

                // An empty input only shows a prompt and sends no request.
                if (text.isEmpty()){

                    showToast("请输入你要添加的类别")

                    return;
                }

                mPresenter.setGroupLabels(groupId, 2, findViewById<EditText>(R.id.et_type).text.toString());

            }
            //确认选中的类别
            R.id.tv_comfirm->{

                //最后打印的id
                var eventTypeId:String = ""

                var eventTypeName:String = ""

                // selectedList holds tag positions, which index evnetTypeList directly.
                val selectedList = findViewById<TagFlowLayout>(R.id.flowlayout).selectedList

                Logger.e("选中数量:: " + findViewById<TagFlowLayout>(R.id.flowlayout).selectedList.size)

                // A comma goes after every item except the last. For example, selected types with
                // glid 5 and 9 and names A and B give "5,9" and "A,B". With nothing selected, both
                // strings stay empty and are still returned.
                selectedList.forEachIndexed { index, s ->
                    if (index == selectedList.size - 1)
                    {
                        //此时拼接上，后面就不拼接了
                        eventTypeId += evnetTypeList[s].glid.toString();

                        eventTypeName += evnetTypeList[s].name

                    }else {
                        //此时不是最后一个就必须拼接分割
                        eventTypeId += evnetTypeList[s].glid.toString() + ","

                        eventTypeName += evnetTypeList[s].name + ","

                    }

                }
                // The caller receives result code 9 with the extras eventTypeId and eventTypeName.
                setResult(9,Intent().putExtra("eventTypeId",eventTypeId).putExtra("eventTypeName",eventTypeName));

                finish();


                Logger.e("选中的信息打印:; "+eventTypeId+"...."+eventTypeName);


            }
        }
    }
}
