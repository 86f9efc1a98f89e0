/*
 * Fetches one page of the commission list for a message id through commissionList, with
 * SchedulerUtils.ioToMain applied. Paging depends entirely on the page value the caller passes.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CommissionBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：代办事宜列表模型
*/
class CommissionListModel : BaseModel() {
    fun getData(message_id: Int, page: Int): Observable<CommissionBean> {
        return RetrofitManager.service.commissionList(message_id, page)
                .compose(SchedulerUtils.ioToMain())
    }
}
