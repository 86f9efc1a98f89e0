/*
 * Drives the group tag library screen through GroupTagLibraryModel, with four operations: load
 * tags, set a tag, remove a tag and commit tags. Each one retries its request through RxJava
 * retryWhen with RetryWithDelay and registers the subscription with addSubscription from
 * BasePresenter. A response with code 0 hands its payload to the view, and any other code shows
 * its msg. View callbacks run only while mView is non-null, so nothing reaches a detached view.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupTagLibraryContract
import com.tallalia.amazingcircle.mvp.model.GroupTagLibraryModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class GroupTagLibraryPresenter: BasePresenter<GroupTagLibraryContract.View>(),GroupTagLibraryContract.Presenter {
    /**
     * The model is created on first use, so a presenter that never issues a request never builds
     * one.
     */
    private val mModel by lazy {
        GroupTagLibraryModel()
    }

    override fun getData(group_id: Int) {
        // retryWhen comes before subscribe, so the error callback sees only a failure that
        // RetryWithDelay lets through.
        addSubscription(mModel.getData(group_id).retryWhen(RetryWithDelay())
                .subscribe({ results->
                    mView?.apply {
                        when(results.code==0){
                            true->loadTags(results.data)
                            else-> showError(results.msg)
                        }
                    }
                },{
                    // Here a failure is only reported to CrashReport, and only while a view is
                    // attached; the view itself gets no message.
                    if(mView!=null){
                        CrashReport.postCatchedException(it)
                    }
                })
        )
    }

    override fun setTag(name: String, groupId: Int) {
        addSubscription(mModel.setTag(name,groupId).retryWhen(RetryWithDelay())
                .subscribe({ results->
                    mView?.apply {
                        when(results.code==0){
                            // Unlike getData, this passes the whole result to loadInfo rather than
                            // its data field; removeTag uses the same callback.
                            true->loadInfo(results)
                            else-> showError(results.msg)
                        }
                    }
                },{
                    if(mView!=null){
                        CrashReport.postCatchedException(it)
                    }
                })
        )
    }

    override fun removeTag(tag_id: Int) {
        addSubscription(mModel.removeTag(tag_id).retryWhen(RetryWithDelay())
                .subscribe({ results->
                    mView?.apply {
                        when(results.code==0){
                            true->loadInfo(results)
                            else-> showError(results.msg)
                        }
                    }
                },{
                    if(mView!=null){
                        CrashReport.postCatchedException(it)
                    }
                })
        )
    }

    override fun commitTags(group_id: Int, tags: String) {
        addSubscription(mModel.commit(group_id, tags).retryWhen(RetryWithDelay())
                .subscribe({results->
                    mView?.apply {
                        when(results.code==0){
                            true->commitInfo(results)
                            else-> showError(results.msg)
                        }
                    }
                },{
                    if(mView!=null){
                        CrashReport.postCatchedException(it)
                        // commitTags is the only method in this class that also turns the
                        // exception into a readable message for the view.
                        mView?.showError(ExceptionHandle.handleException(it))
                    }
                })
        )
    }

}
