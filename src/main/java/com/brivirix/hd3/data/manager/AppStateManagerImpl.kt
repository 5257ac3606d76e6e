/*
 * Holds app-wide state as Kotlin flows: locale, AI language, date and time format seeded from
 * PreferenceRepository, plus the account list, sync errors, per-account sync progress, system
 * events and mail migration state. Construction subscribes to GlobalBroker for system events, sync
 * progress and account changes, starts collecting OS network reachability, sets the JVM default
 * locale and starts a connection monitor whose callbacks stop or resume the job worker engine.
 * Setters persist to the preference before emitting. The account list starts empty until
 * initialize() or an AccountChange event loads it, and destroy() cancels appScope, where the
 * subscriptions and one-shot emits run.
 */
package com.brivirix.hd3.data.manager

import cafe.adriel.broker.GlobalBroker
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.locale.AiLanguage
import com.brivirix.hd3.domain.manager.AppStateManager
import com.brivirix.hd3.domain.manager.ConnectionStateMonitor
import com.brivirix.hd3.domain.manager.SyncError
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.DateFormatOption
import com.brivirix.hd3.domain.model.TimeFormatOption
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.eventbus.NotifySyncError
import com.brivirix.hd3.domain.model.eventbus.SystemEvent
import com.brivirix.hd3.domain.model.notification.UserNotificationReceived
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.rework.foundation.model.migration.MigrationState
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow

