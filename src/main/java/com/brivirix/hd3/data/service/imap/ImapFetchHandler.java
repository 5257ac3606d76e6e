/*
 * Re-fetches the body of one message through FetchEmailHandler and, on success, tells
 * AppChangeNotifier that the message's body changed. performSync returns 0 on success and 5
 * otherwise.
 */
package com.brivirix.hd3.data.service.imap;

import com.brivirix.hd3.data.service.imap.sync.FetchEmailHandler;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.manager.AppChangeNotifier;

public class ImapFetchHandler {
    public static final String TAG = "ImapFetchHandler";

    private final AccountEntity mAccount;
    private final MailboxEntity mMailbox;
    private final DomainFactory mDomainFactory;

    public ImapFetchHandler(DomainFactory domainFactory, AccountEntity account, MailboxEntity mailbox) {
        mAccount = account;
        mMailbox = mailbox;
        mDomainFactory = domainFactory;
    }

    public int performSync(MessageEntity oldMessage) {
        // Mailbox types 64 and above are skipped with the same code as a failed fetch, and no
        // handler is created.
        if (mMailbox.getType() >= 64) {
            return 5;
        }

        FetchEmailHandler handler = new FetchEmailHandler(mDomainFactory);
        // Only the message id is used for the fetch. The passed entity itself is what the notifier
        // receives.
        if (!handler.fetchBody(mAccount, oldMessage.getId())) {
            return 5;
        }

        final AppChangeNotifier appChangeNotifier = mDomainFactory.getAppChangeNotifier();
        appChangeNotifier.notifyMessageBodyChange(oldMessage);
        return 0;
    }
}
