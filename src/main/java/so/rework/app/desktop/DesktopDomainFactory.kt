/*
 * Builds and hands out the whole object graph for the desktop program. Nearly every repository and
 * manager is a by-lazy property, so construction happens on first access, and each initializer
 * pulls in the objects it names, either directly or through the factory's own getters, because
 * many constructors also receive the factory itself and reach back into it. Alarms flow from
 * DesktopAlarmManager into calendarAlarm or the job worker, and close stops the app state, alarms,
 * job worker and stores in that order. A few getters build a new object on every call instead of
 * sharing one.
 */
package so.rework.app.desktop

import android.content.Context
import androidx.annotation.Nullable
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.AiIntelligenceController
import com.brivirix.hd3.domain.manager.AnalyticsManager
import com.brivirix.hd3.domain.manager.AppAlarmManager
import com.brivirix.hd3.domain.manager.AppChangeNotifier
import com.brivirix.hd3.domain.manager.AppDeviceIdManager
import com.brivirix.hd3.domain.manager.AppNotificationManager
import com.brivirix.hd3.domain.manager.AppStateManager
import com.brivirix.hd3.domain.manager.AppUpdateChecker
import com.brivirix.hd3.domain.manager.AttachmentDownloadManager
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore
import com.brivirix.hd3.domain.manager.AutoDetectManager
import com.brivirix.hd3.domain.manager.BitmapManager
import com.brivirix.hd3.domain.manager.CalendarAlertManager
import com.brivirix.hd3.domain.manager.ComplianceDownloader
import com.brivirix.hd3.domain.manager.ComplianceManager
import com.brivirix.hd3.domain.manager.ConnectionStateMonitor
import com.brivirix.hd3.domain.manager.ContactNameSplitter
import com.brivirix.hd3.domain.manager.CrashReportManager
import com.brivirix.hd3.domain.manager.CustomerContactManagerBridge
import com.brivirix.hd3.domain.manager.DNSManager
import com.brivirix.hd3.domain.manager.DatabaseManager
import com.brivirix.hd3.domain.manager.DelayUpSyncManager
import com.brivirix.hd3.domain.manager.DetectType
import com.brivirix.hd3.domain.manager.EmailUndoManager
import com.brivirix.hd3.domain.manager.EmlManager
import com.brivirix.hd3.domain.manager.EnvironmentManager
import com.brivirix.hd3.domain.manager.ExternalImageAlwaysChecker
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.manager.FocusedInboxManager
import com.brivirix.hd3.domain.manager.GmailSignatureSyncManager
import com.brivirix.hd3.domain.manager.ICalendarManager
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager
import com.brivirix.hd3.domain.manager.IConversationIdGenerator
import com.brivirix.hd3.domain.manager.IThreadTopicGenerator
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.manager.LicenseManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.NetworkManager
import com.brivirix.hd3.domain.manager.OrganizationChartController
import com.brivirix.hd3.domain.manager.PermissionManager
import com.brivirix.hd3.domain.manager.PhotoManager
import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.manager.SearchContactsManager
import com.brivirix.hd3.domain.manager.SecurityPolicyManager
import com.brivirix.hd3.domain.manager.SignatureSyncManager
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.manager.SyncCommandManager
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory
import com.brivirix.hd3.domain.manager.SyncServiceManager
import com.brivirix.hd3.domain.manager.UserAgentManager
import com.brivirix.hd3.domain.manager.VendorPolicyManager
import com.brivirix.hd3.domain.model.AppPane
import com.brivirix.hd3.domain.platform.IRfc822Output
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarProviderHelper
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.CertificateKeyRepository
import com.brivirix.hd3.domain.repository.ClassificationRepository
import com.brivirix.hd3.domain.repository.ComplianceRepository
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import com.brivirix.hd3.domain.repository.ContactsRepository
import com.brivirix.hd3.domain.repository.ConversationRepository
import com.brivirix.hd3.domain.repository.EWSRepository
import com.brivirix.hd3.domain.repository.EasCommandRepository
import com.brivirix.hd3.domain.repository.EasRecipientRepository
import com.brivirix.hd3.domain.repository.FolderRepository
import com.brivirix.hd3.domain.repository.GraphMetaRepository
import com.brivirix.hd3.domain.repository.HostAuthRepository
import com.brivirix.hd3.domain.repository.InitSyncRepository
import com.brivirix.hd3.domain.repository.LDAPRepository
import com.brivirix.hd3.domain.repository.LogReportRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MessageMoveRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.MessageStateChangeRepository
import com.brivirix.hd3.domain.repository.OnlineMeetingRepository
import com.brivirix.hd3.domain.repository.OrganizationRepository
import com.brivirix.hd3.domain.repository.PIMMoveRepository
import com.brivirix.hd3.domain.repository.PeakScheduleRepository
import com.brivirix.hd3.domain.repository.PolicyRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.RecentOutgoingContactsRepository
import com.brivirix.hd3.domain.repository.SMIMERepository
import com.brivirix.hd3.domain.repository.ScheduleSendRepository
import com.brivirix.hd3.domain.repository.SearchRecentSuggestionRepository
import com.brivirix.hd3.domain.repository.SignatureRepository
import com.brivirix.hd3.domain.repository.SuggestRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import com.brivirix.hd3.domain.repository.WindowStateRepository
import com.brivirix.hd3.domain.repository.WipeDataRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.hd3.domain.restriction.AppConfig
import com.brivirix.hd3.domain.restriction.AppConfigChangeManager
import com.brivirix.hd3.domain.restriction.AppConfigManager
import com.brivirix.hd3.domain.service.IEngineService
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.nfm.NFMCypher
import com.brivirix.nfm.NFMVendor
import com.brivirix.hd3.data.StoreFactory
import com.brivirix.hd3.data.chat.NoChatAppManagerImpl
import com.brivirix.hd3.data.chat.NoSoriAppManagerImpl
import java.io.InputStream
import com.brivirix.hd3.data.contacts.ContactNameSplitterImpl
import com.brivirix.hd3.data.attachment.AttachmentUtilities
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.manager.AppChangeNotifierImpl
import com.brivirix.hd3.data.manager.AppStateManagerImpl
import com.brivirix.hd3.data.manager.AttachmentDownloadManagerImpl
import com.brivirix.hd3.data.manager.AutoDetectManagerImpl
import com.brivirix.hd3.data.manager.DnsManagerImpl
import com.brivirix.hd3.data.manager.CertificateKeyRepositoryImpl
import com.brivirix.hd3.data.keystore.EasKeyStore
import com.brivirix.hd3.data.keystore.InAppClientCertStorePrefsImpl
import com.brivirix.hd3.data.keystore.InAppSMIMEStorePrefsImpl
import com.brivirix.hd3.data.keystore.SMIMEKeyStore
import com.brivirix.hd3.data.manager.FileManagerImpl
import com.brivirix.hd3.data.manager.ICalendarManagerImpl
import com.brivirix.hd3.data.manager.ICalendarMeetingManagerImpl
import com.brivirix.hd3.data.manager.SecurityPolicyManagerImpl
import com.brivirix.hd3.data.manager.SyncCommandManagerImpl
import com.brivirix.hd3.data.manager.SyncServiceManagerImpl
import com.brivirix.hd3.data.EngineFactoryImpl
import com.brivirix.hd3.data.service.imap.ImapService
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.data.manager.NetworkManagerImpl
import com.brivirix.hd3.data.manager.ComplianceManagerImpl
import com.brivirix.hd3.data.repository.EWSRepositoryImpl
import com.brivirix.hd3.data.manager.NoLicenseManager
import com.brivirix.hd3.data.manager.NoNFALManagerImpl
import com.brivirix.hd3.data.manager.NoSignatureSyncManager
import com.brivirix.hd3.data.manager.PermissionManagerImpl
import com.brivirix.hd3.data.manager.ThreadTopicGenerator
import com.brivirix.hd3.data.manager.UserAgentManagerImpl
import com.brivirix.hd3.data.manager.VendorPolicyManagerImpl
import com.brivirix.hd3.data.message.ConversationIdGenerator
import com.brivirix.hd3.data.repository.EasRecipientRepositoryImpl
import com.brivirix.hd3.data.repository.FolderRepositoryImpl
import com.brivirix.hd3.data.repository.LDAPRepositoryImpl
import com.brivirix.hd3.data.repository.MessageMoveRepositoryImpl
import com.brivirix.hd3.data.repository.MessageStateChangeRepositoryImpl
import com.brivirix.hd3.data.repository.MessageRepositoryImpl
import com.brivirix.hd3.data.repository.MailboxRepositoryImpl
import com.brivirix.hd3.data.repository.ConversationRepositoryImpl
import com.brivirix.hd3.data.repository.InitSyncRepositoryImpl
import com.brivirix.hd3.data.repository.ScheduleSendRepositoryImpl
import com.brivirix.hd3.data.repository.RuleRepositoryImpl
import com.brivirix.hd3.data.mailbox.MailboxUtilities
import com.brivirix.hd3.data.manager.DateTimeControllerImpl
import com.brivirix.hd3.data.manager.EmlManagerImpl
import com.brivirix.hd3.data.repository.NoneOrganizationRepositoryImpl
import com.brivirix.hd3.data.repository.PeakScheduleRepositoryImpl
import com.brivirix.hd3.data.repository.PolicyRepositoryImpl
import com.brivirix.hd3.data.repository.SuggestRepositoryImpl
import com.brivirix.hd3.data.restriction.AppConfigChangeManagerImpl
import com.brivirix.hd3.data.repository.ContactProviderHelperImpl
import com.brivirix.hd3.data.repository.ContactsRepositoryImpl
import com.brivirix.hd3.data.repository.PIMMoveRepositoryImpl
import com.brivirix.hd3.data.repository.RecentOutgoingContactRepositoryImpl
import com.brivirix.hd3.data.repository.PreferenceRepositoryImpl
import com.brivirix.hd3.data.repository.SMIMERepositoryImpl
import com.brivirix.hd3.data.repository.calendar.CalendarAlarmManagerImpl
import com.brivirix.hd3.data.repository.calendar.CalendarAlertManagerImpl
import com.brivirix.hd3.data.repository.CalendarAlertPreferenceRepositoryImpl
import com.brivirix.hd3.data.repository.calendar.CalendarCacheImpl
import com.brivirix.hd3.data.repository.CalendarProviderHelperImpl
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.data.repository.WipeDataRepositoryImpl
import com.brivirix.hd3.data.repository.LogReportRepositoryImpl
import app.rendavan.logreporter.LogReporterDb
import com.brivirix.hd3.data.classifcation.ClassificationWorkCacFinder
import com.brivirix.hd3.data.classifcation.WorkClassificationConfig
import com.brivirix.hd3.data.manager.GmailSignatureSyncManagerImpl
import com.brivirix.hd3.data.manager.PIMManagerImpl
import com.brivirix.hd3.data.manager.SearchContactConfigurationImpl
import com.brivirix.hd3.data.manager.SearchContactsManagerImpl
import com.brivirix.hd3.data.repository.AccountRepositoryImpl
import com.brivirix.hd3.data.repository.CalendarRepositoryImpl
import com.brivirix.hd3.data.repository.ClassificationRepositoryImpl
import com.brivirix.hd3.data.repository.ComplianceRepositoryImpl
import com.brivirix.hd3.data.repository.GraphMetaRepositoryImpl
import com.brivirix.hd3.data.repository.HostAuthRepositoryImpl
import com.brivirix.hd3.data.repository.MemoryGlobalAddressListRepositoryImpl
import com.brivirix.hd3.data.repository.MemoryPhotoRepositoryImpl
import com.brivirix.hd3.data.repository.OnlineMeetingRepositoryImpl
import com.brivirix.hd3.data.repository.SearchRecentSuggestionRepositoryImpl
import com.brivirix.hd3.data.repository.WorkspaceRepositoryImpl
import com.brivirix.hd3.data.restriction.AppConfigManagerImpl
import com.brivirix.hd3.data.restriction.NewRestrictionGetter
import com.brivirix.hd3.data.restriction.SecureRestrictionPrefs
import com.brivirix.hd3.data.restriction.appconfig.AppConfigStoreContainer
import com.brivirix.hd3.data.restriction.appconfig.PersonalAppConfigStore
import com.brivirix.hd3.domain.restriction.NxComplianceStorage
import com.brivirix.hd3.data.manager.AppDeviceIdManagerImpl
import com.brivirix.hd3.data.repository.EasCommandRepositoryImpl
import com.brivirix.hd3.data.repository.SyncStateRepositoryImpl
import com.brivirix.hd3.data.repository.WindowStateRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.data.manager.GraphManagerImpl
import com.brivirix.hd3.data.focused.PriorityFocusedInboxManager
import com.brivirix.hd3.data.focused.GraphFocusedInboxManager
import com.brivirix.hd3.data.focused.GooglePriorityFocusedInboxManager
import com.brivirix.hd3.domain.EasConstants
import android.app.PendingReceiver
import android.app.PendingIntent

