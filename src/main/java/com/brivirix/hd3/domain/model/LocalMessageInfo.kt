/*
 * Holds one stored message's columns plus a mutable mark.
 */
package com.brivirix.hd3.domain.model

/** A stored message as folder sync compares it with the server. [localChanged] marks one sync must update. */
data class LocalMessageInfo(
    val id: Long,
    val serverId: String?,
    val flagRead: Int,
    val flagFavorite: Int,
    val flagLoaded: Int,
    val flags: Int,
    val timeStamp: Long,
    val categories: String?,
    val serverMessageId: String?,
) {
    /**
     * Declared outside the constructor, so copy(), equals and hashCode ignore it, and a copy
     * starts at false.
     */
    var localChanged: Boolean = false
}
