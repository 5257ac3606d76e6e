package com.brivirix.hd3.domain.model.signature

/**
 * The id a signature has on the server it is synced with.
 */
data class SignatureServerId(val id: String)
