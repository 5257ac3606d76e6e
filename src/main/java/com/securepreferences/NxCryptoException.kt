/*
 * Exception type with three constructor shapes: message, message with cause, and cause alone.
 */
package com.securepreferences

/** Thrown when encrypting or decrypting stored data fails. */
class NxCryptoException : Exception {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
