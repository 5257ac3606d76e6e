/*
 * Subclasses implement execute, which may be given null and may throw MessagingException.
 */
package com.brivirix.hd3.domain.interactor

import com.brivirix.hd3.domain.exception.MessagingException

/**
 * One unit of work that runs with a parameter of type [T].
 */
abstract class AbstractInteractor<T> {
    @Throws(MessagingException::class)
    abstract fun execute(param: T?)
}