class AppStateManagerImpl(
    override val appScope: CoroutineScope,
    private val preference: PreferenceRepository,
    private val domainFactory: DomainFactory
) : AppStateManager, GlobalBroker.Subscriber, ConnectionStateMonitor.Callback {

    /**
     * Resolved on first use instead of during construction.
     */
    private val analyticsManager by lazy { domainFactory.analyticsManager }
    private val accountRepository by lazy { domainFactory.accountRepository }

    /**
     * Assigned at the end of init, after the broker subscriptions and reachability collection are
     * set up.
     */
    private lateinit var networkMonitor: ConnectionStateMonitor

    private val _mailMigrationState = MutableStateFlow<MigrationState?>(null)
    val emailMigrationState = _mailMigrationState.asStateFlow()

    private val _systemEvent = MutableSharedFlow<SystemEvent>()
    val systemEvent = _systemEvent.asSharedFlow()

    private val _mailError = MutableStateFlow(listOf<SyncError>())
    val notifySyncError = _mailError.asStateFlow()

    /**
     * The 16-slot buffer lets emit return at once while slow collectors catch up; the other shared
     * flows have no buffer, so their emit suspends until every current subscriber has taken the
     * value.
     */
    private val _syncErrorRaised = MutableSharedFlow<SyncError>(extraBufferCapacity = 16)
    val syncErrorRaised = _syncErrorRaised.asSharedFlow()

    private val _notificationObservable = MutableSharedFlow<UserNotificationReceived>()
    val notificationObservable = _notificationObservable.asSharedFlow()

    /**
     * A StateFlow skips equal values, so emitting the current locale again notifies no one.
     */
    private val _locale = MutableStateFlow(preference.locale)
    override val locale = _locale.asStateFlow()

    private val _aiLanguage = MutableStateFlow(preference.aiLanguage)
    val aiLanguage = _aiLanguage.asStateFlow()

    private val _accounts = MutableStateFlow<List<Account>>(listOf())
    val accounts = _accounts.asStateFlow()

    /**
     * The preference stores an enum ordinal, which must be a valid index into entries or
     * construction throws.
     */
    private val _dateFormat =
        MutableStateFlow(DateFormatOption.entries[preference.dateFormatOption])
    override val dateFormat = _dateFormat.asStateFlow()

    private val _timeFormat =
        MutableStateFlow(TimeFormatOption.entries[preference.timeFormatOption])
    override val timeFormat = _timeFormat.asStateFlow()

    private val _notifyFolderList = MutableSharedFlow<Long>()
    val notifyFolderList = _notifyFolderList.asSharedFlow()

    /**
     * Keeps one entry per account key, replaced whenever a newer sync notification for that
     * account arrives.
     */
    private val _syncNotifications = MutableStateFlow(listOf<SyncNotificationState>())

    /**
     * Maps account id to the epoch-millisecond time before which another sync is held off; the
     * concurrent map allows calls from several threads.
     */
    private val syncPendingPeriod = ConcurrentHashMap<Long, Long>()

    init {
        GlobalBroker.subscribe<EventNotification.SystemEventNotification>(
            this,
            scope = appScope,
            dispatcher = Dispatchers.IO
        ) { notification ->
            _systemEvent.emit(notification.systemEvent)
            // Only the foreground event is reported to analytics; every event is still re-emitted
            // above.
            if (notification.systemEvent == SystemEvent.AppRaisedToForeground) {
                analyticsManager.foregroundApp()
            }
        }

        GlobalBroker.subscribe<EventNotification.SyncNotification>(
            this,
            scope = appScope,
            dispatcher = Dispatchers.IO
        ) { sync ->
            val notifications = _syncNotifications.value
            val foundNotification = notifications.firstOrNull { it.accountKey == sync.accountKey }
            // Replacing removes the old entry and appends the new one, so the updated account
            // moves to the end: [A, B] with a sync for A becomes [B, A'].
            foundNotification?.let { existingNotification ->
                val newNotifications = notifications.toMutableList()
                newNotifications.remove(existingNotification)
                newNotifications.add(SyncNotificationState(sync.accountKey, sync))
                _syncNotifications.emit(newNotifications)
            } ?: run {
                _syncNotifications.emit(notifications + SyncNotificationState(sync.accountKey, sync))
            }

        }

        GlobalBroker.subscribe<EventNotification.AccountChange>(
            this,
            scope = appScope,
            dispatcher = Dispatchers.IO
        ) {
            updateAccounts()
        }

        // Runs on IO for the life of appScope, feeding each reachability state to the collector.
        appScope.launch(Dispatchers.IO) {
            domainFactory.networkManager.osNetworkReachabilityState
                .collect(ConnectionStateCollector(this@AppStateManagerImpl))
        }

        // Applies the persisted language code as the JVM default before any UI reads it.
        Locale.setDefault(Locale(locale.value))

        networkMonitor = domainFactory.createConnectionStateMonitor(this)
        networkMonitor.startMonitor()
    }

    fun getPreference() = preference

    fun getDomainFactory() = domainFactory

    fun notifyFolderListChanged(accountId: Long) {
        appScope.launch {
            _notifyFolderList.emit(accountId)
        }
    }

    /**
     * Failures are logged and leave the previous account list untouched.
     */
    private suspend fun updateAccounts() {
        withContext(Dispatchers.IO) {
            try {
                val entities = accountRepository.accounts
                _accounts.emit(entities.map { it.toUiMapper() })
            } catch (e: Exception) {
                LogTimber.wtf(e)
            }
        }
    }

    suspend fun initialize() {
        updateAccounts()
    }

    /**
     * Sets the default locale, persists the language code, then notifies observers, in that order.
     */
    suspend fun changeToLocale(locale: Locale) {
        Locale.setDefault(locale)
        preference.locale = locale.language
        _locale.emit(locale.language)
    }

    override suspend fun changeToAiLanguage(lang: AiLanguage) {
        preference.aiLanguage = lang
        _aiLanguage.emit(lang)
    }

    suspend fun changeToDateFormat(dateFormat: DateFormatOption) {
        preference.dateFormatOption = dateFormat.ordinal
        _dateFormat.emit(dateFormat)
    }

    suspend fun changeToTimeFormat(timeFormat: TimeFormatOption) {
        preference.timeFormatOption = timeFormat.ordinal
        _timeFormat.emit(timeFormat)
    }

    @Suppress("RemoveRedundantQualifierName")
    suspend fun isSyncing(
        account: Account, mailboxKind: Int
    ): Flow<EventNotification.SyncNotification> {
        // Cold flow: each collector starts its own collection of the sync state, which never
        // completes because a StateFlow never ends.
        return flow {
            _syncNotifications.collect(
                SyncNotificationCollector(
                    this,
                    account,
                    mailboxKind
                )
            )
        }
    }

    override fun raiseSyncError(event: SyncError) {
        appScope.launch {
            val items = _mailError.value.toMutableList()
            // Matching uses equals; a repeated error is moved to the end instead of duplicated,
            // e.g. [e1, e2] raising e1 gives [e2, e1], while syncErrorRaised still emits it again.
            val foundIndex = items.indexOf(event)
            if (foundIndex < 0) {
                items.add(event)
            } else {
                items.removeAt(foundIndex)
                items.add(event)
            }
            _mailError.emit(items)
            _syncErrorRaised.emit(event)
        }
    }

    override fun clearErrorAll() {
        appScope.launch {
            _mailError.emit(listOf())
        }
    }

    override fun clearSyncError(event: SyncError) {
        appScope.launch {
            val items = _mailError.value.toMutableList()
            // Matches only on type and account id, so an error differing in other fields is
            // removed too.
            items.removeIf { item ->
                item.type == event.type && item.accountId == event.accountId
            }

            _mailError.emit(items)
        }
    }

    /**
     * Raises one SendMailError per distinct account key, e.g. three failed messages across two
     * accounts give two errors.
     */
    suspend fun collectSyncError() {
        val messages = domainFactory.messageRepository.getSendFailEmails()
        val grouping = messages.groupBy { it.accountKey }
        grouping.forEach {
            raiseSyncError(
                SyncError(
                    type = NotifySyncError.SendMailError,
                    accountId = it.key
                )
            )
        }
    }

    /**
     * No entry, or an expired one, means sync is allowed.
     */
    override fun canSyncPendingPeriod(accountId: Long): Boolean {
        val time = syncPendingPeriod[accountId]

        return time == null || time < System.currentTimeMillis()
    }

    override fun updateSyncPendingPeriod(accountId: Long) {
        // Holds sync off for 60 * 1000 = 60,000 ms: a call at time T blocks canSyncPendingPeriod
        // until after T + 60,000.
        syncPendingPeriod[accountId] = System.currentTimeMillis() + 60 * 1000
    }

    /**
     * Cancelling the scope stops the broker subscriptions and reachability collection before the
     * connection monitor is closed.
     */
    fun destroy() {
        appScope.cancel("Closing app")
        networkMonitor.closeMonitor()
    }

    fun onNotificationReceived(action: UserNotificationReceived) {
        appScope.launch {
            _notificationObservable.emit(action)
        }
    }

    fun updateEmailMigrationState(state: MigrationState?) {
        appScope.launch {
            _mailMigrationState.emit(state)
        }
    }

    /**
     * Losing the network stops the job worker engine; onAvailable resumes it.
     */
    override fun onUnavailable() {
        LogTimber.i("Network Disconnected")
        val workManager = domainFactory.jobWorkerManager
        workManager.stopEngine()
    }

    override fun onAvailable() {
        LogTimber.i("Network Connected")
        val workManager = domainFactory.jobWorkerManager
        workManager.resumeEngine()
    }
}
