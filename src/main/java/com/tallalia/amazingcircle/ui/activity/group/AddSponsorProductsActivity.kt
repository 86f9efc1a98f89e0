/*
 * Shows a two-column grid of sponsor products, lets the user tick up to five with a quantity each,
 * and returns the picks to the calling screen. On start, when the launching intent has type "2",
 * earlier picks (ids, quantities, images) are restored, then the product list is fetched and rows
 * whose id is already picked are pre-ticked. Ticking a row opens a quantity dialog and records the
 * pick only when it is confirmed. Unticking a row removes the pick. The confirm button sends ids,
 * quantities and images back with result code 101.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.model.bean.MyProductsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.AddSponsorProductsAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_add_sponsor_products.*

import java.util.ArrayList
import java.util.LinkedHashMap

class AddSponsorProductsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Marks which tab is shown: "1" for the normal list, "2" for the sponsor list. The tab
     * handlers below switch only when the other tab is active.
     */
    private var type = "2"
    private var itemId = ArrayList<String>()
    private var nums = ArrayList<String>()
    private var img = ArrayList<String>()
    /**
     * Maps a product id to its quantity. Insertion order is kept, so on confirm the values come
     * out in the same order as the ids in itemId.
     */
    private var numMap = LinkedHashMap<String, String>()

    private var itemList2 = ArrayList<MyProductsBean.DataBean>()
    private val mAdapter2 by lazy {
        AddSponsorProductsAdapter(itemList2,R.layout.item_products2)
    }

    override fun attachLayoutRes()= R.layout.activity_add_sponsor_products

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_sure.setOnClickListener(this)

        rv_sponsor.layoutManager = GridLayoutManager(this,2)
        rv_sponsor.adapter = mAdapter2
        rv_sponsor.itemAnimator = DefaultItemAnimator()
        rv_sponsor.addItemDecoration(GridSpacingItemDecoration(2,0,false))

        mAdapter2.run {
            bindToRecyclerView(rv_sponsor)
            onItemChildClickListener =
                onItemChildClickListener2
            setEmptyView(R.layout.empty_data_gray)
        }
    }

    override fun initData() {}

    override fun start() {
        if(intent.getStringExtra("type") == "2"){
            itemId = intent.getStringArrayListExtra("id")
            nums = intent.getStringArrayListExtra("nums")
            // Rebuilds the id-to-quantity map from the two parallel lists passed in by the caller.
            numMap.clear()
            for (value in itemId){
                // indexOf finds the first match, so a repeated id takes the first quantity: ids
                // [a, b, a] with nums [1, 2, 3] leave a mapped to 1.
                val index = itemId.indexOf(value)
                numMap[value] = nums[index]
            }
            img = intent.getStringArrayListExtra("img")
        }
        doRequest()
    }

    private fun doRequest() {
        RetrofitManager.getService()
            .myProductsList("","","2","0")
            .compose(SchedulerUtils.ioToMain()).retryWhen(RetryWithDelay()).subscribe(Consumer<MyProductsBean> { results ->
                if (results.code == 0) {
                    // A code of 0 is treated as success; any other code shows the server message
                    // instead.
                    loadData(results.data)
                } else {
                    showToast(results.msg)
                }
            }, ErrorConsumer)
    }

    /**
     * Marks each fetched product as selected when its id, as a string, is in itemId (id 12 matches
     * "12"), then appends the products to the adapter's list.
     */
    private fun loadData(data: List<MyProductsBean.DataBean>) {
        for(i in data){
            for(j in itemId){
                if(j == i.id.toString()){
                    i.select = true
                }
            }
        }
        itemList2.addAll(data)
        mAdapter2.notifyDataSetChanged()
    }

    /**
     * Uses the application context, so the shared error handler keeps no reference to this screen.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ApiErrorHelper.handleCommonError(App.getContext(), t)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_sure ->{
                // At least one product must be picked before the screen can return.
                if (itemId.size == 0){
                    showToast("请选择赞助品")
                    return
                }
                // Rebuilds nums from the map so each quantity lines up with its id in itemId.
                nums.clear()
                for(i in numMap.values){
                    nums.add(i)
                }
                setResult(101,Intent()
                    .putExtra("id",itemId)
                    .putExtra("nums",nums)
                    .putExtra("img",img))
                finish()
            }
            R.id.layout_normal -> {
                if(type == "2"){
                    tv_normal.setTextColor(resources.getColor(R.color.purple))
                    tv_normal_in.visibility = View.VISIBLE
                    tv_sponsor.setTextColor(resources.getColor(R.color.ff222222))
                    tv_sponsor_in.visibility = View.GONE
                    rv_normal.visibility = View.VISIBLE
                    rv_sponsor.visibility = View.GONE
                    type = "1"
                }
            }
            R.id.layout_sponsor ->{
                if(type == "1"){
                    tv_sponsor.setTextColor(resources.getColor(R.color.purple))
                    tv_sponsor_in.visibility = View.VISIBLE
                    tv_normal.setTextColor(resources.getColor(R.color.ff222222))
                    tv_normal_in.visibility = View.GONE
                    rv_sponsor.visibility = View.VISIBLE
                    rv_normal.visibility = View.GONE
                    type = "2"
                }
            }
        }
    }

    /**
     * The checkbox has already changed state when this runs, so isChecked tells whether the user
     * just ticked or unticked the row.
     */
    private val onItemChildClickListener2 = BaseQuickAdapter.OnItemChildClickListener{ _, view, position ->
        when(view?.id){
            R.id.iv_select2 -> {
                if (view.findViewById<CheckBox>(R.id.iv_select2).isChecked){
                    // Caps the picks at five. A sixth tick is undone at once and nothing is
                    // recorded.
                    if (itemId.size == 5){
                        view.findViewById<CheckBox>(R.id.iv_select2).isChecked = false
                        showToast("最多只能添加5个")
                    }else{
                        showNum(position,view)
                    }
                }else{
                    // Unticking drops the product's id, quantity and image. List remove deletes
                    // only the first equal entry.
                    itemId.remove(itemList2[position].id.toString())
                    numMap.remove(itemList2[position].id.toString())
                    img.remove(itemList2[position].images)
                }
            }
        }
    }

    //显示设置赞助品数量的弹窗
    private fun showNum(pos: Int,v:View) {
        // Builds a centred quantity dialog for the product at pos. v is the row's view, so its
        // checkbox can be unticked if no quantity is given.
        val contentView = View.inflate(this, R.layout.dialog_set_sponsor_num, null)
        val etNum = contentView.findViewById<TextView>(R.id.et_num)
        val cancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val sure = contentView.findViewById<TextView>(R.id.tv_sure)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(contentView)
        dialog.setContentView(contentView)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.CENTER)//设置显示屏幕位置
        dialog.setCanceledOnTouchOutside(true)
        // Back or an outside touch cancels the dialog, so the tick is undone here and nothing is
        // recorded.
        dialog.setOnCancelListener {
            v.findViewById<CheckBox>(R.id.iv_select2).isChecked = false
        }
        dialog.show()

        cancel.setOnClickListener {
            // dismiss does not fire the cancel listener, so this path unticks the checkbox itself.
            dialog.dismiss()
            v.findViewById<CheckBox>(R.id.iv_select2).isChecked = false
        }
        sure.setOnClickListener {
            val num = etNum.text.toString()
            // Empty input keeps the dialog open. Any other text is stored as the quantity string.
            if(num.isEmpty()){
                showToast("请输入赞助品数量")
            }else{
                dialog.dismiss()
                // The pick is recorded only here, after a quantity is given, keeping itemId,
                // numMap and img in step.
                itemId.add(itemList2[pos].id.toString())
                numMap[itemList2[pos].id.toString()] = num
                img.add(itemList2[pos].images)
            }
        }
    }
}
