/*
 * Serves a group member's screen, where a member is identified by groupId and userId. getData
 * loads that member's details, and moveOut sends the model's moveOut request for the same pair;
 * both go through MemberDetailModel. Neither method shows or hides loading. Each request is
 * retried via RetryWithDelay and registered through addSubscription. Code 0 means success, any
 * other code shows the server msg, and an error that outlasts the retries is converted by
 * ExceptionHandle and passed to ApiErrorHelper while a view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MemberDetailContract
import com.tallalia.amazingcircle.mvp.model.MemberDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

/**
 * @function 小组成员详情相关
 */
class MemberDetailPresenter :BasePresenter<MemberDetailContract.View>(),MemberDetailContract.Presenter{

    private val mModel by lazy { MemberDetailModel() }

    override fun getData(groupId: Int, userId: Int) {
        addSubscription(mModel.getData(groupId,userId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {results->
                    mView?.apply {
                        // Only code 0 passes results.data to loadData. A code of 1, for example,
                        // shows results.msg.
                        if(results.code== 0){
                            loadData(results.data)
                        }else{
                            showError(results.msg)
                        }
                    }
                },Consumer {t:Throwable->
                    mView?.apply {
                        showError(ExceptionHandle. handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(),t)
                    }
                })
        )
    }

    override fun moveOut(groupId: Int, userId: Int) {
        addSubscription(mModel.moveOut(groupId,userId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {results->
                    mView?.apply {
                        if(results.code== 0){
                            // The view receives only the success signal, with no response data
                            // passed along.
                            moveOutSuccess()
                        }else{
                            showError(results.msg)
                        }
                    }
                },Consumer {t:Throwable->
                    mView?.apply {
                        showError(ExceptionHandle. handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(),t)
                    }
                })
        )
    }
}
