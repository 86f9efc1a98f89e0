/*
 * Loads a group's own shop listing for a view. requestSelfShopData shows a loading state, asks
 * GroupMessagesShopModel for one page and routes the response back to the view. Code 0 hands data
 * to loadData, and any other code shows its message. A thrown error is turned into text by
 * ExceptionHandle and also passed to ApiErrorHelper. Both paths end in hideLoading.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.GroupMessagesShopModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class BannerGoodsPresenter: BasePresenter<GroupShopManageContract.View>(), GroupShopManageContract.Presenter {
    /**
     * Created on first access, so the model is built only when a request is made.
     */
    private val mModel: GroupMessagesShopModel by lazy { GroupMessagesShopModel() }

    override fun requestSelfShopData(groupId: Int, type: Int, page: Int) {
        mView?.showLoading()
        val disposable =
            mModel.getSelfData(groupId,type,page).retryWhen(RetryWithDelay()).subscribe(Consumer {
                // The safe call skips every view update when no view is attached at the time the
                // result arrives.
                mView?.apply {
                    if (it.code != 0) {
                        showError(it.msg)
                    }else {
                        loadData(it.data)
                    }
                    hideLoading()
                }
            }, Consumer {
                mView?.apply {
                    // hideLoading is called here too, so the loading indicator is dismissed after a
                    // network failure.
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(
                        App.context,
                        it
                    )
                    hideLoading()
                }
            })
        // Registers the disposable with the base presenter so it is held with this presenter's
        // other subscriptions.
        addSubscription(disposable)
    }

    override fun getSelfMaiPuData(groupId: Int, page: Int) {
    }

    override fun getComunityGoodsList(groupId: Int, page: Int, order: Int, sort: Int, condition: String) {
    }

    override fun getUserIntroList( groupId: Int,page: Int) {
    }

    override fun submitToPlatform(messageId: Int,  remarks: String, userName: String, mobile: String, supply_price: String) {
    }

    override fun submitToMaiPu(type: Int,messageId: Int, groupId: Int, remarks: String, price: String, vipPrice: String, star: Int) {
    }


    override fun offFromPlatform(messageId: Int) {
    }

    override fun offFromMaiPu(messageId: Int, groupId: Int) {
    }

    override fun request(groupId: Int, type: Int, order: Int, sort: Int, condition: String, page: Int) {
    }

    override fun report(messageId: Int) {
    }


}
