/*
 * Drives a code-then-login flow against NettyLoginModel: getCode asks for a verification code for
 * a mobile number, and login submits the mobile and the captcha. Both calls retry through
 * RetryWithDelay and report to the attached view. Only login toggles the loading indicator and
 * tells the view whether login succeeded or failed.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.NettyLoginContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NettyLoginBean
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.NettyLoginModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer

class NettyLoginPresenter : BasePresenter<NettyLoginContract.View>(), NettyLoginContract.Presenter {
    /**
     * Created lazily on first call and shared by getCode and login.
     */
    private val loginModel by lazy { NettyLoginModel() }

    override fun getCode(mobile: String) {
        addSubscription(
                loginModel
                        .getCode(mobile, "login")
                        .retryWhen(RetryWithDelay())
                        .subscribe(
                                Consumer<BaseBean> {
                                    mView?.run {
                                        if (it.code != 0) {
                                            showError(it.msg)
                                        } else {
                                            // On success the server's msg is shown as a toast
                                            // rather than through the view, and getCode never
                                            // touches the loading state.
                                            it.msg.showToast()
                                        }
                                    }
                                },
                                Consumer<Throwable> {
                                    mView?.showError(ExceptionHandle.handleException(it))
                                }
                        ))
    }

    override fun login(mobile: String, captcha: String) {
        mView?.showLoading()
        addSubscription(
                loginModel.login(mobile, captcha)
                        .retryWhen(RetryWithDelay())
                        .subscribe(
                                Consumer<NettyLoginBean> {
                                    mView?.run {
                                        // Success needs both code 0 and non-null data: a response
                                        // with code 0 but data null still goes to showError and
                                        // loginFail.
                                        if (it.code == 0 && it.data != null) {
                                            loginSuccess(it.data)
                                        } else {
                                            showError(it.msg)
                                            loginFail()
                                        }
                                        hideLoading()
                                    }
                                },
                                Consumer<Throwable> {
                                    mView?.run{
                                        // Here hideLoading runs before showError, the reverse of
                                        // the response path, and the message comes from
                                        // ExceptionHandle rather than the server.
                                        hideLoading()
                                        showError(ExceptionHandle.handleException(it))
                                    }
                                }
                        )
        )
    }
}
