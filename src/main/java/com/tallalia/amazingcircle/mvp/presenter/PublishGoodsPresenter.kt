/*
 * The presenter has three request paths. upload sends one image. submit posts the goods fields.
 * getDetailInfo and getGroupGoodsDetailInfo load existing goods for editing, and both go through
 * loadDetail. Every request shows loading and hides it when the reply or error arrives. Each
 * disposable is registered with the base presenter. Thrown errors end in the shared onFailure,
 * which also calls the common error helper. Only the detail loads retry before failing.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PublishGoodsContract
import com.tallalia.amazingcircle.mvp.model.PublishGoodsModel
import com.tallalia.amazingcircle.mvp.model.UploadImagesModel
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.Observable
import java.io.File

/**
 * Publishes or edits goods: image upload, goods details for editing, submit.
 */
class PublishGoodsPresenter : BasePresenter<PublishGoodsContract.View>(), PublishGoodsContract.Presenter {

    private val mModel: PublishGoodsModel by lazy { PublishGoodsModel() }
    private val mUploadModel: UploadImagesModel by lazy { UploadImagesModel() }

    /** A local file is uploaded; an address the screen already uploaded (OSS) is handed straight back. */
    override fun upload(token: String, images: String) {
        // isFile is also false for a missing path or a directory, so such a string comes back
        // unchanged without any request or loading indicator.
        if (!File(images).isFile) {
            mView?.uploadSuccess(listOf(images))
            return
        }
        mView?.showLoading()
        val disposable = mUploadModel.upload(token, listOf(File(images)))
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    when (results.code) {
                        // The reply's url list is passed on as is, with no copy.
                        0 -> uploadSuccess(results.data.url)
                        1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        else -> showError(results.msg)
                    }
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    override fun submit(message_id: String, title: String, content: String, images: List<String>, price: String, vip_price: String,
                        amount: String, ispromote: String, distribution_rate: String, group_id: Int, group_label_ids: String) {
        mView?.showLoading()
        // Every field is forwarded in the same order the method receives it.
        val disposable = mModel.submitGoods(message_id, title, content, images, price, vip_price, amount, ispromote,
            distribution_rate, group_id, group_label_ids)
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    when (results.code) {
                        // The whole reply object goes to the view, not just its data.
                        0 -> submitSuccess(results)
                        20008, 20009, 20010, 20011, 20012, 20013, 30024, 30025 -> serviceUpdateDialog(results.msg)
                        else -> showError(results.msg)
                    }
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Both detail loaders differ only in which model endpoint supplies the Observable.
     */
    override fun getDetailInfo(messageId: Int) = loadDetail(mModel.getEventDetailInfo(messageId))

    override fun getGroupGoodsDetailInfo(messageId: Int) = loadDetail(mModel.getGroupGoodsDetailInfo(messageId))

    /**
     * The request is retried through RetryWithDelay before an error reaches onFailure. A non-zero
     * code here only shows the message, with no code-1 or service-update branch.
     */
    private fun loadDetail(observable: Observable<GoodsInfo>) {
        mView?.showLoading()
        val disposable = observable
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    if (results.code == 0) loadDetailInfo(results) else showError(results.msg)
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    private fun onFailure(t: Throwable) {
        mView?.apply {
            hideLoading()
            showError(ExceptionHandle.handleException(t))
            ApiErrorHelper.handleCommonError(App.context, t)
        }
    }
}
