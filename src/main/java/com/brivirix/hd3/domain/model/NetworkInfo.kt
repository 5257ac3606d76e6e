package com.brivirix.hd3.domain.model

/**
 * The active network: its interface name, whether it is roaming or metered, and whether it is a
 * mobile (cellular) link.
 */
data class NetworkInfo(
    val displayName: String,
    val isRoaming: Boolean,
    val isMetered: Boolean,
    val isMobile: Boolean = false
)
