package com.rework.foundation.exception

/**
 * A call to the workspace backend failed, or there is no backend to call.
 */
class NFErrorException(message: String, cause: Throwable? = null) : Exception(message, cause)
