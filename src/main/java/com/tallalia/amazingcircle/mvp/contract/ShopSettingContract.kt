/*
 * Presenter methods read and write store settings by group id and upload a file by token and url
 * with a type Int; the view receives a BaseBean, a StoreInfoBean.DataBean, or a list of url
 * strings with a type.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.StoreInfoBean

interface ShopSettingContract {
    interface Presenter : IPresenter<View> {
        fun uploadInfo(group_id:Int,ads:String,slogan:String,mobile:String,rights:String,logo:String)
        fun upload(token: String, url: String,type:Int)
        fun getInfo(group_id: Int)
    }

    interface View : IView {
        fun loadData(mBean:BaseBean)
        fun loadInfo(mBean: StoreInfoBean.DataBean)
        fun uploadSuccess(url: MutableList<String>,type:Int)
    }
}
