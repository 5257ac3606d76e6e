/*
 * Carries out the desktop job worker's engine jobs for the sync engine. Engine actions go to the
 * SyncEngineServiceHandler that the handler factory holds. Syncs, fetches and first syncs branch
 * on the account's protocol: IMAP accounts go to a fresh ImapCommandHandler, and every other
 * account goes to sync or fetch command handlers wired to the engine's completion, send, urgency
 * and alarm callbacks. A non-IMAP sync is bracketed by the engine's start and end notifications,
 * so the engine always sees both even when a sync fails.
 */
package so.rework.app.desktop

import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.data.service.handler.FetchCommandHandler
import com.brivirix.hd3.data.service.handler.SyncCommandHandler
import com.brivirix.hd3.data.service.handler.SyncEngineServiceHandler
import com.brivirix.hd3.data.service.imap.ImapCommandHandler
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasIntents
import com.brivirix.hd3.domain.engine.IEngineFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The sync engine's side of the desktop's jobs: the engine's actions go to its
 * [SyncEngineServiceHandler]; an account's syncs and fetches run through the command handlers of
 * its protocol, [ImapCommandHandler] for IMAP and [SyncCommandHandler] or [FetchCommandHandler]
 * for the others.
 */
class DesktopSyncEngine(
    private val context: Context,
    private val domainFactory: DomainFactory,
    override val handlers: IEngineFactory,
) : DesktopJobWorkerManager.Engine {
    /**
     * The getter reads the factory again on every use and casts the result, so a syncEngine of
     * another class fails here with ClassCastException.
     */
    private val syncEngine: SyncEngineServiceHandler get() = handlers.syncEngine as SyncEngineServiceHandler

    /** An account's ping wake-up restarts its ping; every other action is the engine's own. */
    override fun handleAction(extras: Bundle) {
        // Only the account wake-up action is handled here; every other action, including an extras
        // bundle without one, goes to handleWork.
        if (extras.getString("EXTRA_ACTION") == EasIntents.Action.TRIGGER_ACCOUNT_WAKEUP) {
            // A missing account name, or one the repository doesn't know, ends the call silently
            // without touching any ping.
            val account = domainFactory.accountRepository.getAccount(extras.getString("EXTRA_ACCOUNT") ?: return) ?: return
            syncEngine.modifyPing(account, false)
        } else {
            syncEngine.handleWork(extras)
        }
    }

    /**
     * An IMAP account's pending commands schedule its parallel syncs of each kind, which then run
     * here; an ActiveSync, EWS or Gmail account's run for each kind while its ping rests, the
     * round-robin monitor handing the sync's place to newer requests.
     */
    override suspend fun syncAccount(account: AccountEntity, mailboxKind: Int, extras: Bundle, parallel: Boolean) {
        // The IMAP branch does none of the engine's start or end bookkeeping; parallel selects
        // processCommands, and otherwise processPendingCommands runs.
        if (account.isPersonalProtocolType) {
            val handler = ImapCommandHandler(context, account, domainFactory)
            if (parallel) handler.processCommands(mailboxKind) else handler.processPendingCommands(mailboxKind)
            return
        }
        val engine = syncEngine
        val email = account.emailAddress
        // These two calls are paired with the two in the outer finally, so the end notifications
        // run even if building the handler or a command throws.
        engine.onSyncStarted(account)
        engine.onStartRunningSync(email)
        try {
            // use closes the handler as the block ends, before the finally reports the end of the
            // sync.
            SyncCommandHandler(context, account, engine.syncComplete, engine.sendMailAction, engine.urgencyAction, "sync", null, domainFactory).use { handler ->
                handler.beginSync()
                coroutineScope {
                    // The monitor runs alongside the command loop in the same scope.
                    // coroutineScope waits for all of its children, so the monitor is cancelled in
                    // the finally once the loop ends or throws.
                    val monitor = launch { handler.monitorSyncFolder() }
                    try {
                        // ALL_KINDS (-1) runs kinds 1 to 5 in order, while any other value runs
                        // only that kind; passing 3, for example, processes kind 3 alone.
                        for (kind in if (mailboxKind == ALL_KINDS) KINDS else intArrayOf(mailboxKind)) {
                            // For each kind, the commands that must precede the pending ones run
                            // first, and both steps share the engine's command alarm.
                            handler.processBeforePendingCommands(kind, engine.commandAlarm)
                            handler.processPendingCommands(kind, engine.commandAlarm)
                        }
                    } finally {
                        monitor.cancel()
                    }
                }
            }
        } finally {
            engine.onEndRunningSync(email)
            engine.onSyncCompleted(account)
        }
    }

    override suspend fun fetchItems(account: AccountEntity) {
        if (account.isPersonalProtocolType) {
            ImapCommandHandler(context, account, domainFactory).processFetchSync()
            return
        }
        val engine = syncEngine
        // A non-IMAP fetch always works on MAIL_KIND (1), whatever the account holds.
        FetchCommandHandler(context, account, engine.syncComplete, engine.sendMailAction, engine.urgencyAction, domainFactory)
            .processFetchItems(MAIL_KIND, engine.commandAlarm)
    }

    /** The full first sync is an IMAP account's; the others get their first sync keys from the ping. */
    override suspend fun initSync(account: AccountEntity) {
        // Non-IMAP accounts do nothing here.
        if (account.isPersonalProtocolType) ImapCommandHandler(context, account, domainFactory).processFullSyncItems()
    }

    private companion object {
        const val ALL_KINDS = -1
        const val MAIL_KIND = 1
        val KINDS = intArrayOf(1, 2, 3, 4, 5)
    }
}
