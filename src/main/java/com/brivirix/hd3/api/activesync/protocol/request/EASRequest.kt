package com.brivirix.hd3.api.activesync.protocol.request

import com.brivirix.hd3.domain.http.NxCommonRequest

/** Plain stand-in (see com.brivirix.hd3.api.activesync.ActiveSyncStandIn): the base of the ActiveSync requests. */
abstract class EASRequest : NxCommonRequest()