/**
 * The program's object graph, the composition root: each repository and manager is created on first
 * use from the program's classes, handed to one another as their constructors ask. A member that
 * no class of the program implements (the vendor's customer contacts) throws
 * [UnsupportedOperationException] naming it.
 */
class DesktopDomainFactory(
    private val context: Context,
    val database: RendaVanDatabase,
    private val logDatabase: LogReporterDb? = null,
) : DomainFactory {
    /**
     * Scope for the coroutines of the app state, network and contact search managers;
     * SupervisorJob keeps one child's failure from cancelling its siblings, and
     * Dispatchers.Default runs them on the shared background pool.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * One cipher instance is shared by the attachment, host auth, account and online meeting
     * repositories, the restriction prefs and both certificate key stores.
     */
    private val cypher by lazy { NFMCypher(context) }
    private val nfmVendor by lazy { NFMVendor() }
    /**
     * Built through PreferenceRepositoryImpl.create, which also receives the factory;
     * getExternalImageAlwaysChecker hands out this same object under another interface.
     */
    private val preferences by lazy { PreferenceRepositoryImpl.create(context, this) }
    /**
     * Initializers may name lazies declared further down, since each is resolved on access; an
     * initializer must never reach, directly or through a getter on this, the property it is
     * building, or the lazy recurses until the stack runs out.
     */
    private val fileManager by lazy { FileManagerImpl(context, this, AttachmentUtilities(context, appChangeNotifier, this)) }
    /**
     * The EAS recipient repository reads straight from the database and needs no other lazy.
     */
    private val easRecipientRepository by lazy { EasRecipientRepositoryImpl(database) }
    private val attachmentRepository by lazy {
        // The same attachment repository instance also goes into the mailbox, conversation, init
        // sync, EML, EWS and calendar objects.
        com.brivirix.hd3.data.repository.AttachmentRepositoryImpl(context, database, fileManager, cypher, appChangeNotifier, this)
    }
    /**
     * The download store is given by its full package name and takes only the context and the
     * factory.
     */
    private val attachmentDownloadStore by lazy { com.brivirix.hd3.data.service.attachment.AttachmentDownloadStoreImpl(context, this) }
    /**
     * The signature repository gets resourceManager, so building it also builds the string and
     * resource managers.
     */
    private val signatureRepository by lazy { com.brivirix.hd3.data.repository.SignatureRepositoryImpl(database, resourceManager, this) }
    /**
     * A single NoComplianceDownloader feeds the app config manager, the compliance repository and
     * getConfigDownloader.
     */
    private val configDownloader by lazy { NoComplianceDownloader() }
    private val workspaceRepository by lazy { WorkspaceRepositoryImpl(preferences, fileManager, this) }
    /**
     * The no-op NFAL manager still receives preferences, the workspace repository and the vendor;
     * the schedule send repository and the priority focused inbox managers use it.
     */
    private val nfalManager by lazy { NoNFALManagerImpl(preferences, workspaceRepository, nfmVendor) }
    /**
     * Host credentials are handled with the shared cypher and the workspace repository.
     */
    private val hostAuthRepository by lazy { HostAuthRepositoryImpl(cypher, workspaceRepository, database) }
    /**
     * One of the widest initializers: its first access also builds the signature, category, sync
     * state, workspace, job worker and security policy objects, while the sync engine stays out
     * because the job worker holds only a lambda for it.
     */
    private val accountRepository by lazy {
        AccountRepositoryImpl(context, nfmVendor, cypher, signatureRepository, categoryRepository, preferences, syncStateRepository,
            workspaceRepository, jobWorkerManager, securityPolicyManager, database, this)
    }
    private val appConfigManager by lazy {
        // The restriction prefs come from SecureRestrictionPrefs.get with the shared cypher, and
        // the personal store needs the account repository, so the first access here builds
        // accounts too.
        val personalStore = PersonalAppConfigStore(context, accountRepository, SecureRestrictionPrefs.get(context, cypher), preferences)
        // The store container holds just the personal store.
        AppConfigManagerImpl(context, AppConfigStoreContainer(listOf(personalStore)), configDownloader, this)
    }
    private val complianceRepository by lazy {
        // The NxComplianceStorage created here belongs to this repository alone; it takes the app
        // config manager, which in turn builds the account repository.
        ComplianceRepositoryImpl(accountRepository, NxComplianceStorage(context, appConfigManager), configDownloader, appConfigManager,
            syncStateRepository, preferences, nfmVendor)
    }
    private val gmailSignatureSyncManager by lazy { GmailSignatureSyncManagerImpl(context, accountRepository, this) }
    /**
     * Graph metadata takes the mailbox repository, so its first use pulls in the mailbox chain.
     */
    private val graphMetaRepository by lazy { GraphMetaRepositoryImpl(context, database, mailboxRepository) }
    private val calendarRepository by lazy {
        // The PIMManagerImpl created here is reachable only through this repository.
        CalendarRepositoryImpl(database, calendarProvider, accountRepository, attachmentRepository, PIMManagerImpl(context, this), this)
    }
    /**
     * Online meetings build on the calendar repository, so their first use also builds the
     * calendar provider and the attachment chain.
     */
    private val onlineMeetingRepository by lazy { OnlineMeetingRepositoryImpl(context, database, calendarRepository, cypher) }
    private val memoryPhotoRepository by lazy { MemoryPhotoRepositoryImpl(context) }
    /**
     * Both this and the photo repository go only into the contact search managers.
     */
    private val memoryGlobalAddressListRepository by lazy { MemoryGlobalAddressListRepositoryImpl(context) }
    /**
     * A plain var rather than a lazy so getOrCreateClassificationRepository can replace it on
     * refresh; null until first asked for.
     */
    private var classificationRepository: ClassificationRepository? = null
    /**
     * The log database is optional: without one the first access throws IllegalStateException with
     * this message, and since a failed lazy stays uninitialized, every later access throws again.
     */
    private val logReportRepository by lazy { LogReportRepositoryImpl(checkNotNull(logDatabase) { "no log database was given" }, this) }
    private val ldapRepository by lazy { LDAPRepositoryImpl(database) }
    /**
     * The policy repository also supplies the app lock password used to open the certificate key
     * stores.
     */
    private val policyRepository by lazy { PolicyRepositoryImpl(context, database, this) }
    /**
     * The PIN the key stores were opened with, paired with the repository built from it; only the
     * synchronized getCertificateKeyRepository reads or sets it.
     */
    private var certificateKeys: Pair<String, CertificateKeyRepository>? = null
    private val suggestRepository by lazy { SuggestRepositoryImpl(database) }
    /**
     * Runs its work in appScope and is the first thing close stops.
     */
    private val appStateManager by lazy { AppStateManagerImpl(appScope, preferences, this) }
    private val appChangeNotifier by lazy { AppChangeNotifierImpl(this) }
    /**
     * Chat is wired to the no-op implementations.
     */
    private val chatAppManager by lazy { NoChatAppManagerImpl(NoSoriAppManagerImpl) }
    private val dnsManager by lazy { DnsManagerImpl() }
    private val folderRepository by lazy { FolderRepositoryImpl(this) }
    private val licenseManager by lazy { NoLicenseManager() }
    private val messageMoveRepository by lazy { MessageMoveRepositoryImpl(context, database) }
    /**
     * Shares the message move repository, so state changes and moves act on the same object.
     */
    private val messageStateChangeRepository by lazy { MessageStateChangeRepositoryImpl(context, database, messageMoveRepository) }
    private val messageRepository by lazy { MessageRepositoryImpl(context, database, this) }
    /**
     * Date formatting depends on the string manager and the app state manager; the conversation
     * and schedule send repositories share this one instance.
     */
    private val dateTimeController by lazy { DateTimeControllerImpl(stringManager, appStateManager) }
    private val mailboxRepository by lazy {
        // getAccountRepository() and getAttachmentRepository() return the same lazies as the
        // fields; RuleRepositoryImpl and MailboxUtilities are created here for this repository
        // only, and the calendar provider is pulled in as well.
        MailboxRepositoryImpl(database, resourceManager, preferences, getAccountRepository(), syncStateRepository, getAttachmentRepository(), RuleRepositoryImpl(),
            messageRepository, folderRepository, MailboxUtilities(database, getAccountRepository(), getAttachmentRepository()), appStateManager, calendarProvider)
    }
    private val conversationRepository by lazy {
        // Combines the mailbox, message, category and attachment repositories with
        // dateTimeController, so its first use pulls in most of the mail graph.
        ConversationRepositoryImpl(mailboxRepository, messageRepository, categoryRepository, getAttachmentRepository(), stringManager, preferences, dateTimeController, this, database)
    }
    /**
     * Initial sync reaches the S/MIME repository through getSMIMERepository().
     */
    private val initSyncRepository by lazy { InitSyncRepositoryImpl(database, getAccountRepository(), getAttachmentRepository(), getSMIMERepository(), this) }
    /**
     * getNFALManager() returns the same NoNFALManagerImpl as the field.
     */
    private val scheduleSendRepository by lazy { ScheduleSendRepositoryImpl(getNFALManager(), mailboxRepository, dateTimeController, this) }
    /**
     * The EML manager needs the compliance manager, so its first use pulls in app config, accounts
     * and compliance.
     */
    private val emlManager by lazy { EmlManagerImpl(context, messageRepository, getAttachmentRepository(), fileManager, complianceManager, this) }
    /**
     * The organization repository is the none implementation; the chart controller and contact
     * search build on it.
     */
    private val organizationRepository by lazy { NoneOrganizationRepositoryImpl() }
    private val peakScheduleRepository by lazy { PeakScheduleRepositoryImpl(database) }
    private val permissionManager by lazy { PermissionManagerImpl() }
    private val userAgentManager by lazy { UserAgentManagerImpl() }
    /**
     * The network manager is handed appScope along with the factory.
     */
    private val networkManager by lazy { NetworkManagerImpl(this, appScope) }
    /**
     * Compliance needs app config, accounts and the compliance repository, all reached through
     * getters on this factory.
     */
    private val complianceManager by lazy { ComplianceManagerImpl(context, getAppConfigManager(), getAccountRepository(), getComplianceRepository(), this) }
    private val ewsRepository by lazy { EWSRepositoryImpl(context, getHostAuthRepository(), getAccountRepository(), getAttachmentRepository(), this) }
    private val vendorPolicyManager by lazy { VendorPolicyManagerImpl(preferences) }
    private val wipeDataRepository by lazy { WipeDataRepositoryImpl(database, this) }
    private val stringManager by lazy { DesktopStringManager() }
    private val resourceManager by lazy { DesktopResourceManager(stringManager) }
    private val notificationManager by lazy { DesktopNotificationManager() }
    /**
     * The crash report, environment and photo managers each receive context.dataDir as their
     * folder.
     */
    private val crashReportManager by lazy { DesktopCrashReportManager(context.dataDir) }
    private val analyticsManager by lazy { DesktopAnalyticsManager() }
    /**
     * The environment manager answers the connection monitor's network question and is also handed
     * to both certificate key stores.
     */
    private val environmentManager by lazy { DesktopEnvironmentManager(context.dataDir) }
    private val bitmapManager by lazy { DesktopBitmapManager() }
    private val emailUndoManager by lazy { DesktopEmailUndoManager() }
    private val photoManager by lazy { DesktopPhotoManager(context.dataDir) }
    private val iCalendarManager by lazy { ICalendarManagerImpl(context) }
    private val securityPolicyManager by lazy { SecurityPolicyManagerImpl(this) }
    private val syncCommandManager by lazy { SyncCommandManagerImpl(this) }
    /**
     * Supplies the sync engine that getOrCreateEngine returns for every account not of the
     * personal protocol type.
     */
    private val engineFactory by lazy { EngineFactoryImpl(context, this) }
    /**
     * The desktop sync engine receives the engine factory as well as the factory itself.
     */
    private val syncEngine by lazy { DesktopSyncEngine(context, this, engineFactory) }
    private val imapService by lazy { ImapService(this) }
    /**
     * The lambda postpones building syncEngine until the job worker first invokes it, so creating
     * the worker, which the account repository needs, doesn't also create the engine.
     */
    private val jobWorkerManager by lazy { DesktopJobWorkerManager(this) { syncEngine } }
    /**
     * Sync requests go through the job worker; the delay up-sync manager and the meeting manager
     * both wrap this one instance.
     */
    private val syncServiceManager by lazy { SyncServiceManagerImpl(context, getComplianceRepository(), getSyncStateRepository(), jobWorkerManager, this) }
    /**
     * Built on syncServiceManager, so delayed up-syncs end in the same pending-sync calls as
     * immediate ones.
     */
    private val delayUpSyncManager by lazy { DesktopDelayUpSyncManager(syncServiceManager) }
    /**
     * The entry point factory needs only the job worker.
     */
    private val syncEngineEntryPointFactory by lazy { DesktopSyncEngineEntryPointFactory(jobWorkerManager) }
    private val contactsProvider by lazy { ContactProviderHelperImpl(database, getCategoryRepository(), this) }
    /**
     * Contacts sit on the contacts provider, which in turn uses the category repository.
     */
    private val contactsRepository by lazy { ContactsRepositoryImpl(database, contactsProvider, getSyncStateRepository(), this) }
    private val pimMoveRepository by lazy { PIMMoveRepositoryImpl(context, database) }
    private val recentOutgoingContactsRepository by lazy { RecentOutgoingContactRepositoryImpl(database) }
    private val appDeviceIdManager by lazy { AppDeviceIdManagerImpl(context, this) }
    private val easCommandRepository by lazy { EasCommandRepositoryImpl(database, this) }
    private val syncStateRepository by lazy { SyncStateRepositoryImpl(context, this) }
    private val windowStateRepository by lazy { WindowStateRepositoryImpl(context, this) }
    private val smimeRepository by lazy { SMIMERepositoryImpl(context, this) }
    /**
     * Shared by the calendar provider, the alert manager and the next-alarm branch of
     * calendarAlarm.
     */
    private val calendarAlarmManager by lazy { CalendarAlarmManagerImpl(database, this) }
    /**
     * Meeting handling is given syncServiceManager.
     */
    private val iCalendarMeetingManager by lazy { ICalendarMeetingManagerImpl(context, syncServiceManager, this) }
    private val categoryRepository by lazy { CategoryRepositoryImpl(database, this) }
    /**
     * The calendar cache created here lives inside the provider; calendarAlarm makes a separate
     * CalendarCacheImpl for each next-alarm check.
     */
    private val calendarProvider by lazy {
        CalendarProviderHelperImpl(database, CalendarCacheImpl(database), calendarAlarmManager, categoryRepository, getAttachmentRepository(), this)
    }
    private val calendarAlertManager by lazy {
        // Alerts are shown through the desktop notification manager and read their settings from a
        // preference repository created here.
        CalendarAlertManagerImpl(CalendarAlertPreferenceRepositoryImpl(context), calendarAlarmManager, calendarProvider, notificationManager)
    }

    /** Alarms that go off are handed to their receivers: the calendar's to [calendarAlarm], the others by the job worker. */
    private val alarmManager by lazy {
        // Runs on the alarm manager's single thread, so calendar handling and job delivery happen
        // there one at a time; anything thrown here is caught and logged by
        // DesktopAlarmManager.fire.
        DesktopAlarmManager { intent ->
            if (intent.receiver == PendingReceiver.CalendarAlarm) calendarAlarm(intent) else jobWorkerManager.deliver(intent)
        }
    }

    /**
     * A calendar alarm that went off: the check for the next reminders schedules their alerts, and a
     * reminder that is due shows its alerts.
     */
    private fun calendarAlarm(intent: PendingIntent) {
        // Falls back to the current time when the intent's bundle carries no alarm time.
        val alarmTime = intent.bundle.getLong("alarmTime", System.currentTimeMillis())
        // Used as a statement, so an action not listed here is ignored.
        when (intent.action) {
            // The remove flag defaults to false when the bundle lacks it, and a CalendarCacheImpl
            // built for this run is passed, not the one inside calendarProvider.
            EasConstants.ACTION_CHECK_NEXT_ALARM -> calendarAlarmManager.runScheduleNextAlarm(
                intent.bundle.getBoolean(CalendarAlarmManagerImpl.KEY_REMOVE_ALARMS, false), CalendarCacheImpl(database), calendarProvider, false,
            )
            // The reminder action passes true and the app action false as processAlert's second
            // argument; both pass the same alarm time.
            EasConstants.ACTION_EVENT_REMINDER -> calendarAlertManager.processAlert(alarmTime, true)
            EasConstants.EVENT_REMINDER_APP_ACTION -> calendarAlertManager.processAlert(alarmTime, false)
        }
    }

    /**
     * Its Nothing type lets it stand in for any getter's return value; it never returns.
     */
    private fun notBuilt(name: String): Nothing =
        throw UnsupportedOperationException("$name is not part of the desktop program")

    /**
     * Stops the network watch, the alarms and the job worker, so that no engine job outlives the
     * program's databases, and closes the connections of the accounts' cached mail stores.
     */
    fun close() {
        // Alarms stop before the job worker they deliver into, and the worker before the mail
        // stores are closed; each of these lazies is built here if nothing has used it yet.
        appStateManager.destroy()
        alarmManager.shutdown()
        jobWorkerManager.shutdown()
        StoreFactory.closeAll()
    }

    override fun getContext(): Context = context
    override fun getAccountRepository(): AccountRepository = accountRepository
    /**
     * Each call creates a new NoAiIntelligenceController; the update checker, attachment download
     * manager and organization chart controller are likewise built per call rather than shared.
     */
    override fun getAiIntelligenceController(): AiIntelligenceController = NoAiIntelligenceController()
    /**
     * The one DesktopAlarmManager whose deliver lambda routes alarms to calendarAlarm or the job
     * worker; close shuts it down.
     */
    override fun getAlarmManager(): AppAlarmManager = alarmManager
    override fun getAnalyticsManager(): AnalyticsManager = analyticsManager
    override fun getAppChangeNotifier(): AppChangeNotifier = appChangeNotifier
    override fun getAppConfigManager(): AppConfigManager = appConfigManager
    override fun getAppDeviceIdManager(): AppDeviceIdManager = appDeviceIdManager
    override fun getAppStateManager(): AppStateManager = appStateManager
    override fun getAppUpdateChecker(): AppUpdateChecker = NoAppUpdateChecker()
    override fun getAttachmentDownloadManager(): AttachmentDownloadManager = AttachmentDownloadManagerImpl(this)
    override fun getAttachmentDownloadStore(): AttachmentDownloadStore = attachmentDownloadStore
    override fun getAttachmentRepository(): AttachmentRepository = attachmentRepository
    override fun getBitmapManager(): BitmapManager = bitmapManager
    override fun getCalendarAlarmManager(): CalendarAlarmManager = calendarAlarmManager
    override fun getCalendarAlertManager(): CalendarAlertManager = calendarAlertManager
    override fun getCalendarProvider(): CalendarProviderHelper = calendarProvider
    override fun getCalendarRepository(): CalendarRepository = calendarRepository
    override fun getCategoryRepository(): CategoryRepository = categoryRepository
    /**
     * The certificate key stores opened with the app lock's PIN (empty when no lock is set), opened
     * again when the PIN changes.
     */
    @Synchronized
    override fun getCertificateKeyRepository(): CertificateKeyRepository {
        // Worked: the first call with PIN 1234 opens both stores and keeps the pair; another call
        // with 1234 returns the kept repository; after the PIN becomes 5678, the next call opens
        // new stores and replaces the 1234 pair.
        val pin = policyRepository.getPasswordManager().getPassword().orEmpty()
        certificateKeys?.takeIf { it.first == pin }?.let { return it.second }
        // Each key store gets its own char array from the PIN, while both share the file manager,
        // environment manager and cypher.
        return CertificateKeyRepositoryImpl(
            fileManager,
            EasKeyStore(InAppClientCertStorePrefsImpl(fileManager, environmentManager, cypher, pin.toCharArray())),
            SMIMEKeyStore(InAppSMIMEStorePrefsImpl(fileManager, environmentManager, cypher, pin.toCharArray()), this),
        ).also { certificateKeys = pin to it }
    }
    override fun getChatAppManager(): ChatAppManager = chatAppManager
    override fun getComplianceManager(): ComplianceManager = complianceManager
    override fun getComplianceRepository(): ComplianceRepository = complianceRepository
    override fun getConfigDownloader(): ComplianceDownloader = configDownloader
    override fun getContactsProvider(): ContactProviderHelper = contactsProvider
    override fun getContactsRepository(): ContactsRepository = contactsRepository
    override fun getConversationRepository(): ConversationRepository = conversationRepository
    override fun getCrashReportManager(): CrashReportManager = crashReportManager
    /**
     * The database object itself serves as the DatabaseManager.
     */
    override fun getDatabaseManager(): DatabaseManager = database
    override fun getDelaySyncManager(): DelayUpSyncManager = delayUpSyncManager
    override fun getDnsManager(): DNSManager = dnsManager
    override fun getEasCommandRepository(): EasCommandRepository = easCommandRepository
    override fun getEasRecipientRepository(): EasRecipientRepository = easRecipientRepository
    override fun getEmailUndoManager(): EmailUndoManager = emailUndoManager
    override fun getEmlManager(): EmlManager = emlManager
    override fun getEnvManager(): EnvironmentManager = environmentManager
    override fun getEWSRepository(): EWSRepository = ewsRepository
    /**
     * Hands out the preference repository cast to the checker; this holds only while that
     * repository implements ExternalImageAlwaysChecker, otherwise every call throws
     * ClassCastException.
     */
    override fun getExternalImageAlwaysChecker(): ExternalImageAlwaysChecker = preferences as ExternalImageAlwaysChecker
    override fun getFileManager(): FileManager = fileManager
    override fun getFolderRepository(): FolderRepository = folderRepository
    override fun getGmailSignatureSyncManager(): GmailSignatureSyncManager = gmailSignatureSyncManager
    override fun getGraphMetaRepository(): GraphMetaRepository = graphMetaRepository
    override fun getHostAuthRepository(): HostAuthRepository = hostAuthRepository
    override fun getICalendarManager(): ICalendarManager = iCalendarManager
    override fun getICalendarMeetingManager(): ICalendarMeetingManager = iCalendarMeetingManager
    override fun getInitSyncRepository(): InitSyncRepository = initSyncRepository
    override fun getJobWorkerManager(): JobWorkerManager = jobWorkerManager
    override fun getLDAPRepository(): LDAPRepository = ldapRepository
    override fun getLicenseManager(): LicenseManager = licenseManager
    override fun getLogReportRepository(): LogReportRepository = logReportRepository
    override fun getMailboxRepository(): MailboxRepository = mailboxRepository
    override fun getMessageMoveRepository(): MessageMoveRepository = messageMoveRepository
    override fun getMessageRepository(): MessageRepository = messageRepository
    override fun getMessageStateChangeRepository(): MessageStateChangeRepository = messageStateChangeRepository
    override fun getNetworkManager(): NetworkManager = networkManager
    override fun getNFALManager(): NFALManager = nfalManager
    override fun getNFMCypher(): NFMCypher = cypher
    override fun getNotificationManager(): AppNotificationManager = notificationManager
    override fun getOnlineMeetingRepository(): OnlineMeetingRepository = onlineMeetingRepository
    /**
     * A new controller per call, all over the one NoneOrganizationRepositoryImpl.
     */
    override fun getOrganizationChartController(): OrganizationChartController = com.brivirix.hd3.data.manager.OrganizationChartControllerImpl(organizationRepository)
    override fun getOrganizationRepository(): OrganizationRepository = organizationRepository
    override fun getPeakScheduleRepository(): PeakScheduleRepository = peakScheduleRepository
    override fun getPermissionManager(): PermissionManager = permissionManager
    override fun getPIMMoveRepository(): PIMMoveRepository = pimMoveRepository
    override fun getPhotoManager(): PhotoManager = photoManager
    override fun getPolicyRepository(): PolicyRepository = policyRepository
    override fun getPreferenceRepository(): PreferenceRepository = preferences
    override fun getRecentOutgoingContactsRepository(): RecentOutgoingContactsRepository = recentOutgoingContactsRepository
    override fun getResourceManager(): ResourceManager = resourceManager
    override fun getScheduleSendRepository(): ScheduleSendRepository = scheduleSendRepository
    override fun getSecurityPolicyManager(): SecurityPolicyManager = securityPolicyManager
    override fun getSignatureRepository(): SignatureRepository = signatureRepository
    /**
     * Returns the same NoSignatureSyncManager object on every call.
     */
    override fun getSignatureSyncManager(): SignatureSyncManager = NoSignatureSyncManager
    override fun getSMIMERepository(): SMIMERepository = smimeRepository
    override fun getStringManager(): StringManager = stringManager
    override fun getSuggestRepository(): SuggestRepository = suggestRepository
    override fun getSyncCommandManager(): SyncCommandManager = syncCommandManager
    override fun getSyncEngineEntryPointFactory(): SyncEngineEntryPointFactory = syncEngineEntryPointFactory
    override fun getSyncServiceManager(): SyncServiceManager = syncServiceManager
    override fun getSyncStateRepository(): SyncStateRepository = syncStateRepository
    override fun getUserAgentManager(): UserAgentManager = userAgentManager
    override fun getVendor(): NFMVendor = nfmVendor
    override fun getVendorPolicyManager(): VendorPolicyManager = vendorPolicyManager
    override fun getWindowStateRepository(): WindowStateRepository = windowStateRepository
    override fun getWipeDataRepository(): WipeDataRepository = wipeDataRepository
    override fun getWorkspaceRepository(): WorkspaceRepository = workspaceRepository
    override fun getTriggerInfo(): String = "desktop start"
    /**
     * Always false, so callers see the NFAL path as off.
     */
    override fun isUseNFAL(): Boolean = false
    /**
     * Personal-protocol accounts share the single imapService lazy; every other account gets
     * whatever engineFactory.syncEngine gives.
     */
    override fun getOrCreateEngine(account: AccountEntity): IEngineService =
        if (account.isPersonalProtocolType) imapService else engineFactory.syncEngine
    /**
     * Only a protocol that AccountProtocolType.getProtocolType maps to IMAP selects imapService;
     * every other mapped protocol goes to the sync engine.
     */
    override fun getOrCreateEngine(protocol: String): IEngineService =
        if (AccountProtocolType.getProtocolType(protocol) == AccountProtocolType.IMAP) imapService else engineFactory.syncEngine
    /**
     * Stores come from StoreFactory with the factory, account and context; close later shuts them
     * all through StoreFactory.closeAll.
     */
    override fun getOrCreateStore(account: AccountEntity): Store = StoreFactory.getInstance(this, account, context)
    /**
     * Worked: the first call builds and keeps a repository; later calls with refresh false return
     * it; a call with refresh true builds a new one and replaces the kept one.
     */
    override fun getOrCreateClassificationRepository(refresh: Boolean): ClassificationRepository =
        classificationRepository?.takeUnless { refresh }
            ?: ClassificationRepositoryImpl(WorkClassificationConfig(NewRestrictionGetter(this)), ClassificationWorkCacFinder())
                .also { classificationRepository = it }
    /**
     * A new change manager per call, carrying newConfig, which may be null.
     */
    override fun createAppConfigChangeManager(newConfig: AppConfig?): AppConfigChangeManager =
        AppConfigChangeManagerImpl(context, getComplianceRepository(), this, newConfig)
    /**
     * A when expression with no else, so adding a DetectType value breaks compilation here until
     * it has a branch.
     */
    override fun createAutoDetectManager(type: DetectType): AutoDetectManager = when (type) {
        DetectType.Eas -> AutoDetectManagerImpl.createEas(this)
        DetectType.Default -> AutoDetectManagerImpl.createDefault(this)
    }
    /**
     * Each monitor has its own polling thread and last-seen state; only the environment manager is
     * shared.
     */
    override fun createConnectionStateMonitor(callback: ConnectionStateMonitor.Callback): ConnectionStateMonitor =
        DesktopConnectionStateMonitor(environmentManager, callback)
    override fun createContactNameSplitter(): ContactNameSplitter = ContactNameSplitterImpl(preferences)
    /**
     * A new generator per call, with setTarget(mode) applied before it is returned.
     */
    override fun createConversationIdGenerator(accountId: Long, mode: Int): IConversationIdGenerator = ConversationIdGenerator(this, accountId).apply { setTarget(mode) }
    /**
     * The exception comes at creation time, so a caller never holds a bridge object.
     */
    override fun createCustomerContactManagerBridge(): CustomerContactManagerBridge = notBuilt("CustomerContactManagerBridge")
    /**
     * The focused inbox of the account's protocol, as each manager's own checks ask: Google's
     * priority inbox for a Gmail account, the workspace priority inbox for an IMAP or POP3 account,
     * and Microsoft Graph's focused inbox for an Exchange account.
     */
    override fun createFocusedInboxManager(account: AccountEntity): FocusedInboxManager = when {
        // Checked before the personal-protocol case, so an account that satisfies both gets
        // Google's manager; the Graph branch creates its own GraphManagerImpl per call.
        account.isGmailProtocolType -> GooglePriorityFocusedInboxManager(context, account, nfalManager, this)
        account.isPersonalProtocolType -> PriorityFocusedInboxManager(context, account, nfalManager, this)
        else -> GraphFocusedInboxManager(context, account, GraphManagerImpl(context, this), this)
    }
    override fun createGenerateThreadTopic(): IThreadTopicGenerator = ThreadTopicGenerator()
    override fun createMimeMessage(): MimeMessage = MimeMessage()
    override fun createMimeMessage(`in`: InputStream): MimeMessage = MimeMessage(`in`)
    override fun createRfc822Output(useSmartSend: Boolean, protocolVersion: Double, boundary: String?, forDraft: Boolean): IRfc822Output = com.brivirix.hd3.api.imap.transport.Rfc822Output(this)
    /**
     * A new search manager per call, sharing appScope, the repositories and the vendor, with its
     * own SearchContactConfigurationImpl over preferences.
     */
    override fun createSearchContactsManager(): SearchContactsManager = SearchContactsManagerImpl(context, appScope, this,
        permissionManager, accountRepository, recentOutgoingContactsRepository, organizationRepository, mailboxRepository,
        messageRepository, memoryPhotoRepository, memoryGlobalAddressListRepository, contactsRepository, suggestRepository,
        SearchContactConfigurationImpl(preferences), nfmVendor)
    /**
     * Each suggestion repository gets a newly built search contacts manager from
     * createSearchContactsManager.
     */
    override fun createSearchRecentSuggestionRepository(pane: AppPane): SearchRecentSuggestionRepository =
        SearchRecentSuggestionRepositoryImpl(database, pane, createSearchContactsManager())

    override fun executeTranslation(block: () -> Unit) {
        // Runs block inside database.transaction; nothing here catches a throw, so failures reach
        // the caller, unlike in executeTranslationSync.
        database.transaction { block() }
    }

    /** False when the block threw and the transaction was rolled back. */
    override fun executeTranslationSync(block: () -> Unit): Boolean = try {
        // Only Exception is caught, so an Error thrown by the block still propagates out of this
        // method.
        database.transaction { block() }
        true
    } catch (e: Exception) {
        LogTimber.tag("DomainFactory").w(e, "transaction rolled back")
        false
    }

    override fun executeSuspendTranslation(block: () -> Unit) {
        // Not a suspend function: the block runs in the same blocking transaction on the caller's
        // thread, exactly as in executeTranslation.
        database.transaction { block() }
    }
}
