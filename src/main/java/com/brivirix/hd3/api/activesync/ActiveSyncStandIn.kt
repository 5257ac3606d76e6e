package com.brivirix.hd3.api.activesync

/**
 * Plain stand-in for the Exchange ActiveSync client: no served package speaks ActiveSync and a
 * client would outgrow all its callers, so the classes under api.activesync only let the data
 * layer run. Each command answers that no server was reached ([NO_SERVER]).
 */
object ActiveSyncStandIn {
    /** The program's general failure code, which the callers already handle. */
    const val NO_SERVER = 65632
}
