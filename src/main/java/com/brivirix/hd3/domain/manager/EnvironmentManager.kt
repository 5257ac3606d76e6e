/*
 * Exposes a serial number, passcode bypass, KeyChain API and network flags, and a browser info
 * string.
 */
package com.brivirix.hd3.domain.manager

/**
 * What the program knows of the machine it runs on.
 */
interface EnvironmentManager {
    val serialNumber: String
    val isBypassAppPasscode: Boolean
    val isSupportKeyChainAPI: Boolean
    val isSystemNetworkConnected: Boolean
    fun browserInfo(): String
}
