/*
 * Every constructor sets exceptionType, using UNSPECIFIED_EXCEPTION when only a message is given.
 * Only the constructor that takes data fills exceptionData; all others leave it null. The class is
 * open, so it can be subclassed.
 */
package com.brivirix.hd3.domain.exception

/**
 * A failure of a mail operation. [exceptionType] says what kind (the numeric codes the mail code tests, e.g.
 * 1 for an I/O error, 5 for failed authentication); [exceptionData] carries a detail for some kinds.
 */
open class MessagingException : Exception {
    val exceptionType: Int
    val exceptionData: Any?

    constructor(message: String?) : super(message) {
        exceptionType = UNSPECIFIED_EXCEPTION
        exceptionData = null
    }

    constructor(message: String?, throwable: Throwable?) : super(message, throwable) {
        exceptionType = UNSPECIFIED_EXCEPTION
        exceptionData = null
    }

    /**
     * The cast to String? makes the call pick Exception's message constructor, since a bare null
     * would match both the String and the Throwable constructor and not compile.
     */
    constructor(exceptionType: Int) : super(null as String?) {
        this.exceptionType = exceptionType
        exceptionData = null
    }

    constructor(exceptionType: Int, message: String?) : super(message) {
        this.exceptionType = exceptionType
        exceptionData = null
    }

    constructor(exceptionType: Int, message: String?, data: Any?) : super(message) {
        this.exceptionType = exceptionType
        exceptionData = data
    }

    constructor(exceptionType: Int, message: String?, throwable: Throwable?) : super(message, throwable) {
        this.exceptionType = exceptionType
        exceptionData = null
    }

    companion object {
        const val NO_ERROR = -1
        const val UNSPECIFIED_EXCEPTION = 0
        const val IOERROR = 1
        const val AUTHENTICATION_FAILED = 5
    }
}
