package com.brivirix.hd3.api.base.http

import java.io.IOException

/** An HTTP exchange that gave no usable response. */
class NxHttpResponseException(val statusCode: Int, message: String?) : IOException(message)
