/*
 * execute may return null and takes a nullable providedParams. It declares EASClientException for
 * client failures and IOException for transport ones. The other members are read-only values that
 * an implementation supplies.
 */
package com.brivirix.hd3.domain.http

import com.brivirix.hd3.domain.exception.EASClientException
import com.brivirix.hd3.domain.model.AuthInfo
import java.io.IOException
import java.util.Locale

/** Runs Exchange ActiveSync requests against one account's server, and tells the requests what to send. */
interface CommandExecutor {
    /** Sends [request]; [readTimeout] is in milliseconds, -1 for the default. */
    @Throws(EASClientException::class, IOException::class)
    fun execute(request: NxCommonRequest, readTimeout: Int, providedParams: NxHttpParams?): NxConnectionResponseBase?

    val hostUrl: String

    val roundTripId: String

    val acceptMultiPart: String

    val locale: Locale

    fun getMSWLHeaderValue(): String

    val auth: AuthInfo
}
