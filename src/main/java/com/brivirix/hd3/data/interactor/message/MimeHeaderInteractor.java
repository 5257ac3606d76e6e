/*
 * Fetches header data for one message through an EasMessageHeaderFetchHandler. First it resolves
 * the message's mailbox and its account, then it builds the handler with them and a no-op alarm,
 * and runs performSync for that message. A missing mailbox or account throws
 * MessagingException(1), and a non-zero sync result throws MessagingException(107).
 */
package com.brivirix.hd3.data.interactor.message;

import android.content.Context;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.engine.eas.handler.EasMessageHeaderFetchHandler;

public class MimeHeaderInteractor {
    public static final String TAG = "MimeHeaderInteractor";

    private final Context context;
    private final DomainFactory domainFactory;

    public MimeHeaderInteractor(Context context, DomainFactory domainFactory) {
        this.context = context;
        this.domainFactory = domainFactory;
    }

    public void execute(final MessageEntity message) throws MessagingException {

        // Check mailbox and account first
        MailboxRepository mailboxRepository = domainFactory.getMailboxRepository();
        AccountRepository accountRepository = domainFactory.getAccountRepository();

        // The mailbox is checked before the account, so when both are missing only the mailbox
        // message is logged.
        final MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
        if (mailbox == null) {
            LogTimber.tag(TAG).i("Mailbox not found");
            throw new MessagingException(1);
        }

        final AccountEntity account = accountRepository.getAccount(message.getAccountKey());
        if (account == null) {
            LogTimber.tag(TAG).i("Account not found");
            throw new MessagingException(1);
        }

        EasMessageHeaderFetchHandler handler = new EasMessageHeaderFetchHandler(context, account, mailbox, new CommandAlarm.NoAlarm(), domainFactory);
        // A result of 0 means success; any other code is logged and replaced by the fixed code 107
        // in the exception.
        int result = handler.performSync(message);
        if (result != 0) {
            LogTimber.tag(TAG).i("MimeHeader error " + result);
            throw new MessagingException(107);
        }
    }

}
