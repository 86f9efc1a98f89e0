/*
 * Requests board types for a token string from nettyService and returns the Observable composed
 * with SchedulerUtils.ioToMain(). The token is passed through unchanged.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.nettybean.BoardTypeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class BoardTypeModel:BaseModel() {

    fun getTypes(token:String):Observable<BoardTypeBean>{
        return RetrofitManager.nettyService.getTypes(token)
                .compose(SchedulerUtils.ioToMain())
    }
}
