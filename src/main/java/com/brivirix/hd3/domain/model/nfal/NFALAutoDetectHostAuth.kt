package com.brivirix.hd3.domain.model.nfal

/**
 * One detected server: host, port, socket security and login form.
 */
data class NFALAutoDetectHostAuth(
    val hostName: String,
    val port: Int,
    val socketType: NFALAutoDetectSocketType,
    val userName: NFALAutoDetectUserName
)
