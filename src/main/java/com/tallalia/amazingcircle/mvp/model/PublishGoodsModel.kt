/*
 * Loads goods details for a message id from either of two endpoints and submits a goods listing,
 * each call going straight to RetrofitManager.service and composed with SchedulerUtils.ioToMain().
 * Both detail loaders return the same GoodsInfo type, so a caller can switch between them without
 * changing how it handles the result.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.PublishGoodResult
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class PublishGoodsModel : BaseModel() {

    fun getEventDetailInfo(messageId: Int): Observable<GoodsInfo> {
        val protocol = RetrofitManager.service.goodsDetails(messageId)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
    /**
     * 获取网络数据
     */
    fun getGroupGoodsDetailInfo(messageId: Int): Observable<GoodsInfo> {

        val protocol = RetrofitManager.service.groupGoodsDetails(messageId)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    /**
     * Passes all eleven values by position in the declared order, so any change to the service's
     * submitGoods parameters must be mirrored here; message_id is a String here, while both detail
     * loaders take an Int.
     */
    fun submitGoods(
       message_id: String,
        title: String,
        content: String,
        images: List<String>,
        price: String,
        vip_price: String,
        amount: String,
        ispromote: String,
        distribution_rate: String,
        group_id: Int,
        group_label_ids: String
    ): Observable<PublishGoodResult> {
        val protocol = RetrofitManager.service.submitGoods(
            message_id,
            title,
            content,
            images,
            price,
            vip_price,
            amount,
            ispromote,
            distribution_rate,
            group_id,
            group_label_ids
        )
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
