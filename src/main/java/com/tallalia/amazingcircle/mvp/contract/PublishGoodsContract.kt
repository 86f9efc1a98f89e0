/*
 * Publishes or edits a goods listing. The presenter uploads images with a token, posts the full
 * listing and fetches an existing item's details, with a separate request for group goods. The
 * view gets uploaded URLs, the submit result, the loaded details or a service-update dialog.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.PublishGoodResult

interface PublishGoodsContract{
    interface Presenter : IPresenter<View>{
        /**
         * Here images is one String, while submit takes images as a List<String>.
         */
        fun upload(token: String,images:String)
        /**
         * 提交
         */
        fun submit(message_id:String,title:String,content:String,images:List<String>,price:String,vip_price:String,
                   amount:String,ispromote:String,distribution_rate:String,group_id:Int,group_label_ids:String)

        /**
         * 获取商品详细信息
         */
        fun getDetailInfo(messageId: Int)

        /**
         * 获取群组商品详细信息
         */
        fun getGroupGoodsDetailInfo(messageId: Int)
    }

    interface View : IView {
        fun uploadSuccess(url:List<String>)
        fun serviceUpdateDialog(msg:String)
        fun submitSuccess(mBean:PublishGoodResult)
        fun loadDetailInfo(mBean:GoodsInfo)
    }

}
