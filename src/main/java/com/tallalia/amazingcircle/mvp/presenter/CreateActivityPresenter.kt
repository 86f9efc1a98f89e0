/*
 * Drives the create and edit screen for an event. It loads the poster list and, for editing, the
 * event detail, both with retry. It uploads poster files through a separate upload model. It then
 * submits or edits the event in one of three forms: plain, dynamic-priced, or ticketed. All six
 * submit and edit methods only build a CreateEventModel observable and hand it to send, so their
 * replies share one handler. Every thrown error, from any request, goes to onFailure.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateActivityContract
import com.tallalia.amazingcircle.mvp.model.CreateEventModel
import com.tallalia.amazingcircle.mvp.model.UploadImagesModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateActivitySuccessBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.Preference
import io.reactivex.Observable
import java.io.File

/**
 * Creates or edits an activity (event): poster list, poster upload, detail for editing and the
 * plain, dynamic-priced and ticketed submit/edit variants, all through [CreateEventModel].
 */
class CreateActivityPresenter : BasePresenter<CreateActivityContract.View>(), CreateActivityContract.Presenter {

    /**
     * All event reads and writes go through this model; only file uploads use mUploadModel.
     */
    private val mModel: CreateEventModel by lazy { CreateEventModel() }
    /**
     * Separate model for file uploads; its reply is handled in uploadFiles, not in send.
     */
    private val mUploadModel: UploadImagesModel by lazy { UploadImagesModel() }
    /**
     * Stored token read through the Preference delegate under the key token. Only uploadImage uses
     * it, because upload receives a token as an argument.
     */
    private val token: String by Preference("token", "")

