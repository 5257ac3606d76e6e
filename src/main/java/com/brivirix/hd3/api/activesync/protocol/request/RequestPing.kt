package com.brivirix.hd3.api.activesync.protocol.request

/** Plain stand-in (see com.brivirix.hd3.api.activesync.ActiveSyncStandIn) for the ActiveSync Ping request of an account. */
abstract class RequestPing(val accountKey: Long) : EASRequest()
