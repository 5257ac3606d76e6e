package com.brivirix.hd3.domain.exception

/** A URI (e.g. a CRL distribution point) that can't be used. */
class InvalidUriException(message: String?) : Exception(message)
