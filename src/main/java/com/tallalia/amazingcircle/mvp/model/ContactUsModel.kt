/*
 * Fetches contact information for a type through the service's contactus call, composed with
 * SchedulerUtils.ioToMain. The type value is passed through without checks.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.ContactUsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：联系我们
*/
class ContactUsModel : BaseModel() {
    fun contactUs(type: Int): Observable<ContactUsBean> {
        return RetrofitManager.service.contactus(type)
                .compose(SchedulerUtils.ioToMain())
    }
}
