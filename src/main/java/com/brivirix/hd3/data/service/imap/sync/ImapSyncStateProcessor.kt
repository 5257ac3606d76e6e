/*
 * Records the mailbox's full-sync time and earliest sync date, then deletes stored messages
 * outside that range. On a full sync the current time goes both into the in-memory mailbox and the
 * repository. Otherwise a null time is passed.
 */
package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageRepository

class ImapSyncStateProcessor(
    private val account: AccountEntity,
    private val mailbox: MailboxEntity,
    private val mailboxRepository: MailboxRepository,
    private val messageRepository: MessageRepository
) {
    fun execute(fullSync: Boolean, endDate: Long, currentMailboxLabel: String?) {
        val currentTime = if (fullSync) {
            System.currentTimeMillis()
        } else {
            null
        }

        // Both branches yield currentTime. They differ only in whether the mailbox entity's field
        // is overwritten, which happens when the time is new.
        val updateFullSyncTime = if (fullSync && currentTime != mailbox.lastFullSyncTime) {
            mailbox.lastFullSyncTime = currentTime!!
            currentTime
        } else {
            currentTime
        }

        mailboxRepository.updateFullSyncTimeAndEarliestDate(updateFullSyncTime, endDate, mailbox.id)

        /**
         * 서버와 싱크 범위를 맞춘다. 서버와 싱크 Range가 다른데 로컬만 있는 메일의 경우
         * sync range에 해당하지만 동기화 범위를 벗어난 로컬 Item을 삭제한다.
         */
        messageRepository.deleteOutOfSyncRange(mailbox, account, currentMailboxLabel, endDate)
    }
}
