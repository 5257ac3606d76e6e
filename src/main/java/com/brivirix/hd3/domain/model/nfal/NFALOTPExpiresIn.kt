package com.brivirix.hd3.domain.model.nfal

/**
 * How long a one-time password sent by the workspace backend stays valid.
 */
class NFALOTPExpiresIn
