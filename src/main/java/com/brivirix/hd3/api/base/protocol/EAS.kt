package com.brivirix.hd3.api.base.protocol

/** Exchange ActiveSync protocol constants. */
object EAS {
    /** The server path ActiveSync requests go to; a host address that names a path sets it. */
    @JvmField
    var ACTIVESYNC_PATH: String = "/Microsoft-Server-ActiveSync"
}
