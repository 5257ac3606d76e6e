/*
 * Maps typed setters onto string-keyed entries of an NxHttpParams, so every key is defined in one
 * place. getDefault seeds a fresh instance, each setter writes one key, and copyParams merges one
 * instance into another.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.http.NxHttpParams

/** The named connection settings an [NxHttpParams] holds, and their defaults. */
object NxConnectionParams {
    /**
     * These strings are the only link between the setters and whatever reads the params, so
     * renaming one breaks that link without a compile error.
     */
    private const val CONNECT_TIMEOUT = "http.connection.timeout"
    private const val READ_TIMEOUT = "http.socket.timeout"
    private const val WRITE_TIMEOUT = "http.socket.write-timeout"
    private const val ENABLE_REDIRECT = "http.protocol.handle-redirects"
    /**
     * The force-timeout flag and its value are separate keys; setting the value does not turn the
     * flag on.
     */
    private const val ENABLE_FORCE_CONNECTION_TIMEOUT = "http.connection.force-timeout.enabled"
    private const val FORCE_CONNECTION_TIMEOUT = "http.connection.force-timeout"
    private const val FIXED_LENGTH_STREAMING = "http.fixed-length-streaming"
    private const val PROXY_HOST = "http.route.proxy-host"
    private const val PROXY_PORT = "http.route.proxy-port"

    /**
     * A new instance per call, so callers can change it without affecting others; write timeout,
     * force timeout, streaming and proxy are not set here.
     */
    @JvmStatic
    fun getDefault(): NxHttpParams = NxHttpParams()
        .setParameter(CONNECT_TIMEOUT, 30 * 1000)
        .setParameter(READ_TIMEOUT, 60 * 1000)
        .setParameter(ENABLE_REDIRECT, true)

    /**
     * Timeouts are Int milliseconds, e.g. 30 * 1000 = 30,000 for 30 s.
     */
    @JvmStatic
    fun setConnectTimeout(params: NxHttpParams, millis: Int) { params.setParameter(CONNECT_TIMEOUT, millis) }

    @JvmStatic
    fun setReadTimeout(params: NxHttpParams, millis: Int) { params.setParameter(READ_TIMEOUT, millis) }

    @JvmStatic
    fun setWriteTimeout(params: NxHttpParams, millis: Int) { params.setParameter(WRITE_TIMEOUT, millis) }

    @JvmStatic
    fun setEnableRedirect(params: NxHttpParams, enable: Boolean) { params.setParameter(ENABLE_REDIRECT, enable) }

    /**
     * Only flips the flag; the time itself comes from setForceConnectionTimeout.
     */
    @JvmStatic
    fun setEnableForceConnectionTimeout(params: NxHttpParams, enable: Boolean) { params.setParameter(ENABLE_FORCE_CONNECTION_TIMEOUT, enable) }

    @JvmStatic
    fun setForceConnectionTimeout(params: NxHttpParams, millis: Int) { params.setParameter(FORCE_CONNECTION_TIMEOUT, millis) }

    @JvmStatic
    fun setEnableFixedLengthStreamingMode(params: NxHttpParams, enable: Boolean) { params.setParameter(FIXED_LENGTH_STREAMING, enable) }

    /**
     * Passes a null host through to setParameter unchanged.
     */
    @JvmStatic
    fun setProxyHost(params: NxHttpParams, host: String?) { params.setParameter(PROXY_HOST, host) }

    /**
     * Host and port are separate keys, so a proxy needs both setters.
     */
    @JvmStatic
    fun setProxyPort(params: NxHttpParams, port: Int) { params.setParameter(PROXY_PORT, port) }

    /** Copies every setting [from] holds (none when null) over those of [to]. */
    @JvmStatic
    fun copyParams(from: NxHttpParams?, to: NxHttpParams) {
        // A null from copies nothing. Each name in from is set on to with from's value, and names
        // only in to are left alone.
        from?.names()?.forEach { to.setParameter(it, from.getParameter(it)) }
    }
}
