/*
 * Holds the integer result codes shared by the network layer; zero means success and one demands a
 * fresh login.
 */
package com.tallalia.amazingcircle.net.retrofit.exception

import kotlin.jvm.JvmField

object ApiErrorCode {


    const val SUCCESS = 0

    const val RELOGIN = 1

    @JvmField
    var UNKNOWN_ERROR = 1002
    @JvmField
    var SERVER_ERROR = 1003
    @JvmField
    var NETWORK_ERROR = 1004

    const val API_ERROR = 1005


}
