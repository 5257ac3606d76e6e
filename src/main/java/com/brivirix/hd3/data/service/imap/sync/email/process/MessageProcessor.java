package com.brivirix.hd3.data.service.imap.sync.email.process;

import com.google.common.base.Predicate;
import com.brivirix.hd3.data.service.imap.sync.email.EmailSyncContext;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.LocalMessageInfo;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.utils.mime.mail.Message;

import java.util.List;
import java.util.Map;

/**
 * Interface for processing email messages from remote servers.
 */
public interface MessageProcessor {
    
    /**
     * Called to stop processing that is in progress.
     */
    void abort();
    
    /**
     * Called once processing has finished.
     */
    void completed();
    
    /**
     * Process messages.
     * 
     * @param context Sync context
     * @param messages List of remote messages to process
     * @param localMessageMap Map of existing local messages
     * @param numNoSyncMessages List of message ids
     * @param syncResult Result tracking for sync operations
     * @param deviceSync Whether this is a device sync operation
     * @param serverId Server ID for the mailbox
     * @param notify Predicate applied to messages
     * @param queueLimit Sync queue limit
     * @throws MessagingException Thrown on messaging errors
     */
    void processMessages(EmailSyncContext context,
                       List<Message> messages,
                       Map<String, LocalMessageInfo> localMessageMap,
                       List<Long> numNoSyncMessages,
                       Store.SyncResult syncResult,
                       boolean deviceSync,
                       String serverId,
                       Predicate<MessageEntity> notify,
                       int queueLimit) throws MessagingException;
}
