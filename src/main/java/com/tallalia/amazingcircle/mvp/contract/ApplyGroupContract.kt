/*
 * Defines the group application form. Its presenter loads group types and existing details,
 * uploads one image or several, requests a verification code and commits the form. The view
 * receives each result, plus countDown and setMessageCanClick for the code button and the uploaded
 * URLs.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ApplyGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import java.io.File

interface ApplyGroupContract{
    interface View : IView{
        fun uploadSuccess(url: MutableList<String>)
        fun countDown()
        fun loadGroupTypes(mBean: List<GroupTypesBean.DataBean>)
        fun loadData(mBean : ApplyGroupDetailBean.DataBean)
        fun loadCommitInfo(mBean : BaseBean)
        fun setMessageCanClick()
        fun loadImagesUrl(url: List<String>)
    }
    interface Presenter : IPresenter<View>{
        fun getGroupTypes()
        fun getData()
        /**
         * Takes a single url String and reports back through uploadSuccess.
         */
        fun upload(token: String, url: String)
        fun getCode(mobile: String, type: String)
        /**
         * Takes a list of Files rather than one path, and pairs with loadImagesUrl on the view.
         */
        fun uploadImages(token: String, images: List<File>)
        /**
         * All nineteen arguments are positional. setuptime, members, type_id, purpose_id and
         * ischagre are Ints, and every other argument is a String. Adjacent Strings such as
         * fullname, license and username can be swapped without a compile error.
         */
        fun commit(name: String, setuptime: Int, members: Int, city: String, map_address: String, address: String,
                   lat: String, lng: String, type_id: Int, purpose_id: Int, ischagre: Int, desc: String, logo: String,
                   fullname: String, license: String, username: String, id_no: String, mobile: String, captcha: String)
    }
}
