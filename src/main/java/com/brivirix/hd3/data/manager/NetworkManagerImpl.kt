/*
 * Tracks whether the device can reach a network, and offers related helpers for sync, HTTP clients
 * and OAuth tokens. Reachability comes from two sources. The OS pushes a value through
 * setOSNetworkReachabilityState into a StateFlow, and checkStatus actively probes for a usable
 * local address or an outbound socket connection. A CoroutineTimer started at construction re-runs
 * the probe while callbacks are registered, and callbacks hear only about changes between
 * Available and Unavailable. The networkConnected getter prefers the OS value and falls back to a
 * blocking probe, which waitForConnectivity polls in a loop.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.network.EASClient
import com.brivirix.hd3.data.network.NxTokenUpdateFactory
import com.brivirix.hd3.data.network.oauth.OboTokenUpdater
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.manager.ConnectionStateMonitor
import com.brivirix.hd3.domain.manager.EnvironmentManager
import com.brivirix.hd3.domain.manager.NetworkManager
import com.brivirix.hd3.domain.manager.WaitForConnection
import com.brivirix.hd3.domain.model.NetworkInfo
import com.brivirix.hd3.domain.oauth.TokenData
import com.brivirix.hd3.domain.oauth.schema.ADALAuthPackedString
import com.brivirix.hd3.domain.oauth.schema.NxAuthPackedStringFactory
import com.brivirix.hd3.domain.oauth.updater.NxAuthTokenUpdater
import com.brivirix.hd3.domain.platform.IHttpClient
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.utils.CoroutineTimer
import com.brivirix.hd3.utils.CoroutineTimerListener
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.net.SocketException
import java.util.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NetworkManagerImpl(
    private val domainFactory: DomainFactory,
    val appScope: CoroutineScope,
) : NetworkManager {
    /**
     * Built once and passed to every NxAuthTokenUpdater that getTokenUpdate creates.
     */
    private val tokenUpdateFactory = NxTokenUpdateFactory(domainFactory)
    /**
     * Resolved on first use, which happens only in the last fallback of getLocalAddress.
     */
    private val envManager: EnvironmentManager by lazy {
        return@lazy domainFactory.envManager
    }

    /**
     * Listeners for availability changes; the timer tick skips probing entirely while this list is
     * empty.
     */
    private val callbacks = mutableListOf<ConnectionStateMonitor.Callback>()

    /**
     * Null means the OS has not reported yet, which makes networkConnected fall back to probing.
     */
    private val osNetworkReachabilityState_ = MutableStateFlow<Boolean?>(null)
    override val osNetworkReachabilityState =
        osNetworkReachabilityState_.asStateFlow()

    /**
     * Last probed status; null until the first probe, so the first result is stored without
     * notifying callbacks.
     */
    private var currentStatus: NetworkStatus? = null

    private val timer = CoroutineTimer(object : CoroutineTimerListener {
        override fun onTick(timeLeft: Long?, error: Exception?) {
            // Skips the probe, with its socket connects and 1000 ms reachability checks, when
            // nobody is listening.
            if (callbacks.isEmpty()) {
                return
            }

            checkStatus()
        }
    })

    init {
        // Starts ticking at construction, with a 15,000 ms period, so monitoring begins as soon as
        // the manager exists.
        timer.startTimer(-100, 15 * 1000)
    }

    override val networkConnected: Boolean
        get() {
            val reachabilityState = osNetworkReachabilityState.value

            // Once the OS has reported, its value wins and no probe runs; otherwise this blocks on
            // checkStatus, which may also fire callbacks.
            return if (reachabilityState != null) {
                reachabilityState == true
            } else {
                val status = checkStatus()
                when (status) {
                    NetworkStatus.Unavailable ->
                        false
                    NetworkStatus.Available ->
                        true
                }
            }
        }

    private fun findHostAddress(): InetAddress? {
        return getLocalAddress()
    }

    /**
     * Tries three ways in order and returns the first address that passes. First, a non-link-local
     * address on an up, non-loopback interface that answers isReachable within 1000 ms. Next, the
     * local host, if it is reachable or a 1000 ms connect to probeAddress succeeds. Last, if the
     * environment reports a system connection, the local host or the loopback address. Returns
     * null only when all three fail and no system connection is reported.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun getLocalAddress(): InetAddress? {
        try {
            val enu = NetworkInterface.getNetworkInterfaces()
            while (enu.hasMoreElements()) {
                val ni = enu.nextElement()
                val enumIpAddr = ni.interfaceAddresses
                // Loopback and down interfaces are skipped, so only outbound interfaces count.
                if (!ni.isLoopback && ni.isUp) {
                    for (interfaceAddress in enumIpAddr) {
                        val addr = interfaceAddress.address
                        try {
                            if (!addr.isLinkLocalAddress && addr.isReachable(1000)) {
                                return addr
                            }
                        } catch (e: Exception) {
                            println("error: ${e.message}")
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }

        try {
            val addr = InetAddress.getLocalHost()
            if (addr != null) {
                try {
                    if (!addr.isLoopbackAddress && addr.isReachable(1000)) {
                        return addr
                    }
                } catch (ignored: Exception) {
                    LogTimber.v(ignored)
                }

                try {
                    // A successful connect proves outbound reachability, but the local host
                    // address is what gets returned, not the probe target.
                    Socket().use { socket ->
                        val socketAddress = probeAddress()
                        socket.connect(socketAddress, 1000)
                        if (socket.isConnected) {
                            return addr
                        }
                    }
                } catch (ex: Exception) {
                    LogTimber.v(ex)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // If getLocalHost fails here, the loopback address is returned, and checkStatus still
        // counts that as Available.
        return if (envManager.isSystemNetworkConnected) {
            try {
                InetAddress.getLocalHost()
            } catch (ex: Exception) {
                LogTimber.v(ex)
                InetAddress.getLoopbackAddress()
            }
        } else {
            LogTimber.v("No network connection")
            null
        }
    }

    /**
     * Any non-null address maps to Available. For example, a previous Available followed by null
     * sets Unavailable and calls onUnavailable once on each callback; a second Unavailable in a
     * row notifies nobody.
     */
    private fun checkStatus(): NetworkStatus {
        val netAddress = findHostAddress()
        val status = if (netAddress != null) {
            NetworkStatus.Available
        } else {
            NetworkStatus.Unavailable
        }

        if (currentStatus != null && status != currentStatus) {
            // only notify on changes.
            this.currentStatus = status
            when (status) {
                NetworkStatus.Unavailable -> {
                    callbacks.forEach {
                        it.onUnavailable()
                    }
                }

                NetworkStatus.Available -> {
                    callbacks.forEach {
                        it.onAvailable()
                    }
                }
            }
        }

        // Also records the status on the first probe and when it is unchanged, the cases where the
        // branch above is skipped.
        this.currentStatus = status
        return this.currentStatus!!
    }

    override val isRoaming: Boolean
        get() = false

    /**
     * True only when roaming and either the user turned off sync while roaming or the account's
     * policy requires manual sync. Because isRoaming is always false here, this returns false and
     * never reads the policy.
     */
    override fun isManualSyncWhenRoaming(account: AccountEntity?): Boolean {
        var ret = false
        var isUsrRoaming = false
        var isPolicyRoaming = false

        val policyRepository = domainFactory.policyRepository

        if (isRoaming && account != null) {
            isUsrRoaming = !account.userSyncWhenRoaming
            val policy = policyRepository.restorePolicyWithIdProxy(account.policyKey)
            isPolicyRoaming = policy.requireManualSyncWhenRoaming

            ret = isPolicyRoaming || isUsrRoaming
        }

        return ret
    }

    override fun createHttpClient(properties: Properties): IHttpClient {
        return EASClient(
            domainFactory.context,
            domainFactory,
            properties
        )
    }

    /**
     * Reports the first interface that is up, in enumeration order, with both flags false; returns
     * null when none is up or enumeration throws.
     */
    override fun getActiveNetworkInfo(): NetworkInfo? {
        try {
            val enumInterfaces = NetworkInterface.getNetworkInterfaces()
            while (enumInterfaces.hasMoreElements()) {
                val networkInterface = enumInterfaces.nextElement()
                if (networkInterface.isUp) {
                    val name = networkInterface.name
                    return NetworkInfo(name, false, false)
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
            return null
        }
        return null
    }

    override val isWriteTimedoutSupported: Boolean
        get() = true

    override val restrictBackgroundStatus: String
        get() = ""

    override val wifiConnected: Boolean
        get() = true

    override fun getSimpleNetworkInfo(info: NetworkInfo?): String? {
        return "network name : ${info?.displayName}"
    }

    /**
     * Starts a thread that sends one ping with a 2-second wait, reads its merged output, and logs
     * it under the ICMP tag; the caller gets no result back.
     */
    override fun isReachable(hostName: String) {
        val exec = Thread {
            val sb = StringBuffer()
            try {
                val p =
                    ProcessBuilder().command("/system/bin/ping", "-c 1", "-W 2", hostName)
                        .redirectErrorStream(true).start()
                try {
                    val inputStream: InputStream = p.inputStream
                    val out: OutputStream = p.outputStream
                    val bytes = ByteArray(1024)
                    var len: Int
                    while (inputStream.read(bytes).also { len = it } != -1) {
                        sb.append(String(bytes, 0, len, Charsets.UTF_8))
                    }
                    out.close()
                    inputStream.close()
                    LogTimber.tag("ICMP").w("PING TEST: %s\n%s", hostName, sb.toString())
                } finally {
                    // Destroyed in finally so the ping process is released even if reading fails.
                    p.destroy()
                }
            } catch (th: Error) {
                LogTimber.tag("ICMP").wtf(th, "unhandled exception.\n")
            } catch (e: Exception) {
                LogTimber.tag("ICMP").wtf(e, "unhandled exception.\n")
            }
        }
        exec.start()
    }

    /**
     * waiting() blocks the calling thread until networkConnected is true, stop() is called, or the
     * thread is interrupted. Nothing outside this object can reach lock and nothing here notifies
     * it, so the connection is re-checked only after each 10-minute wait runs out. stop() ends the
     * wait sooner by interrupting the recorded waitThread.
     */
    override fun waitForConnectivity(): WaitForConnection {
        return object : WaitForConnection {
            private var stop = false
            private var waitThread: Thread? = null
            private val lock = Object()

            override fun waiting() {
                waitThread = Thread.currentThread()
                try {
                    while (!stop) {
                        if (networkConnected) {
                            return
                        }

                        synchronized(lock) {
                            try {
                                lock.wait(10 * 60 * 1000)
                            } catch (e: InterruptedException) { // discard
                                // An interrupt, such as the one from stop(), ends waiting without
                                // re-checking the network.
                                return
                            }
                        }
                    }
                } finally {
                    waitThread = null
                }
            }

            override fun stop() {
                stop = true
                waitThread?.interrupt()
            }
        }
    }

    /**
     * Duplicates are ignored, compared by equals, so each callback is notified once per change.
     */
    override fun registerCallback(callback: ConnectionStateMonitor.Callback) {
        if (callbacks.contains(callback)) {
            return
        }

        callbacks.add(callback)
    }

    override fun unregisterCallback(callback: ConnectionStateMonitor.Callback) {
        callbacks.remove(callback)
    }

    /**
     * Returns milliseconds. With useMaxLimit it is maxLimitSec seconds; otherwise a size no larger
     * than the assumed speed keeps the 4-minute default. Larger sizes take size/speed seconds plus
     * 20%, raised to at least 240 and then capped at maxLimitSec, so the cap wins when maxLimitSec
     * is below 240. Example: size 1,000,000 with networkInfo present gives speed 8192, rate 122,
     * and 122+24=146. That is raised to 240, giving 240,000 ms when maxLimitSec is 600.
     */
    @Suppress("SameParameterValue")
    override fun getProperDisconnectTimeout(
        size: Long,
        maxLimitSec: Int,
        useMaxLimit: Boolean,
        networkInfo: NetworkInfo?
    ): Long {

        val minLimitSec = 4 * 60L
        var timeout = minLimitSec * 1000L // 4분

        // 기본 4 KB ~ 8KB 정도. 고정 값으로 사용한다.
        val speed = if (networkInfo == null) 4375L else 8 * 1024L

        if (useMaxLimit) {
            timeout = maxLimitSec * 1000L
        } else if (size > speed) {
            val rate: Long = size / speed

            // 20%를 더한다.
            timeout = rate + (rate / 5)

            // 4분이 최소 기준.
            if (timeout < minLimitSec) {
                timeout = minLimitSec
            }

            if (timeout > maxLimitSec) {
                timeout = maxLimitSec.toLong()
            }

            timeout *= 1000L // mili second.
        }

        return timeout
    }

    /**
     * The value is emitted inside a launched coroutine, so networkConnected may still see the old
     * value right after this returns.
     */
    fun setOSNetworkReachabilityState(isConnected: Boolean) {
        appScope.launch {
            LogTimber.tag("NetworkManagerImpl")
                .v("OSNetworkReachability %s", if (isConnected) "connected" else "not connected")
            osNetworkReachabilityState_.emit(isConnected)
        }
    }

    /**
     * Runs the updater on the calling thread and returns the packed auth string and access token,
     * or null when the updater returns nothing.
     */
    fun getTokenUpdate(
        extra1: SecureString?, extra2: SecureString?, hostAuthId: Long,
        accountId: Long, userName: String?, tokenData: TokenData, force: Boolean
    ): Pair<SecureString, SecureString>? {
        val updater = NxAuthTokenUpdater(
            domainFactory.context, tokenUpdateFactory,
            extra1, extra2, hostAuthId, accountId, userName, tokenData, force
        )
        val result = updater.run()
        return if (result != null) {
            LogTimber.tag("NetworkManagerImpl")
                .v("[%s] token updated", userName)
            Pair(result.authPackedString, result.accessToken)
        } else {
            null
        }
    }

    /**
     * Only an extra1 that parses to an ADALAuthPackedString is handled. A null hostAuth, any other
     * packed type, or an updater that returns nothing gives null.
     */
    override fun retrieveOBOToken(account: AccountEntity, hostAuth: HostAuthEntity?): SecureString? {
        if (hostAuth == null) {
            return null
        }

        val authPackedStringFactory = NxAuthPackedStringFactory()
        val packedAuth =
            authPackedStringFactory.get(hostAuth.extra1)
        if (packedAuth !is ADALAuthPackedString) {
            return null
        }

        val updater = OboTokenUpdater(
            domainFactory.fileManager,
            domainFactory.context,
            packedAuth,
            hostAuth.extra2,
            account.emailAddress,
            true
        )
        return updater.update()?.accessToken
    }

    companion object {
        /** The setting naming the outbound connectivity probe, "host:port"; public DNS (8.8.8.8:53) when unset. */
        const val PROBE_PROPERTY = "rendavan.network.probe"

        /**
         * Reads the system property on each call and splits it at the last colon, so the host part
         * may contain colons; a non-numeric port makes toInt throw NumberFormatException.
         */
        private fun probeAddress(): InetSocketAddress {
            val probe = System.getProperty(PROBE_PROPERTY, "8.8.8.8:53")
            return InetSocketAddress(probe.substringBeforeLast(':'), probe.substringAfterLast(':').toInt())
        }
    }
}

/**
 * The two results of checkStatus, visible only in this file.
 */
private enum class NetworkStatus {
    Unavailable, Available
}
