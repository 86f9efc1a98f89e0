/*
 * Contract that screens implement so presenters can show loading state and errors.
 */
package com.tallalia.amazingcircle.base

interface IView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorMsg: String)
}
