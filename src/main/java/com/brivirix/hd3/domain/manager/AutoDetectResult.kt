package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.HostAuthEntity

/**
 * A server found for an email address: its type, address and, where known, the host settings.
 */
data class AutoDetectResult(
    val serverType: Int,
    val serverUrl: String?,
    val authorityUrl: String?,
    val useAutoConfig: Boolean = false,
    val recvHostAuth: HostAuthEntity? = null,
    val sentHostAuth: HostAuthEntity? = null
)
