package com.brivirix.hd3.domain.model.nfal

/**
 * The answer of registering an account with the workspace backend.
 */
class NFALTokenResult
