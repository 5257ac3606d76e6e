/*
 * Declares one factory method for each protocol and adapter kind: the caller passes that
 * protocol's sync handler and gets back the adapter that runs its sync. The Gmail, EWS and
 * ActiveSync mail methods may return null. The fetch, IMAP and initial-sync methods always return
 * an adapter, as their non-null types require.
 */
package com.brivirix.hd3.engine

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler
import com.brivirix.hd3.engine.gmail.GmailSyncHandler
import com.brivirix.hd3.engine.imap.ImapSyncHandler

/**
 * Makes the sync adapter that serves a mailbox for a protocol's sync handler; null where the
 * mailbox's type has none.
 */
interface SyncAdapterFactory {
    fun createGmailAdapter(syncHandler: GmailSyncHandler): BaseJobSyncAdapter?
    fun createEWSAdapter(syncHandler: EWSSyncHandler): BaseJobSyncAdapter?
    fun createFetchAdapter(syncHandler: EasSyncHandler): BaseJobSyncAdapter
    fun createEasAdapter(handler: EasSyncHandler, focusedInboxSyncManager: FocusedInboxSyncManager): BaseJobSyncAdapter?
    fun createImapAdapter(syncHandler: ImapSyncHandler): BaseJobSyncAdapter
    fun createInitSyncAdapter(handler: EasSyncHandler, tag: String): BaseJobSyncAdapter
}
