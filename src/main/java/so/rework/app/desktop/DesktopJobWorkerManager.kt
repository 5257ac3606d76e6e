/*
 * Runs the sync engine's background work on a small scheduled thread pool, keyed by job name.
 * Every request goes through enqueue and then run. enqueue keeps a map from name to future under
 * its own lock, so a waiting job of the same name is either kept or replaced. run takes a
 * coroutine mutex per lane, so jobs that share a lane run one at a time. The creators for sync,
 * sends, EWS, IMAP and Gmail push build names and lanes from account emails and ids, so
 * cancelWaiting and hasWaiting can match them by name or prefix. After shutdown, enqueue drops
 * every request.
 */
package so.rework.app.desktop

import android.accounts.Account
import android.app.PendingIntent
import android.app.PendingReceiver
import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.EWSIntent
import com.brivirix.hd3.data.service.handler.ACTION_PUSH_START
import com.brivirix.hd3.data.service.handler.ACTION_PUSH_STOP
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.EasIntents
import com.brivirix.hd3.domain.engine.EngineWorker
import com.brivirix.hd3.domain.engine.IEngineFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.manager.EwsJobCreator
import com.brivirix.hd3.domain.manager.GmailPushJobCreator
import com.brivirix.hd3.domain.manager.ImapBasePushJobCreator
import com.brivirix.hd3.domain.manager.ImapPushJobCreator
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.manager.SyncJobCreator
import com.brivirix.hd3.domain.model.RequestUpdateAccountDevice
import com.brivirix.hd3.engine.schedule.EWSScheduleRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The desktop's background jobs, on a pool of [THREADS] threads: the sync engine's job creators
 * hand each request to the engine handler that does it, at once or after a delay.
 *
 * A job has a name: while a job is waiting to run, another of the same name is dropped (a
 * schedule replaces it instead), and jobs of the same lane (an account's syncs, its sends) run one
 * at a time.
 */
class DesktopJobWorkerManager(
    private val domainFactory: DomainFactory,
    private val engine: () -> Engine,
) : JobWorkerManager {

    /** The sync engine's side of the jobs. */
    interface Engine {
        /** The engine's handlers. */
        val handlers: IEngineFactory

        /** Does one of the sync engine's actions, named by "EXTRA_ACTION" in [extras]. */
        fun handleAction(extras: Bundle)

        /**
         * Runs the account's pending commands and queued syncs of a mailbox kind (-1 for all); a
         * [parallel] sync, which the pending commands of an IMAP account queue, runs its queued syncs.
         */
        suspend fun syncAccount(account: AccountEntity, mailboxKind: Int, extras: Bundle, parallel: Boolean = false)

        /** Runs the account's queued fetches. */
        suspend fun fetchItems(account: AccountEntity)

        /** Runs the first full sync of the account's mailboxes that still need it. */
        suspend fun initSync(account: AccountEntity)
    }

    /**
     * Numbers the pool's threads job-1, job-2 and so on as the pool makes them. They are daemon
     * threads, so queued jobs never keep the JVM from exiting.
     */
    private val threadCount = AtomicInteger()
    /**
     * removeOnCancelPolicy takes a cancelled future out of the queue at once, instead of leaving
     * it there until its delay runs out.
     */
    private val executor = ScheduledThreadPoolExecutor(THREADS) { r ->
        Thread(r, "job-${threadCount.incrementAndGet()}").apply { isDaemon = true }
    }.apply { removeOnCancelPolicy = true }
    /**
     * Holds jobs by name that are scheduled and not yet started, guarded by synchronizing on the
     * map itself. An entry goes away when its job starts, not when the job ends, so a running job
     * never blocks a new request of the same name.
     */
    private val waiting = HashMap<String, ScheduledFuture<*>>()
    /**
     * Holds one mutex per lane, made on first use and kept afterwards. A job waiting for its lane
     * still holds a pool thread, because run blocks that thread.
     */
    private val lanes = ConcurrentHashMap<String, Mutex>()

    /**
     * Queues [work] under [name] to run after [delayMillis] in [lane]. A job of that name still
     * waiting is kept and this one dropped, unless [replace] is set.
     */
    private fun enqueue(name: String, lane: String = name, delayMillis: Long = 0, replace: Boolean = false, work: suspend () -> Unit) {
        // The check for an old job and the insert of the new one happen under one lock, so two
        // callers with the same name can't both schedule.
        synchronized(waiting) {
            // A job asked for after the worker stopped (an ended IDLE session's next wake-up) is dropped.
            if (executor.isShutdown) return
            val old = waiting[name]
            // A done entry, whether cancelled or already run, counts as free, so the new job is
            // queued.
            if (old != null && !old.isDone) {
                if (!replace) return
                // cancel(false) stops only a job that has not started. A job already picked by a
                // thread still runs.
                old.cancel(false)
            }
            // The task needs its own future to check that it is still the map's entry. lateinit
            // lets the lambda capture a variable that is assigned only when schedule returns.
            // Because this whole block holds the lock, the task's own synchronized block can't run
            // before that assignment.
            lateinit var future: ScheduledFuture<*>
            future = executor.schedule({
                // Removes the entry only if it still belongs to this job. For example, if replace
                // stored job B after job A was already picked by a thread, A sees B in the map and
                // leaves it alone.
                synchronized(waiting) { if (waiting[name] === future) waiting.remove(name) }
                run(name, lane, work)
            }, delayMillis.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            waiting[name] = future
        }
    }

    private fun run(name: String, lane: String, work: suspend () -> Unit) {
        try {
            // runBlocking runs the suspending work on this pool thread. The lane's mutex is held
            // for the whole job, so a second job of the same lane waits on its own thread until
            // the first one ends.
            runBlocking { lanes.getOrPut(lane) { Mutex() }.withLock { work() } }
        } catch (e: Throwable) {
            LogTimber.tag(TAG).e(e, "job %s failed", name)
        }
    }

    /** Drops the waiting jobs whose names [match]. */
    private fun cancelWaiting(match: (String) -> Boolean) {
        synchronized(waiting) {
            // The names are collected first, because removing from a HashMap while iterating its
            // keys would throw.
            val names = waiting.keys.filter(match)
            names.forEach { waiting.remove(it)?.cancel(false) }
        }
    }

    private fun hasWaiting(match: (String) -> Boolean): Boolean =
        synchronized(waiting) { waiting.any { (name, future) -> match(name) && !future.isDone } }

    /**
     * All engine actions share the lane "engine", so they run one after another. By default the
     * name is the action alone, so a second request for that action is dropped while the first
     * still waits.
     */
    private fun engineAction(action: String, extras: Bundle = Bundle(), name: String = "engine:$action") {
        val bundle = Bundle(extras).apply { putString("EXTRA_ACTION", action) }
        enqueue(name, lane = "engine") { engine().handleAction(bundle) }
    }

    /**
     * The worker lambda picks its handler from engine().handlers when the job runs, not when it is
     * queued. So the engine is first asked for only once work is due.
     */
    private fun work(worker: (IEngineFactory) -> EngineWorker, action: String, extras: Bundle, name: String, lane: String = name, delayMillis: Long = 0, replace: Boolean = false) {
        enqueue(name, lane, delayMillis, replace) { worker(engine().handlers).handleWork(action, extras) }
    }

    /**
     * Looks the account up when the job runs, so an account that was removed in the meantime turns
     * the job into a logged no-op.
     */
    private fun account(email: String): AccountEntity? =
        domainFactory.accountRepository.getAccount(email).also {
            if (it == null) LogTimber.tag(TAG).w("no account %s", email)
        }

    override val syncJobCreator: SyncJobCreator = object : SyncJobCreator {
        override fun syncPending(account: AccountEntity) = syncPending(account, Bundle())

        override fun syncPending(account: AccountEntity, extras: Bundle) {
            // An account without an email address is skipped, because every job name and lane here
            // is built from the email.
            val email = account.emailAddress ?: return
            syncEngine(EasIntents.Action.PENDING_REQUEST_ITEMS, Bundle(extras).apply { putString("EXTRA_ACCOUNT", email) })
        }

        override fun syncPending(account: Account, mailboxKind: Int, extras: Bundle) {
            syncEngine(EasIntents.Action.PENDING_REQUEST_ITEMS, Bundle(extras).apply {
                putString("EXTRA_ACCOUNT", account.name)
                // This overload also names the mailbox kind, which syncEngine puts into the job
                // name.
                putInt("EXTRA_KIND_MAILBOX", mailboxKind)
            })
        }

        override fun directSyncPending(account: Account) =
            requestSync(account.name, EasIntents.Action.PENDING_REQUEST_ITEMS, Bundle())

        override fun requestSync(accountEmail: String, action: String, extras: Bundle) {
            // The name includes the mailbox kind, so syncs of different kinds for one account can
            // both wait, while the shared lane runs them one at a time. For example, kinds 0 and
            // -1 for a@x give "sync:a@x:0" and "sync:a@x:-1", both in lane "sync:a@x".
            val kind = extras.getInt("EXTRA_KIND_MAILBOX", ALL_KINDS)
            enqueue("sync:$accountEmail:$kind", lane = "sync:$accountEmail") {
                account(accountEmail)?.let { engine().syncAccount(it, kind, extras) }
            }
        }

        override fun requestFetch(extras: Bundle) {
            val email = extras.getString("EXTRA_ACCOUNT") ?: return
            // A fetch shares the account's sync lane, so it never runs alongside a sync of that
            // account. It also has the same name as fetchSync's job, so either one drops the other
            // while it waits.
            enqueue("fetch:$email", lane = "sync:$email") { account(email)?.let { engine().fetchItems(it) } }
        }

        override fun syncEngine(action: String, extras: Bundle) =
            engineAction(action, extras, "engine:$action:${extras.getString("EXTRA_ACCOUNT")}:${extras.getInt("EXTRA_KIND_MAILBOX", ALL_KINDS)}")

        override fun initSync(account: AccountEntity) {
            val email = account.emailAddress ?: return
            // Unlike requestSync, this job uses the entity passed in as it is, rather than looking
            // the account up again when it runs.
            enqueue("init:$email", lane = "sync:$email") { engine().initSync(account) }
        }

        override fun fetchSync(account: AccountEntity) {
            val email = account.emailAddress ?: return
            enqueue("fetch:$email", lane = "sync:$email") { engine().fetchItems(account) }
        }

        override fun parallelSync(account: AccountEntity, mailboxKind: Int) {
            val email = account.emailAddress ?: return
            // The ":parallel" suffix keeps this job apart from an ordinary sync of the same kind,
            // so neither drops the other. They still share the lane.
            enqueue("sync:$email:$mailboxKind:parallel", lane = "sync:$email") { engine().syncAccount(account, mailboxKind, Bundle(), parallel = true) }
        }

        override fun sendMail(context: Context, accountId: Long, messageId: Long) {
            val email = domainFactory.accountRepository.getAccount(accountId)?.emailAddress ?: return
            // Each message gets its own job name, so two messages sent close together both run,
            // one after the other in the account's send lane.
            send(EasIntents.Action.SEND_MAIL, email, "send:$email:$messageId", Bundle().apply { putLong("EXTRA_MESSAGE_ID", messageId) })
        }

        override fun sendMailRetry(context: Context, account: Account) =
            send(EasIntents.Action.SEND_MAIL_RETRY, account.name)

        override fun syncOutbox(context: Context, account: Account) =
            send(EasIntents.Action.OUTBOX_SEND_MAIL, account.name)

        override fun syncOutboxImmediately(context: Context, account: Account) =
            send(EasIntents.Action.OUTBOX_SEND_MAIL_IMMEDIATELY, account.name)
    }

    private fun send(action: String, email: String, name: String = "send:$action:$email", extras: Bundle = Bundle(), delayMillis: Long = 0) {
        extras.putString("EXTRA_ACCOUNT_EMAIL", email)
        // Adds the account email to the extras for the handler. A delayed send replaces a waiting
        // job of the same name, so the newest time wins. An immediate send is dropped while one of
        // its name waits.
        work({ it.sendMailHandler }, action, extras, name, lane = "send:$email", delayMillis = delayMillis, replace = delayMillis > 0)
    }

    private fun ews(request: EWSScheduleRequest, name: String, delayMillis: Long = 0, replace: Boolean = false) {
        val extras = Bundle().apply { putString("rework:json", request.toJson()) }
        // The request travels as JSON under a single key. A request without an action is never
        // queued. All EWS jobs share the lane "ews".
        work({ it.ewsScheduler }, request.action ?: return, extras, name, lane = "ews", delayMillis = delayMillis, replace = replace)
    }

    override val ewsJobCreator: EwsJobCreator = object : EwsJobCreator {
        override fun requestStartEwsPush(account: AccountEntity, mailboxId: Long, sync: Boolean, reason: Int) =
            requestEwsStartPush(account.id, mailboxId, sync, reason)

        override fun requestEwsStartPush(accountId: Long, mailboxId: Long, sync: Boolean, reason: Int) =
            ews(EWSScheduleRequest(EWSIntent.Action.SCHEDULE_START, accountId, mailboxId, true, sync, 0, reason), "ews:start:$accountId:$mailboxId:$sync")

        override fun requestEwsStopAccount(accountId: Long) =
            ews(EWSScheduleRequest(EWSIntent.Action.SCHEDULE_STOP, accountId, -1, false, false, 0, 0), "ews:stop:$accountId")

        override fun requestEwsStopMailbox(accountId: Long, mailboxId: Long) =
            ews(EWSScheduleRequest(EWSIntent.Action.SCHEDULE_STOP, accountId, mailboxId, false, false, 0, 0), "ews:stop:$accountId:$mailboxId")

        override fun requestEwsShutDown() =
            work({ it.ewsScheduler }, EWSIntent.Action.SCHEDULE_SHUTDOWN, Bundle(), "ews:shutdown", lane = "ews")

        override fun requestEwsWakeUp(extras: Bundle) =
            ews(EWSScheduleRequest(EWSIntent.Action.SCHEDULE_WAKE_UP, -1, -1, false, false, 0, 0), "ews:wakeup")

        /** Starts the mailbox's push again after [timeInSec], in push mode when [avoidPreparePing] is set. */
        override fun requestEwsSchedule(accountId: Long, mailboxId: Long, timeInSec: Long, avoidPreparePing: Boolean) =
            ews(
                EWSScheduleRequest(EWSIntent.Action.SCHEDULE_START, accountId, mailboxId, avoidPreparePing, false, timeInSec, 0),
                "$EWS_SCHEDULE$accountId:$mailboxId", timeInSec * 1000, replace = true,
            )

        override fun stopIfNeed(accountId: Long, mailboxId: Long, timeInSec: Long, avoidPreparePing: Boolean) =
            stopEwsByMailboxId(accountId, mailboxId)

        // Drops only the delayed schedules. Start, stop and wake-up jobs have other names and
        // stay.
        override fun stopEwsAll() = cancelWaiting { it.startsWith(EWS_SCHEDULE) }

        // The colon after the account id stops account 1 from matching account 12. For example,
        // stopEwsByAccountId(1) matches "ews:schedule:1:5" but not "ews:schedule:12:5".
        override fun stopEwsByAccountId(accountId: Long) = cancelWaiting { it.startsWith("$EWS_SCHEDULE$accountId:") }

        override fun stopEwsByMailboxId(accountId: Long, mailboxId: Long) = cancelWaiting { it == "$EWS_SCHEDULE$accountId:$mailboxId" }

        // Counts only schedules that have not started yet.
        override fun hasEwsSchedule(): Boolean = hasWaiting { it.startsWith(EWS_SCHEDULE) }
    }

    /** Wakes the IDLE push of a protocol's accounts [delaySec] from now. */
    private open inner class PushWakeUp(private val name: String, private val worker: (IEngineFactory) -> EngineWorker) : ImapBasePushJobCreator {
        override fun pushWakeUp(delaySec: Int) =
            work(worker, ACTION_PUSH_START, Bundle(), "$name:wakeup", lane = name, delayMillis = delaySec * 1000L, replace = true)

        override fun cancelPushWakeUp() = cancelWaiting { it == "$name:wakeup" }

        /**
         * Each action gets its own name in the protocol's lane, so a start and a stop can both
         * wait but never run at once.
         */
        fun push(action: String) = work(worker, action, Bundle(), "$name:$action", lane = name)
    }

    override val imapPushJobCreator: ImapPushJobCreator = object : PushWakeUp("imap-push", { it.imapPushHandler }), ImapPushJobCreator {
        /**
         * Polls the IMAP accounts that sync on an interval, every shortest interval (in minutes) of
         * theirs and [syncInterval]'s, and starts the IDLE push of the others.
         */
        override fun scheduleImapJob(syncInterval: Int, force: Boolean, reason: String) {
            LogTimber.tag(TAG).v("schedule IMAP job (%s)", reason)
            val accounts = domainFactory.accountRepository.accounts.filter { it.isPersonalProtocolType }
            // For example, accounts with intervals 15 and 0 plus a syncInterval of -1 give [15, 0,
            // -1], filtered to [15], so the poll is due in 15 minutes. With no positive interval,
            // no poll is queued.
            val minutes = (accounts.map { it.syncInterval } + syncInterval).filter { it > 0 }.minOrNull()
            // The waiting poll is dropped first, even though replace would also supersede it. This
            // way a poll does not stay queued when no interval is left.
            cancelWaiting { it == IMAP_POLL }
            if (minutes != null) {
                // force runs the poll at once. minutes * 60_000L is computed as a Long, so long
                // intervals do not overflow.
                enqueue(IMAP_POLL, delayMillis = if (force) 0 else minutes * 60_000L, replace = true) {
                    domainFactory.accountRepository.accounts
                        .filter { it.isPersonalProtocolType && it.syncInterval > 0 }
                        .forEach { syncJobCreator.syncPending(it) }
                    // Each poll queues the next by calling back in with -1, which adds no interval
                    // of its own. The poll's entry was removed when it started, so the new one is
                    // queued, and polling goes on while some account keeps a positive interval.
                    scheduleImapJob(-1, false, "interval")
                }
            }
            // The IDLE push is started on every call, whether or not a poll was queued.
            push(ACTION_PUSH_START)
        }
    }

    /**
     * Kept in a field of its own type, so resumeEngine can call pushStart and getPushJobCreator
     * hands back this same object.
     */
    private val gmailPush = object : PushWakeUp("gmail-push", { it.gmailPushHandler }), GmailPushJobCreator {
        override fun pushStart() = push(ACTION_PUSH_START)

        /** Stops the Gmail push while the account syncs; the sync's end starts it again. */
        override fun pushStop(accountId: Long) = push(ACTION_PUSH_STOP)
    }

    override val gmailPushJobCreator: GmailPushJobCreator = gmailPush

    override fun getPushJobCreator(protocolType: Int): ImapBasePushJobCreator =
        if (protocolType == AccountProtocolType.GMAIL) gmailPush else imapPushJobCreator

    /**
     * Stops taking jobs and waits a little for the running ones, before the program closes its databases,
     * and ends the IMAP and Gmail pushes' IDLE sessions, which hold connections of their own.
     */
    fun shutdown() {
        // shutdownNow drops the queued jobs and interrupts the running ones. After it, enqueue
        // sees isShutdown and drops every new request.
        executor.shutdownNow()
        // Waits at most 5 seconds and then goes on, whether or not every job has ended.
        executor.awaitTermination(5, TimeUnit.SECONDS)
        // The stops run directly on the calling thread, because the pool no longer takes jobs. The
        // IMAP push is stopped before the Gmail push.
        runBlocking { engine().handlers.run { listOf(imapPushHandler, gmailPushHandler) }.forEach { it.handleWork(ACTION_PUSH_STOP, Bundle()) } }
    }

    /** Drops the waiting syncs and sends, and stops what the sync engine is running. */
    override fun killEngine() {
        // Only jobs of these kinds that are still waiting are dropped. A running one is left to
        // the force stop. EWS and push jobs stay queued.
        cancelWaiting { it.startsWith("sync:") || it.startsWith("fetch:") || it.startsWith("init:") || it.startsWith("send:") }
        engineAction(EasIntents.Action.SERVICE_FORCE_STOP)
    }

    /**
     * Goes through the shared engine lane, so it runs after engine actions already queued there.
     */
    override fun stopEngine() = engineAction(EasIntents.Action.STOP_SYNC_ENGINE, Bundle().apply { putBoolean("USE_TRIGGER_CHECK_UP", true) })

    /**
     * Sets the engine's handlers going, each logged: the sync engine starts (its pending syncs, pings
     * and the EWS schedule), the IMAP and Gmail pushes start and the stored accounts' outboxes are
     * sent. A handler that can't be made is logged and left out.
     */
    override fun resumeEngine() {
        // If getting the handlers throws, the failure is logged and no handler is started.
        val handlers = try {
            engine().handlers
        } catch (e: Exception) {
            LogTimber.tag(TAG).w("the sync engine is not set going: %s", e.message)
            return
        }
        // Each handler is made before its start runs, so a handler that throws is logged and its
        // start is skipped while the others still go.
        setGoing("SyncEngineServiceHandler", { handlers.syncEngine }) { engineAction(EasIntents.Action.START_SYNC_ENGINE) }
        setGoing("EWSRescheduleServiceHandler", { handlers.ewsScheduler }) { ewsJobCreator.requestEwsWakeUp(Bundle()) }
        setGoing("IMAP push", { handlers.imapPushHandler }) { imapPushJobCreator.scheduleImapJob(-1, false, "engine start") }
        setGoing("Gmail push", { handlers.gmailPushHandler }) { gmailPush.pushStart() }
        setGoing("SendMailServiceHandler", { handlers.sendMailHandler }) {
            // Accounts that are not IMAP or POP3 and have no email address are skipped.
            domainFactory.accountRepository.accounts.forEach { account ->
                // An IMAP or POP3 account's outbox goes out with its pending commands, which retry its failed sends.
                if (account.isPersonalProtocolType) syncJobCreator.syncPending(account)
                else account.emailAddress?.let { send(EasIntents.Action.OUTBOX_SEND_MAIL, it) }
            }
        }
    }

    private fun setGoing(name: String, handler: () -> Any, start: () -> Unit) {
        try {
            // The handler is made here only to prove it can be made and to log its class. The jobs
            // that start queues fetch the handler again when they run.
            val made = handler()
            start()
            LogTimber.tag(TAG).i("engine handler set going: %s", made.javaClass.simpleName)
        } catch (e: Exception) {
            LogTimber.tag(TAG).w("engine handler %s not set going: %s", name, e.message)
        }
    }

    /**
     * Hands an alarm that went off to its receiver: the sync engine's to the engine, the mailbox
     * alarms (a request's time-out, stopped by its key; a delayed send) to the engine or the mail
     * sender; any other alarm is logged.
     */
    fun deliver(intent: PendingIntent) {
        val extras = Bundle(intent.bundle)
        val action = intent.action
        when (intent.receiver) {
            // An engine alarm without an action is dropped. The name carries the action and the
            // account, so repeated alarms for one account don't pile up while one waits.
            PendingReceiver.SyncEngine -> if (action != null) engineAction(action, extras, "alarm:$action:${extras.getString("EXTRA_ACCOUNT")}")
            PendingReceiver.MailboxAlarm -> {
                // Copies the alarm's "key" into EXTRA_CANCEL_KEY, using -1 when the key is absent.
                extras.putLong("EXTRA_CANCEL_KEY", extras.getLong("key", -1L))
                // An alarm with no action is a request time-out, and the engine cancels the
                // request of that key. Any other alarm is a delayed send in the account's send
                // lane, named by the intent's data so that sends of different messages don't drop
                // each other.
                when (action) {
                    null -> engineAction(EasIntents.Action.CANCEL_SYNC_INTENT_ACTION, extras, "alarm:cancel:${extras.getLong("key")}")
                    else -> work({ it.sendMailHandler }, action, extras, "alarm:$action:${intent.data}", lane = "send:${extras.getString("EXTRA_ACCOUNT_EMAIL")}")
                }
            }
            else -> LogTimber.tag(TAG).i("alarm due for %s: %s", intent.receiver, action)
        }
    }

    /** Sends the mailbox's local changes up after the delayed up-sync's wait. */
    override fun startDelaySync(mailbox: MailboxEntity) {
        // A mailbox whose account is gone is skipped.
        val account = domainFactory.accountRepository.getAccount(mailbox.accountKey) ?: return
        domainFactory.delaySyncManager.requestSync(account, true, false, account.id, mailbox.id)
    }

    /** Sends the message at its delayed send time. */
    override fun startSendMailDelay(message: MessageEntity) {
        val email = domainFactory.accountRepository.getAccount(message.accountKey)?.emailAddress ?: return
        // For example, a send time 30,000 ms ahead queues the job 30 s out. A past time gives a
        // negative delay, which enqueue treats as 0, and send then sets replace to false because
        // the delay is not positive.
        val delay = message.delaySendTime - System.currentTimeMillis()
        send(EasIntents.Action.SEND_DELAY_MAIL, email, "send:delay:$email:${message.id}", delayMillis = delay)
    }

    /**
     * The chat sync has one name and its own lane, so a second request is dropped while one waits.
     */
    override fun syncRoom() = enqueue("chat:sync") { domainFactory.chatAppManager.syncRoom() }

    /**
     * Queues the same chat sync whatever the value of force.
     */
    override fun resumeChat(force: Boolean) = syncRoom()

    override fun subscribe(accountId: Long) = workspaceJob("subscribe", accountId)

    override fun updateDevice(accountId: Long, active: Boolean) = workspaceJob("device update", accountId)

    override fun updateOboToken(accountId: Long) {
        // Without NFAL, the OBO token job is only logged. With it, the token is renewed in a job
        // of its own for each account.
        if (!domainFactory.isUseNFAL) return workspaceJob("OBO token", accountId)
        enqueue("obo:$accountId") {
            domainFactory.accountRepository.getAccount(accountId)?.let { domainFactory.nfalManager.updateOboToken(it) }
        }
    }

    override fun requestUpdateAccountDevice(account: AccountEntity, request: RequestUpdateAccountDevice) =
        workspaceJob("device update ($request)", account.id)

    override fun syncPendingAccountDevice() = workspaceJob("pending device updates", -1)

    /** The vendor's workspace service is off on the desktop: its jobs are logged and not run. */
    private fun workspaceJob(what: String, accountId: Long) {
        LogTimber.tag(TAG, accountId).v("%s: the workspace service is not in use", what)
    }

    override fun scheduleAppUpdateCheck(manual: Boolean) =
        enqueue("app-update") { domainFactory.appUpdateChecker.checkUpdateDialog(manual) }

    /** No device management hands the desktop restrictions or app configuration: nothing to pass on. */
    override fun broadcastRestriction() {
        LogTimber.tag(TAG).v("no restrictions to broadcast")
    }

    override fun appConfigChanged() {
        LogTimber.tag(TAG).v("no app configuration source")
    }

    /**
     * ALL_KINDS is the mailbox kind used when the extras carry none. EWS_SCHEDULE is the prefix of
     * the only EWS jobs that cancelWaiting and hasWaiting match.
     */
    private companion object {
        const val TAG = "JobWorker"
        const val THREADS = 4
        const val ALL_KINDS = -1
        const val EWS_SCHEDULE = "ews:schedule:"
        const val IMAP_POLL = "imap-poll"
    }
}
