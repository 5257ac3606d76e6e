/*
 * Holds a workspace mailbox's name with its aliases and mailing lists. Both nested types are plain
 * values keyed by id and local part.
 */
package com.rework.foundation.model.mailbox

/**
 * A mailbox of the workspace mail server: its name, its aliases and the mailing lists it may send
 * as.
 */
data class RendaVanMailbox(
    val name: String?,
    val aliases: List<Alias>?,
    val mailLists: List<MailList>?
) {
    data class Alias(val id: Long, val localPart: String, val name: String?, val enabled: Boolean)

    data class MailList(val id: Long, val localPart: String, val name: String?)
}
