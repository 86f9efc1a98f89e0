/*
 * Shows one letter-partner record that arrives in the intent under "data". The header shows its
 * avatar, company, contact name, phone, remark and price, and its goods appear in a list. initView
 * binds the goods adapter to the RecyclerView. initData casts the extra, fills the text views and
 * copies goods_list into itemList before notifying the adapter.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LetterPartnerBean
import com.tallalia.amazingcircle.ui.adapter.LetterPartnerDetailAdapter

import kotlinx.android.synthetic.main.activity_letter_partner_detail.*

/**
 * Des:信件同伙详情
 */
class LetterPartnerDetailActivity : BaseActivity(),View.OnClickListener {

    // A default instance that initData replaces with the intent extra.
    private var mBean = LetterPartnerBean.DataBean.ListBean()
    private var itemList = ArrayList<LetterPartnerBean.DataBean.ListBean.Goods>()
    private val mAdapter by lazy { LetterPartnerDetailAdapter(itemList,R.layout.item_letter_partner_detail) }

    override fun attachLayoutRes(): Int  =R.layout.activity_letter_partner_detail

    override fun initView() {
        iv_finish.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnItemClickListener(this@LetterPartnerDetailActivity.onItemClickListener)
        }
    }

    override fun initData() {
        // Requires the launcher to put a LetterPartnerBean.DataBean.ListBean under "data", as
        // LetterPartnerActivity does.
        mBean = intent.getSerializableExtra("data") as LetterPartnerBean.DataBean.ListBean
        GlideApp.with(this).load("${mBean.avatar}").into(iv_avatar)
        tv_co_name.text = mBean.company
        tv_name.text = mBean.contactname
        tv_phone.text = mBean.contactmobile
        tv_instruction.text = mBean.purpose_remark
        // The price is prefixed with the yuan sign; for example, a price of 12.5 shows as "¥12.5".
        tv_price.text = "¥${mBean.price}"
        // Goods are appended to itemList, the list the adapter was built with, and then the whole
        // list is redrawn.
        itemList.addAll(mBean.goods_list)
        mAdapter.notifyDataSetChanged()
    }

    override fun start() {
    }

    // Tapping a goods row has no effect.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->  }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }
}
