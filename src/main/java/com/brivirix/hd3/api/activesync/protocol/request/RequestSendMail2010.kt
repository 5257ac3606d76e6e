package com.brivirix.hd3.api.activesync.protocol.request

/** Plain stand-in (see com.brivirix.hd3.api.activesync.ActiveSyncStandIn) for an ActiveSync request type. */
abstract class RequestSendMail2010 : EASRequest()
