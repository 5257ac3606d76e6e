package com.brivirix.hd3.domain.status

/**
 * Why a recipient's certificate revocation list could not be used.
 */
enum class CRLReason { NONE, CRL_NOT_FOUND }
