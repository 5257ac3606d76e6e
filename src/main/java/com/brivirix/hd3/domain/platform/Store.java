/*
 * Declares what the sync code asks of a mail server's store: folders by name, settings checks,
 * autodiscover, quota, per-mailbox status, message sizes and lookup by Message-ID. Connections are
 * dropped through closeConnections, which close forwards to, and new sign-ins use whatever
 * updateHostAuth last set. SyncResult gathers one mailbox sync's counters, and merge folds a later
 * run's counters into it.
 */
package com.brivirix.hd3.domain.platform;

import android.content.Context;

import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.AutoDiscoverItemResult;
import com.brivirix.hd3.domain.model.AutodiscoverParams;
import com.brivirix.hd3.domain.model.MailboxUsage;
import com.brivirix.hd3.domain.model.RemoteMailboxInfo;
import com.brivirix.hd3.domain.model.ValidateResult;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * A mail account's message store on its server (IMAP or POP3), handing out its folders.
 */
public interface Store {
    /** The folder of that server name; it is not opened and need not exist yet. */
    Folder getFolder(String name) throws MessagingException;

    void closeConnections();

    /** Closes every connection at once, whatever still uses it, as the program closes. */
    default void close() {
        // close has no work of its own, so an implementation that needs more at shutdown must
        // override close or closeConnections.
        closeConnections();
    }

    /** Later connections sign in with these incoming settings. */
    void updateHostAuth(HostAuthEntity hostAuth);

    /** Checks the incoming settings against the server: result code -1 when they work, else the error's type. */
    ValidateResult checkSettings(long accountId, boolean registerAccount) throws MessagingException;

    /** The server settings autodiscover finds for these credentials; null where the protocol has none. */
    default AutoDiscoverItemResult autoDiscover(Context context, AutodiscoverParams params) throws MessagingException {
        // Protocols without autodiscover inherit this null, so callers must handle a null result.
        return null;
    }

    /** The quota the server reports for the account, or null when it reports none. */
    MailboxUsage getMailboxQuota() throws MessagingException;

    /** Whether a sent message must be appended to the sent folder by the client. */
    boolean requireCopyMessageToSentFolder();

    /** The first message with that Message-ID in the mailboxes, searched in order, and its mailbox; or null. */
    Pair<Message, MailboxEntity> findMessageByMessageId(List<MailboxEntity> mailboxes, String messageId)
            throws MessagingException;

    /** The server's status of each mailbox. */
    List<Pair<MailboxEntity, RemoteMailboxInfo>> fetchStatus(List<MailboxEntity> mailboxes) throws MessagingException;

    /**
     * The RFC 822 sizes of stored messages, grouped by their mailbox id, as (message id, size) pairs;
     * messages the server no longer has are left out.
     */
    List<Pair<Long, Long>> fetchRFC822Sizes(Map<Long, List<MessageEntity>> messages, List<MailboxEntity> mailboxes)
            throws MessagingException;

    /** Counters of one mailbox sync. */
    class SyncResult {
        public int totalCount;
        public int addCount;
        public int updateCount;
        public int deleteCount;
        public int attachmentCount;
        /**
         * newEmail counts newly arrived messages; isNewMailNotify is true once it is above zero.
         */
        public int newEmail;
        /**
         * Set when a sync finds the folder list must be fetched again; merge ORs it, so once true
         * it stays true.
         */
        public boolean refreshFolderHierarchy;
        public boolean retry;

        public boolean isNewMailNotify() {
            return newEmail > 0;
        }

        /** Adds the counts of a second run; its retry flag stands. */
        public void merge(SyncResult other) {
            // Example: addCount 3 merged with a run of addCount 2 gives 5; every counter sums the
            // same way.
            totalCount += other.totalCount;
            addCount += other.addCount;
            updateCount += other.updateCount;
            deleteCount += other.deleteCount;
            attachmentCount += other.attachmentCount;
            newEmail += other.newEmail;
            refreshFolderHierarchy |= other.refreshFolderHierarchy;
            // So a first run with retry true merged with a second run with retry false ends false.
            retry = other.retry;
        }
    }
}
