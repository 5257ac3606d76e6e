/*
 * Reports network state, builds HTTP clients from Properties, waits for or watches connectivity,
 * sizes disconnect timeouts, and fetches an OBO token for an account.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.NetworkInfo
import com.brivirix.hd3.domain.platform.IHttpClient
import com.brivirix.hd3.domain.platform.cypher.SecureString
import java.util.Properties
import kotlinx.coroutines.flow.StateFlow

interface NetworkManager {
    /**
     * The StateFlow value is nullable, so null has to be handled apart from true and false.
     */
    val osNetworkReachabilityState: StateFlow<Boolean?>
    val networkConnected: Boolean
    val isRoaming: Boolean
    fun isManualSyncWhenRoaming(account: AccountEntity?): Boolean
    fun createHttpClient(properties: Properties): IHttpClient
    fun getActiveNetworkInfo(): NetworkInfo?
    val isWriteTimedoutSupported: Boolean
    val restrictBackgroundStatus: String
    val wifiConnected: Boolean
    fun getSimpleNetworkInfo(info: NetworkInfo?): String?
    fun isReachable(hostName: String)
    fun waitForConnectivity(): WaitForConnection
    fun registerCallback(callback: ConnectionStateMonitor.Callback)
    fun unregisterCallback(callback: ConnectionStateMonitor.Callback)
    /**
     * Returns a Long derived from a size, a limit in seconds, a flag named useMaxLimit and
     * optional network info.
     */
    fun getProperDisconnectTimeout(size: Long, maxLimitSec: Int, useMaxLimit: Boolean, networkInfo: NetworkInfo?): Long
    /**
     * hostAuth may be null. The token comes back as a nullable SecureString rather than a plain
     * String.
     */
    fun retrieveOBOToken(account: AccountEntity, hostAuth: HostAuthEntity?): SecureString?
}
