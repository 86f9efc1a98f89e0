/*
 * Groups the calls behind applying to manage a group: a verification code request, the initial
 * form data, the group type list and the final submission. Each method passes its arguments
 * unchanged to the shared Retrofit service and composes the result with SchedulerUtils.ioToMain.
 * The model keeps no state, so the screen can call these in whatever order it needs.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.ApplyGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：申请管理群
*/
class ApplyGroupModel : BaseModel() {
    //获取验证码
    fun getCode(mobile: String, event: String): Observable<BaseBean> {
        return RetrofitManager.service.getCode(mobile, event)
                .compose(SchedulerUtils.ioToMain())
    }

    //初始化数据
    fun getData(): Observable<ApplyGroupDetailBean> {
        return RetrofitManager.service.groupApply()
                .compose(SchedulerUtils.ioToMain())
    }

    //提交
    fun commit(name: String, setuptime: Int, members: Int, city: String, map_address: String, address: String, lat: String, lng: String, type_id: Int, purpose_id: Int, ischagre: Int, desc: String, logo: String, fullname: String, license: String, username: String, id_no: String, mobile: String, captcha: String): Observable<BaseBean> {
        // Arguments are passed by position, so their order here must match applyGroup exactly;
        // swapping two Strings such as lat and lng would still compile.
        return RetrofitManager.service.applyGroup(name, setuptime, members, city, map_address, address, lat, lng, type_id, purpose_id, ischagre, desc, logo, fullname, license, username, id_no, mobile, captcha)
                .compose(SchedulerUtils.ioToMain())
    }

    //获取群类型
    fun groupTypes(): Observable<GroupTypesBean> {
        return RetrofitManager.service.groupTypes()
                .compose(SchedulerUtils.ioToMain())
    }
}
