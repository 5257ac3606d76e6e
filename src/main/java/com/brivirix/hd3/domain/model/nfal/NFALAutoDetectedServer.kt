package com.brivirix.hd3.domain.model.nfal

/**
 * The servers the workspace backend detected for an address.
 */
data class NFALAutoDetectedServer(
    val type: NFALAutoDetectServerType,
    val serverUrl: String?,
    val incomingServer: NFALAutoDetectHostAuth?,
    val outgoingServer: NFALAutoDetectHostAuth?
)
