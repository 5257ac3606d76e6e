/*
 * Saves or sends a composed UiEmail as a draft for an account, both suspending and returning a
 * Long, and creates a category label for a message.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.LabelResult
import com.brivirix.hd3.domain.model.UiEmail

interface SendOrSaveMailRepository {
    suspend fun uiSaveDraftMessage(accountId: Long, uiEmail: UiEmail): Long
    suspend fun uiSendDraftMessage(accountId: Long, uiEmail: UiEmail): Long
    fun createCategory(message: MessageEntity, mailbox: MailboxEntity): LabelResult
}
