package com.brivirix.hd3.api.graph.exception

/** A Microsoft Graph call the server refused, with its HTTP status and answer. */
class MSGraphCommonException(val code: Int, message: String) : Exception(message)
