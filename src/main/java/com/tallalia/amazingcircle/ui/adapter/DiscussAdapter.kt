/*
 * Binds each discussion entry to a row, titling it with the entry's number and switching between a
 * live badge and a text line by the islive flag. It draws its view ids from the imported
 * io.rong.imkit R class.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.MyLaunchedBean

import io.rong.imkit.R

class DiscussAdapter (datas: ArrayList<MyLaunchedBean.DataBean.ListBean.Discuss>, layoutId :Int)

       : BaseQuickAdapter<MyLaunchedBean.DataBean.ListBean.Discuss, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: MyLaunchedBean.DataBean.ListBean.Discuss) {

        if (helper != null) {

            // The title is the fixed prefix followed by item.num, for example num 3 appends "3".
            helper.setText(R.id.tv_title, "主办方活动区" + item.num )


            // islive equal to 1 shows tv_live and makes tv_content invisible. Any other value
            // hides tv_live, shows tv_content and fills it with the user's name plus the fixed
            // suffix.
            if (item.islive == 1) {

                helper.setVisible(R.id.tv_live,true)
                helper.setVisible(R.id.tv_content,false)

            } else {

                helper.setVisible(R.id.tv_live,false)
                helper.setVisible(R.id.tv_content,true)

                helper.setText(R.id.tv_content, item.username + "正在直播中")
            }

        }



    }

}
