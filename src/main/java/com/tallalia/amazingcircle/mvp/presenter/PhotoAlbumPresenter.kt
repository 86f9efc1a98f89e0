/*
 * Loads photo-album data for a view: request fetches by message id, type, page and width, and
 * getBigAlbums fetches by maid. Both show loading, subscribe to a PhotoAlbumModel observable
 * wrapped in retryWhen(RetryWithDelay()), and pass code 0 results to the view or show msg
 * otherwise, then hide loading. Errors go through ExceptionHandle to the view and to
 * ApiErrorHelper, and each Disposable is registered with addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PhotoAlbumContract
import com.tallalia.amazingcircle.mvp.model.PhotoAlbumModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.google.gson.Gson

class PhotoAlbumPresenter : BasePresenter<PhotoAlbumContract.View>(),PhotoAlbumContract.Presenter {
    /**
     * Created lazily on the first request and reused by both methods.
     */
    private val mModel by lazy { PhotoAlbumModel() }

    override fun request(messageId: Int, type: Int, page: Int, width: Int) {
        mView?.showLoading()
        val disposable = mModel.getData(messageId,type,page,width).retryWhen(RetryWithDelay())
            .subscribe({results->
                mView?.let {
                    if (results.code==0){
                        // Besides the data, the whole response is re-serialized with Gson and
                        // passed along, so the view gets both the object and its JSON string.
                        it.loadData(results.data!!,Gson().toJson(results))
                    }else{
                        it.showError(results.msg!!)
                    }
                    it.hideLoading()
                }
            },{e->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(e))
                    it.hideLoading()
                    ApiErrorHelper.handleCommonError(App.context,e)
                }
            })
        addSubscription(disposable)
    }

    override fun getBigAlbums(maid: Int) {
        mView?.showLoading()
        val disposable = mModel.getBigAlbums(maid).retryWhen(RetryWithDelay())
            .subscribe({results->
                mView?.let {
                    if (results.code==0){
                        // Unlike request, the data is passed without a non-null assertion.
                        it.loadBigAlbum(results.data)
                    }else{
                        it.showError(results.msg!!)
                    }
                    it.hideLoading()
                }
            },{e->
                mView?.let {
                    // The same error handling as request: a readable message for the view, then
                    // the shared ApiErrorHelper path.
                    it.showError(ExceptionHandle.handleException(e))
                    it.hideLoading()
                    ApiErrorHelper.handleCommonError(App.context,e)
                }
            })
        addSubscription(disposable)
    }
}
