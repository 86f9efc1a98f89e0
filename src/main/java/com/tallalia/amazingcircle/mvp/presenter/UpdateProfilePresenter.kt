/*
 * Sends single-field profile edits through UpdateProfileModel and reports each outcome to an
 * UpdateNickContract.View. Every method follows the same path: show the loading indicator, call
 * the matching model request, retry through RetryWithDelay, then read the response code. Code 0
 * counts as success, and any other code shows the server's msg. A thrown error gets a display
 * message from ExceptionHandle and is then passed to ApiErrorHelper for app-wide handling. The
 * view is read through mView only when a result is delivered, so results that arrive while it is
 * null are dropped.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.UpdateNickContract
import com.tallalia.amazingcircle.mvp.model.UpdateProfileModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer
import java.io.File

/**
 * Every update reports through the same updateSuccess callback, so a view that needs to know which
 * field changed has to remember that itself.
 */
class UpdateProfilePresenter : BasePresenter<UpdateNickContract.View>(), UpdateNickContract.Presenter {
    /**
     * Built on first use, then shared by all update methods; the presenter keeps no other state of
     * its own.
     */
    private val mainModel by lazy { UpdateProfileModel() }

    /**
     * Loading is shown before subscribing, so the indicator also covers any retries; both
     * subscribe callbacks hide it again.
     */
    override fun updateNick(nick: String) {
        mView?.showLoading()
        // The Disposable returned by subscribe goes to BasePresenter through addSubscription.
        // retryWhen(RetryWithDelay()) re-subscribes to the model request under RetryWithDelay's
        // rules before an error can reach the second consumer.
        addSubscription(mainModel.updateNick(nick)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        // A rejected edit still arrives here as a normal response rather than an
                        // error. Code 0 calls updateSuccess, and any other code (for example 1)
                        // passes the server's msg to showError.
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        // Sits after both branches, so the indicator is hidden whether the server
                        // accepted the edit or not.
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        // The error path runs only while the view is attached. If mView is null,
                        // the ApiErrorHelper call below is skipped as well.
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        // Runs after the view has been updated and is given the application
                        // context, not the view, so the common handling does not depend on any
                        // screen.
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Same flow as updateNick, with truename as the only value sent to the model.
     */
    override fun updateTrueName(truename: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateTrueName(truename)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        // Only a zero code counts as success; a non-zero code keeps the
                        // loading-then-message sequence used by every update.
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Passes the target user id, the group id and the remark text to setMarkName in that order;
     * this is the only update that sends more than one value.
     */
    override fun updateMarkName(to_user_id: Int,groupId:Int,mark: String) {
        mView?.showLoading()
        addSubscription(mainModel.setMarkName(to_user_id,groupId,mark)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Same flow, sending the company name.
     */
    override fun updateCompanyName(name: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateCompanyName(name)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Same flow; the position string goes to the model's updateJob.
     */
    override fun updateJob(position: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateJob(position)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * The avatar is a File handed unchanged to updateAvatar; the result is handled the same way as
     * for the text fields.
     */
    override fun updateAvatar(avatar: File) {
        mView?.showLoading()
        addSubscription(mainModel.updateAvatar(avatar)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            // For the avatar, too, a non-zero code shows only the server's msg,
                            // with no separate upload-specific message.
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Same flow, sending the city string.
     */
    override fun updateCity(city: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateCity(city)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * The labels argument is what the model's updateIntro receives.
     */
    override fun updateIntro(labels: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateIntro(labels)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Same flow; company_intro is sent through the model's updateCompanyPro.
     */
    override fun updateCompanyPro(company_intro: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateCompanyPro(company_intro)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Same flow; tobring is sent through the model's updateResource.
     */
    override fun updateResource(tobring: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateResource(tobring)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }

    /**
     * Last of the identical update flows, with toknow sent through updateNeed. A change to the
     * success or error handling has to be repeated in every update method.
     */
    override fun updateNeed(toknow: String) {
        mView?.showLoading()
        addSubscription(mainModel.updateNeed(toknow)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.updateSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    } }, Consumer<Throwable> { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        // As in each method, the common handling comes last, after the message has
                        // been shown and loading hidden.
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        )
    }
}