    /**
     * The poster list loads silently: no loading indicator is shown or hidden, and a non-zero code
     * only shows msg.
     */
    override fun getPoster() {
        val disposable = mModel.getPoster()
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply { if (results.code == 0) loadPoster(results.data) else showError(results.msg) }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Fetches an existing event so the form can be filled in for editing, retrying through
     * RetryWithDelay.
     */
    override fun getDetailInfo(messageId: Int) {
        mView?.showLoading()
        val disposable = mModel.getEventDetailInfo(messageId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    // Loading is hidden before the branch, so it clears on both the data path and
                    // the error path.
                    hideLoading()
                    if (results.code == 0) loadDetailInfo(results.data) else showError(results.msg)
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * The token parameter shadows the stored field, so this path uses the caller's token; url is
     * wrapped as a one-element file list.
     */
    override fun upload(token: String, url: String) = uploadFiles(token, listOf(File(url)))

    /** The compressed poster picked on the create screen. */
    fun uploadImage(list: List<File>) = uploadFiles(token, list)

    /**
     * Shared by both upload entry points, and sends every file in one request. An empty list
     * returns before showLoading, so no request is made and the view sees nothing. No retryWhen is
     * used, so a failed upload reaches onFailure once.
     */
    private fun uploadFiles(token: String, files: List<File>) {
        if (files.isEmpty()) return
        mView?.showLoading()
        val disposable = mUploadModel.upload(token, files)
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    when (results.code) {
                        // toMutableList builds a new list from the returned urls, so the view can
                        // change it.
                        0 -> uploadSuccess(results.data.url.toMutableList())
                        // Code 1 skips showError and hands the common error helper a newly built
                        // ApiException, not a network throwable.
                        1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        else -> showError(results.msg)
                    }
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Plain form with a fixed price and maxnum. The parameters reach submitEvent in declaration
     * order, and the reply is handled by send.
     */
    override fun submit(images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, price: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int, is_apply: Int, items: String) =
        send(mModel.submitEvent(images, title, begintime, endtime, deadtime, address, lng, lat, mode, price, maxnum, content, schedule, type, group_ids, category, foodPrice, rooms, contactname, contactphone, group_label_ids, is_group_audit, is_apply, items))

    /**
     * The dynamic form adds fixfee, perflowfee, minnum and perprofit between mode and price. Every
     * other parameter keeps its place from submit.
     */
    override fun submitWithDynamic(images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, fixfee: String, perflowfee: String, minnum: Int, maxnum: Int, perprofit: String, price: String, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int, is_apply: Int, items: String) =
        send(mModel.submitEventWithDynamic(images, title, begintime, endtime, deadtime, address, lng, lat, mode, fixfee, perflowfee, minnum, maxnum, perprofit, price, content, schedule, type, group_ids, category, foodPrice, rooms, contactname, contactphone, group_label_ids, is_group_audit, is_apply, items))

    /**
     * The ticketed form replaces price with a tickets string and adds isfree after contactphone.
     * Parameters still pass in declaration order.
     */
    override fun submitWithTickets(images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, tickets: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, isfree: Int, group_label_ids: String, is_group_audit: Int, is_apply: Int, items: String) =
        send(mModel.submitTicketsEvent(images, title, begintime, endtime, deadtime, address, lng, lat, mode, tickets, maxnum, content, schedule, type, group_ids, category, foodPrice, rooms, contactname, contactphone, isfree, group_label_ids, is_group_audit, is_apply, items))

    /**
     * The edit forms take messageId first and drop is_apply and items, compared with the submit
     * forms.
     */
    override fun editEvent(messageId: Int, images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, price: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int) =
        send(mModel.editEvent(messageId, images, title, begintime, endtime, deadtime, address, lng, lat, mode, price, maxnum, content, schedule, type, group_ids, category, foodPrice, rooms, contactname, contactphone, group_label_ids, is_group_audit))

    /**
     * Edit counterpart of submitWithDynamic, with messageId leading and is_group_audit last.
     */
    override fun editEventWithDynamic(messageId: Int, images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, fixfee: String, perflowfee: String, minnum: Int, maxnum: Int, perprofit: String, price: String, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, group_label_ids: String, is_group_audit: Int) =
        send(mModel.editEventWithDynamic(messageId, images, title, begintime, endtime, deadtime, address, lng, lat, mode, fixfee, perflowfee, minnum, maxnum, perprofit, price, content, schedule, type, group_ids, category, foodPrice, rooms, contactname, contactphone, group_label_ids, is_group_audit))

    /**
     * Edit counterpart of submitWithTickets; isfree still follows contactphone.
     */
    override fun editTicketsEvent(messageId: Int, images: String, title: String, begintime: String, endtime: String, deadtime: String, address: String, lng: String, lat: String, mode: Int, tickets: String, maxnum: Int, content: String, schedule: String, type: Int, group_ids: String, category: Int, foodPrice: String, rooms: String, contactname: String, contactphone: String, isfree: Int, group_label_ids: String, is_group_audit: Int) =
        send(mModel.editTicketsEvent(messageId, images, title, begintime, endtime, deadtime, address, lng, lat, mode, tickets, maxnum, content, schedule, type, group_ids, category, foodPrice, rooms, contactname, contactphone, isfree, group_label_ids, is_group_audit))

    /** Code 0 hands the view the pay status and page; plan-limit codes ask for a service upgrade. */
    private fun send(observable: Observable<CreateActivitySuccessBean>) {
        // The model call has already built the observable as the caller's argument; loading is
        // shown only here, just before subscribing.
        mView?.showLoading()
        // There is no retryWhen, so a create or edit that fails reaches onFailure once and is
        // never resubmitted.
        val disposable = observable
            .subscribe({ results ->
                mView?.apply {
                    hideLoading()
                    when (results.code) {
                        // results.data is read only on code 0, and its status and url go to the
                        // view unchanged.
                        0 -> submitSuccess(results.data.status, results.data.url)
                        20008, 20009, 20010, 20011, 20012, 20013, 30024, 30025 -> serviceUpdateDialog(results.msg)
                        else -> showError(results.msg)
                    }
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Single failure path for every request in this presenter. It hides loading, shows the mapped
     * error text, then calls the common helper with the app context; with no view attached it does
     * nothing.
     */
    private fun onFailure(t: Throwable) {
        mView?.apply {
            hideLoading()
            showError(ExceptionHandle.handleException(t))
            ApiErrorHelper.handleCommonError(App.context, t)
        }
    }
}
