package com.brivirix.hd3.domain.exception

/** Why an NFAL (vendor service) call failed. */
enum class NFALErrorCode {
    /** The service does not support the call. */
    ErrorNoSupported,
    /** The service refused the account's access. */
    ErrorAccessDenied,
}
