/*
 * Handles an ordinary outgoing message as a subclass of OutgoingInteractor, using the factory
 * field it inherits. It acts only for ActiveSync accounts and only when the message names a source
 * message and its second flag word has both bit 1 and bit 8 set. In that case it queues the source
 * message to be fetched and sent and queues an urgency command. It then asks the job worker for a
 * pending sync of the account. In every other case it returns without side effects, and the smart
 * card id is never used.
 */
package com.brivirix.hd3.data.interactor.message;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.model.smime.SmartCardId;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;

import org.jetbrains.annotations.Nullable;

class OutgoingNormalInteractor extends OutgoingInteractor {
    private final Context context;

    OutgoingNormalInteractor(
            Context context,
            AccountEntity account,
            MessageEntity message,
            String mailFrom,
            DomainFactory domainFactory ) {

        super(context, account, message, mailFrom, domainFactory);
        this.context = context;
    }

    @Override
    protected void executeInternal(AccountEntity account, MessageEntity message, SmartCardId smartCardId) {
        if (!account.isActiveSync()) {
            return;
        }

        final MessageRepository messageRepository = factory.getMessageRepository();
        final EasCommandRepository easCommandRepository = factory.getEasCommandRepository();
        final JobWorkerManager workerManager = factory.getJobWorkerManager();

        final long sourceMessageId = message.getSourceKey();
        // A source key of 0 means there is no source message, so no lookup is made and the check
        // below fails.
        final @Nullable MessageEntity sourceMessage = (sourceMessageId != 0) ? messageRepository.getMessage(sourceMessageId) : null;
        // Example: flags2 = 9 sets bits 1 and 8, so both flags are true; flags2 = 1 leaves the
        // sending flag false and nothing is queued.
        final boolean isFlagRead = (message.getFlags2() & 1) != 0;
        final boolean isFlagSendingMDN = (message.getFlags2() & 8) != 0;

        if (sourceMessage != null && isFlagRead && isFlagSendingMDN) {
            // Both commands are queued before the sync is requested.
            easCommandRepository.enqueueToFetchSend(sourceMessage);
            easCommandRepository.enqueueToUrgency();

            // The Android Account is rebuilt from the account's email address and the exchange
            // account type, and 1 with an empty bundle is passed to syncPending.
            workerManager.getSyncJobCreator()
                    .syncPending(
                            new Account(account.getEmailAddress(),
                                    AccountProtocolType.getExchangeAccountManagerType()),
                            1, Bundle.EMPTY);
        }
    }
}
