/*
 * Fetches share data for a group and hands it to the view. The model supplies an observable, which
 * is retried through RetryWithDelay and registered with addSubscription, so the base presenter
 * keeps the subscription. A response with code 0 goes to loadShareInfo and any other code shows
 * its msg. A thrown error is turned into a message by ExceptionHandle and also passed to the
 * common error helper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateSuccessContract
import com.tallalia.amazingcircle.mvp.model.CreateSuccessModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class CreateSuccessPresenter : BasePresenter<CreateSuccessContract.View>(), CreateSuccessContract.Presenter {
   /**
    * Built on first use, so a presenter that never fetches never creates the model.
    */
   private val mModel: CreateSuccessModel by lazy {
      CreateSuccessModel()
   }

   /**
    * 获取分享数据
    * */
   override fun getShareInfo(groupId: Int) {
      mView?.showLoading()
      addSubscription(
         mModel.getShareInfo(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results: CreateSuccessBean ->
               if (results?.code == 0) {
                  mView?.loadShareInfo(results)
               } else {
                  mView?.showError(results.msg)
               }
               mView?.hideLoading()
            }, { t: Throwable ->
               mView?.apply {
                  showError(ExceptionHandle.handleException(t))
                  ApiErrorHelper.handleCommonError(App.context, t)
                  hideLoading()
               }
            })
      )
   }


}
