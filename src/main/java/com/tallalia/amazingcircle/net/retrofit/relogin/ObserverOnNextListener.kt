/*
 * Single-method callback that receives a value of type T.
 */
package com.tallalia.amazingcircle.net.retrofit.relogin

interface ObserverOnNextListener<T> {

    fun onNext(t: T)

}
