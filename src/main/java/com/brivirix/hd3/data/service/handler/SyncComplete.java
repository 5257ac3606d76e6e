/*
 * Callbacks reporting how a mailbox sync ended: either an error with its SyncResult, or completion
 * with a flag and a syncFrom value.
 */
package com.brivirix.hd3.data.service.handler;

import com.brivirix.hd3.engine.syncerror.SyncResult;

public interface SyncComplete {
    void mailboxSyncError(long accountId, long mailboxId, SyncResult error);
    void mailboxSyncComplete(long mailboxId, int flag, long syncFrom);
}
