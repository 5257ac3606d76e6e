/*
 * Sets the focused-inbox priority of synced messages from a per-sender classification. Distinct
 * non-empty sender addresses are collected and classified in one call to the focused-inbox
 * manager. The result is then applied back to every message that has a sender. Any exception,
 * including one from the manager, is logged and rethrown as a MessagingException with code 127.
 */
package com.brivirix.hd3.data.service.imap.sync.email;

import android.text.TextUtils;

import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.domain.model.PriorityFocusInbox;
import com.brivirix.hd3.domain.model.focused.InboxClassify;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FocusedInboxClassifier {

    /**
     * Classify emails for focused inbox based on their sender addresses.
     *
     * @param context Email synchronization context containing all necessary dependencies
     * @param remoteEmails Map of UID to MessageEntity representing the remote emails
     * @throws MessagingException If an error occurs during classification
     */
    public void classifyForFocusedInbox(EmailSyncContext context,
            HashMap<String, MessageEntity> remoteEmails) throws MessagingException {
        try {
            // A set, so several messages from one sender produce a single entry, and addresses
            // keep their original case.
            final Set<String> senders = Sets.newHashSet();

            for (MessageEntity email : remoteEmails.values()) {
                final String fromAddress = email.getFromAddress();
                if (TextUtils.isEmpty(fromAddress)) {
                    continue;
                }
                senders.add(fromAddress);
            }

            final FocusedInboxSyncManager focusedSyncInboxManager = context.getFocusedSyncInboxManager();
            final Map<String, InboxClassify> classifyResult = focusedSyncInboxManager.inboxClassify(senders);

            // An empty result leaves every message's priority unchanged rather than marking them
            // all as other.
            if (classifyResult.isEmpty()) {
                return;
            }

            for (MessageEntity email : remoteEmails.values()) {
                final String fromAddress = email.getFromAddress();
                if (TextUtils.isEmpty(fromAddress)) {
                    continue;
                }

                // The lookup lowercases the address, while the set sent above keeps the original
                // case, so a match needs the result keyed by the lowercase form. For example, an
                // address with capitals is found only under its all-lowercase key, and any miss
                // falls back to PriorityInboxOther.
                final InboxClassify classify = classifyResult.get(fromAddress.toLowerCase());
                if (classify != null) {
                    email.setPriorityFocusInbox(classify.getPriority().toPrimaryFocusInbox());
                } else {
                    email.setPriorityFocusInbox(PriorityFocusInbox.PriorityInboxOther);
                }
            }
        } catch (Exception ex) {
            LogTimber.wtf(ex);
            throw new MessagingException(127);
        }
    }
}
