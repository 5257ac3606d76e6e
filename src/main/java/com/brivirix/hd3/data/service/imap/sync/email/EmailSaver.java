/*
 * Persists a batch of synced messages. When new mail arrived and the caller asks for it, existing
 * new-mail flags in the mailbox are cleared first. Then conversation IDs are generated and the
 * whole batch is saved for the account.
 */
package com.brivirix.hd3.data.service.imap.sync.email;

import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.IConversationIdGenerator;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.MessageSyncRepository;

import java.util.List;

public class EmailSaver {
    
    public void saveEmails(EmailSyncContext context, List<MessageEntity> added, 
            Store.SyncResult result, boolean hasOngoingSearch,
            String ongoingSearchKeyword, boolean clearNewMailFlags) {
        // Null or empty input returns before any flag clearing or saving.
        if (added == null || added.isEmpty()) {
            return;
        }

        final AccountEntity account = context.getAccount();
        final MailboxEntity mailbox = context.getMailbox();

        final MessageSyncRepository messageRepository = context.getMessageSyncRepository();

        if (result.newEmail > 0 && clearNewMailFlags) {
            // 새도착 메일이 있으면 기존의 newMail 플래그를 클리어한다.
            messageRepository.clearNewMailFlagsIfNeed(mailbox);
        }

        IConversationIdGenerator idGen = context.getDomainFactory().createConversationIdGenerator(account.getId(), 1);

        // With a search in progress, IDs are generated only for the list that rebuildSearchResult
        // returns, yet every message in added is still saved.
        if (hasOngoingSearch) {
            List<MessageEntity> newEmails = messageRepository.rebuildSearchResult(added, ongoingSearchKeyword);
            idGen.generate(newEmails);
        } else {
            idGen.generate(added);
        }

        messageRepository.saveEmail(added, account.getId());
    }
}
