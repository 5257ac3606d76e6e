/*
 * Uploads a LocalNote and builds server ids from an optional prefix. Every result may be null.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.LocalNote
import com.brivirix.hd3.domain.model.NoteUploadResult

interface IMAPManager {
    fun uploadItem(item: LocalNote): NoteUploadResult?
    fun findImapPrefix(): String?
    fun createImapServerId(prefix: String?, serverId: String?): String?
}
