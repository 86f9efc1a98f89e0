/*
 * Presenter that keeps a tag library in step with the server. It fetches all tags, creates a tag
 * by name, removes a tag by id and submits a combined tag string, each through TagLibraryModel
 * with RetryWithDelay retries. None of these calls shows a loading indicator. A response with code
 * 0 goes to the matching view callback, and any other code sends its msg to showError. Errors that
 * outlast the retries go to Bugly's CrashReport instead of the view. Each disposable is handed to
 * addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.TagLibraryContract
import com.tallalia.amazingcircle.mvp.model.TagLibraryModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

class TagLibraryPresenter : BasePresenter<TagLibraryContract.View>(), TagLibraryContract.Presenter {
    /**
     * Created on first use by any of the four requests.
     */
    private val mModel: TagLibraryModel by lazy { TagLibraryModel() }

    override fun getData() {
        val disposable =
            mModel.getData()
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            if (results.code == 0) {
                                // Only the data part of the response reaches the view here. The
                                // other callbacks receive the whole response.
                                it.loadTags(results.data)
                            } else{
                                it.showError(results.msg)
                            }
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            // Inside mView?.let, so the exception is reported only while a view is
                            // attached.
                            CrashReport.postCatchedException(throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }

    override fun setTag(name: String) {
        val disposable =
            mModel.setTag(name)
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            if (results.code == 0) {
                                // setTag and removeTag both end in loadInfo with the full
                                // response. The view cannot tell from the callback which of the
                                // two requests finished.
                                it.loadInfo(results)
                            } else {
                                it.showError(results.msg)
                            }
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            CrashReport.postCatchedException(throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }

    override fun removeTag(tag_id: Int) {
        val disposable =
            mModel.removeTag(tag_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            if (results.code == 0) {
                                it.loadInfo(results)
                            } else {
                                it.showError(results.msg)
                            }
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            CrashReport.postCatchedException(throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }

    /**
     * The tags travel as a single string. Its format is set by the caller and the model, not here.
     */
    override fun updateTags(tags: String) {
        val disposable = mModel.updateTags(tags)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.let {
                    if (results.code == 0) {
                        // Success goes to commitInfo rather than loadInfo, which keeps a bulk
                        // update separate from single add or remove results.
                        it.commitInfo(results)
                    } else {
                        it.showError(results.msg)
                    }
                }
            }, Consumer { throwable ->
                mView?.let {
                    CrashReport.postCatchedException(throwable)
                }
            })
        addSubscription(disposable)
    }
}
