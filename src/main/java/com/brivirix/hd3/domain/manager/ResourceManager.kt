/*
 * Loads bundled bytes by path as a nullable array, and names mailboxes by type.
 */
package com.brivirix.hd3.domain.manager

/**
 * The files and texts that ship with the program.
 */
interface ResourceManager {
    fun asStringManager(): StringManager
    fun getMailboxName(type: Int): String
    fun loadResource(path: String): ByteArray?
}
