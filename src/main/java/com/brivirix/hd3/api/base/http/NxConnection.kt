/*
 * Holds one URL and its connection settings. execute throws ConnectException for every request, so
 * callers take their usual IOException path and nothing goes over the network.
 */
package com.brivirix.hd3.api.base.http

import com.brivirix.hd3.domain.http.NxCommonRequest
import com.brivirix.hd3.domain.http.NxConnectionResponseBase
import com.brivirix.hd3.domain.http.NxHttpParams
import java.io.IOException
import java.net.ConnectException
import java.net.URL

/**
 * Plain stand-in for the ActiveSync connection (see com.brivirix.hd3.api.activesync.ActiveSyncStandIn):
 * no served package speaks ActiveSync, so no request is sent and each one fails as a server that
 * can't be reached.
 */
class NxConnection(private val url: URL) {
    /**
     * Starts from NxConnectionParams.getDefault(): 30 s connect, 60 s read, redirects on; callers
     * may assign other params.
     */
    var connectionParams: NxHttpParams = NxConnectionParams.getDefault()

    /** When the server last asked for a client certificate; never, here. */
    val lastCertReqTime: Long = 0L

    /**
     * Throws on every call, naming the URL in the message.
     */
    @Throws(IOException::class)
    fun execute(request: NxCommonRequest): NxConnectionResponseBase =
        throw ConnectException("ActiveSync stand-in: no server is reached at $url")

    /**
     * Returns at once, since nothing was opened; repeated calls have no effect.
     */
    fun disconnect() {}
}
