package com.brivirix.hd3.domain.exception

/** A recipient's certificate is revoked or expired; [revoked] tells which. */
class RevokedOrExpiredCertificateException(message: String?, val revoked: Boolean) : Exception(message)
