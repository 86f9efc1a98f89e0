package com.tallalia.amazingcircle.ui.activity.circle

import com.tallalia.amazingcircle.mvp.presenter.DetailPresenter

/**
 * EventDetailActivity 中 DetailPresenter 的延迟创建工厂。
 */
internal val EventDetailPresenterFactory: () -> DetailPresenter = { DetailPresenter() }
