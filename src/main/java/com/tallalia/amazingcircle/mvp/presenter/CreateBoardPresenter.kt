/*
 * Each method sends one request and shows loading first. upload sends a single local file through
 * UploadImagesModel, and submit posts the board fields through CreateBoardModel. Both hide loading
 * when the reply arrives and branch on its result code. Both register the disposable with the base
 * presenter. Thrown errors from either request go through the shared onFailure. If the view has
 * detached (mView null), every callback skips its work.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateBoardContract
import com.tallalia.amazingcircle.mvp.model.CreateBoardModel
import com.tallalia.amazingcircle.mvp.model.UploadImagesModel
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import java.io.File

/**
 * Publishes a private board (展板): cover upload, then submit.
 */
class CreateBoardPresenter : BasePresenter<CreateBoardContract.View>(), CreateBoardContract.Presenter {

    private val mModel: CreateBoardModel by lazy { CreateBoardModel() }
    private val mUploadModel: UploadImagesModel by lazy { UploadImagesModel() }

    override fun upload(token: String, url: String) {
        mView?.showLoading()
        val disposable = mUploadModel.upload(token, listOf(File(url)))
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    when (results.code) {
                        // toMutableList hands the view a new list, copied from the reply's url
                        // list.
                        0 -> uploadSuccess(results.data.url.toMutableList())
                        // Code 1 is not shown as text. It goes to the common error helper as an
                        // ApiException with an empty message.
                        1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        else -> showError(results.msg)
                    }
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    override fun submit(images: String, maxnum: Int, minnum: Int, table_type: Int, group_ids: String, type: Int, category: Int, begintime: String) {
        mView?.showLoading()
        // Arguments are positional and the model takes type before group_ids, unlike this method's
        // own order, so keep both signatures in step when either changes.
        val disposable = mModel.submitBoard(images, maxnum, minnum, table_type, type, group_ids, category, begintime)
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    when (results.code) {
                        0 -> submitSuccess()
                        // These codes open the service-update dialog with the server's message
                        // instead of the plain error text.
                        20008, 20009, 20010, 20011, 20012, 20013, 30024, 30025 -> serviceUpdateDialog(results.msg)
                        else -> showError(results.msg)
                    }
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Errors are handled in this order: hide loading, show the text ExceptionHandle maps from the
     * throwable, then pass the same throwable to the common error helper.
     */
    private fun onFailure(t: Throwable) {
        mView?.apply {
            hideLoading()
            showError(ExceptionHandle.handleException(t))
            ApiErrorHelper.handleCommonError(App.context, t)
        }
    }
}
