/*
 * Each constructor pairs a message or a cause with an optional code. Those without a code set
 * errorCode to 0, so a code of 0 can't be told apart from no code given.
 */
package com.brivirix.hd3.domain.exception

/** An Exchange ActiveSync request failed in the client; [errorCode] is the client's code, or 0. */
class EASClientException : Exception {
    val errorCode: Int

    constructor(message: String?) : super(message) {
        errorCode = 0
    }

    constructor(message: String?, errorCode: Int) : super(message) {
        this.errorCode = errorCode
    }

    constructor(cause: Throwable?) : super(cause) {
        errorCode = 0
    }

    constructor(cause: Throwable?, errorCode: Int) : super(cause) {
        this.errorCode = errorCode
    }
}
