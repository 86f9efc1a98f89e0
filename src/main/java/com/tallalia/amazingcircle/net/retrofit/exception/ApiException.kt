/*
 * Runtime error carrying an optional result code, which only the two-argument constructor sets, so
 * getErrorCode fits only those instances.
 */
package com.tallalia.amazingcircle.net.retrofit.exception

class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(code: Int, msg: String) : super(msg) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))

    fun getErrorCode(): Int {
        return code!!
    }


}
