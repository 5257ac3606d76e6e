package com.brivirix.hd3.domain.model.nfal

/**
 * The proof of a verified one-time password the workspace backend hands back.
 */
class NFALRequestVerifier
