package com.brivirix.hd3.domain.exception

/** An NFAL (vendor service) call failed with [errorCode]. */
class NFALException(val errorCode: NFALErrorCode) : Exception(errorCode.name) {
    /** Whether the service refused the account's access, so it has to sign in again. */
    val isAccessDenied: Boolean get() = errorCode == NFALErrorCode.ErrorAccessDenied
}
