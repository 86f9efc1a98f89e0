/*
 * Binds each person in the list to a row with their avatar, loaded by Glide with no transform,
 * their username, and their count written as "x", then num, then "份", so a num of 3 shows "x3份".
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.FoodCountBean

/**
 * 喊话粮仓 人员列表
 */
class FoodCountAdapter(datas: ArrayList<FoodCountBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<FoodCountBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: FoodCountBean.DataBean.ListBean) {
        helper?.run {
            GlideApp.with(mContext)
                .load(item.avatar + "")
                .into(getView(R.id.civ_avatar))
            setText(R.id.tv_group_name, item.username)
                .setText(R.id.tv_num, "x${item.num}份")
        }
    }
}
