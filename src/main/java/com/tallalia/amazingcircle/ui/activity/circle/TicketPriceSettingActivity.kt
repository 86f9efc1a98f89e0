/*
 * Lets the user edit a list of ticket types, each with tname, price and gmprice, and returns the
 * list to the caller as JSON. start() fills the list from the "ticketList" extra, or adds one
 * blank row when that extra is missing or empty. The footer's add row appends more blank rows.
 * Confirming checks the names, fills in empty prices, derives the isfree flag and finishes with
 * result code 7 carrying both values.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.TicketPriceSettingBean
import com.tallalia.amazingcircle.ui.adapter.TicketPriceSettingAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import org.jetbrains.anko.find

class TicketPriceSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Given to the adapter when it is created; each addition here is followed by a
     * notifyDataSetChanged call so the rows refresh.
     */
    private val list: ArrayList<TicketPriceSettingBean> = ArrayList()
    /**
     * Sum of price plus gmprice over all rows, built only on confirm; zero means every ticket
     * costs nothing.
     */
    private var total: Double = 0.0
    /**
     * 1 when total is zero, otherwise 0; sent back as the isfree extra.
     */
    private var isfree = 1
    private val mAdapter: TicketPriceSettingAdapter by lazy { TicketPriceSettingAdapter(list, R.layout.item_ticket) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_price_setting
    }


    override fun initData() {

        find<ImageView>(R.id.iv_finish).setOnClickListener(this)
        find<TextView>(R.id.tv_comfirm).setOnClickListener(this)

    }

    override fun initView() {
        // Footer holding the add row; it is attached to the adapter before the adapter is set on
        // the RecyclerView.
        var view = View.inflate(this, R.layout.item_footer_ticket, null)
        mAdapter.addFooterView(view)
        val rV: RecyclerView = find(R.id.recyclerView)
        rV.layoutManager = LinearLayoutManager(this)
        rV.itemAnimator = DefaultItemAnimator()
        rV.setHasFixedSize(true)
        rV.adapter = mAdapter

        val rlAdd: RelativeLayout = view.findViewById(R.id.rl_add)
        // Each tap appends one row with empty strings, so its fields start blank rather than null.
        rlAdd.setOnClickListener {
            val mBean = TicketPriceSettingBean()
            mBean.tname = ""
            mBean.price = ""
            mBean.gmprice = ""
            list.add(mBean)
            mAdapter.notifyDataSetChanged()
        }


    }

    override fun start() {
        // A missing extra is treated like an empty string, which leads to a single blank row.
        val json = intent.getStringExtra("ticketList") ?: ""
        Logger.e("数据打印: $json")
        if (json.isEmpty()) {
            val mBean = TicketPriceSettingBean()
            mBean.tname = ""
            mBean.price = ""
            mBean.gmprice = ""
            list.add(mBean)
            mAdapter.notifyDataSetChanged()
        } else {
            // The extra is parsed as a JSON array, and each element becomes one
            // TicketPriceSettingBean in order.
            val parser = JsonParser()
            val element = parser.parse(json)
            val jsonArray = element.asJsonArray
            jsonArray.forEach {
                val mBean = Gson().fromJson(it, TicketPriceSettingBean::class.java)
                list.add(mBean)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_comfirm -> {
                Logger.e("数据打印: ${Gson().toJson(list)}")
                // Names are checked before any price is changed, so an empty name leaves every row
                // as it was; a toast is shown and the screen stays open.
                list.forEach {
                    if (it.tname.isEmpty()) {
                        showToast("请先填写票种名称")
                        return
                    }
                }
                // Empty prices default to 0; an empty gmprice falls back to the price
                list.forEach {
                    if (it.price.isEmpty()) {
                        it.price = "0"
                    }
                    if (it.gmprice.isEmpty()) {
                        it.gmprice = it.price
                    }
                    // Example: price "20" with an empty gmprice becomes gmprice "20" and adds 40;
                    // a row with both prices empty becomes "0" and "0" and adds 0.
                    total += (it.price.toDouble() + it.gmprice.toDouble())
                }
                // Example: total 0.0 gives isfree 1, while total 40.0 gives 0.
                isfree = if (total == 0.0) 1 else 0;
                val intent = Intent().putExtra("ticketList", Gson().toJson(list)).putExtra("isfree",isfree)
                // Result code 7, with the list serialised again so it includes the filled-in
                // prices.
                setResult(7, intent)
                finish()
            }
            R.id.iv_finish -> {
                finish()

            }
        }

    }
}
