package com.tallalia.amazingcircle.base

/**
 * 懒加载的 Fragment：lazyLoad() 在视图就绪且对用户可见时才执行一次（主页各个 tab）
 */
abstract class BaseLazyFragment : BaseFragment()
