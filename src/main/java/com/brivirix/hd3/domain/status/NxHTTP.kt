package com.brivirix.hd3.domain.status

/**
 * HTTP status codes as the sync clients read them.
 */
object NxHTTP {
    /** 401 Unauthorized and 403 Forbidden. */
    @JvmStatic
    fun isAuthError(statusCode: Int): Boolean = statusCode == 401 || statusCode == 403
}
