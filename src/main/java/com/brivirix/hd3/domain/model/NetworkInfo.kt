package com.brivirix.hd3.domain.model

/** The active network: its interface name, and whether it is roaming or metered. */
data class NetworkInfo(val displayName: String, val isRoaming: Boolean, val isMetered: Boolean)
