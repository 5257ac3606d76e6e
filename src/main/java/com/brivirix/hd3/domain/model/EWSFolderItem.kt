/*
 * A plain mutable holder; id starts at -1 and the other fields at zero, false or null until
 * filled.
 */
package com.brivirix.hd3.domain.model

/** A shared EWS folder as the shared-calendar list shows it. */
class EWSFolderItem {
    var id: Long = -1
    var enabled: Boolean = false
    var name: String? = null
    var serverId: String? = null
    var shareFlags: Int = 0
    var emailAddress: String? = null
    var accessLevel: Int = 0
    var sharerName: String? = null
}
