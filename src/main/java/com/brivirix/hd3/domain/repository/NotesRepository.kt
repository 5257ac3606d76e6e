/*
 * Extends the shared item-sync contract with note calls for one mailbox. isExistsServerIds answers
 * with a Set<String> for the server ids passed, and updateNote applies an upload result by server
 * id.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.NoteEntity
import com.brivirix.hd3.domain.model.LocalNote
import com.brivirix.hd3.domain.model.NoteUploadResult

interface NotesRepository : SyncRelatedRepository {
    fun findLocalNotes(mailbox: MailboxEntity): List<LocalNote>
    fun isExistsServerIds(mailbox: MailboxEntity, serverIds: Set<String>): Set<String>
    fun createEmptyNote(): NoteEntity
    fun updateNote(mailbox: MailboxEntity, serverId: String, upload: NoteUploadResult)
}
