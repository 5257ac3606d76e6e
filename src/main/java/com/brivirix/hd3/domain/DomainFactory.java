/*
 * Declares four kinds of method. There is one getter for each shared repository or manager, and
 * getOrCreate methods that pick their result from an account, a protocol string or a flag. Create
 * methods build helpers from their arguments, and three methods run a block in a database
 * transaction. ServiceStore shows the usual use: it keeps the factory and calls
 * getOrCreateEngine(account) again on each call instead of holding the engine. Transaction blocks
 * are Function0<Unit>, so a Kotlin lambda can be passed directly, while a Java block must return
 * Unit.INSTANCE.
 */
package com.brivirix.hd3.domain;

import android.content.Context;
import androidx.annotation.Nullable;
import com.brivirix.hd3.domain.chat.ChatAppManager;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.manager.AiIntelligenceController;
import com.brivirix.hd3.domain.manager.AnalyticsManager;
import com.brivirix.hd3.domain.manager.AppAlarmManager;
import com.brivirix.hd3.domain.manager.AppChangeNotifier;
import com.brivirix.hd3.domain.manager.AppDeviceIdManager;
import com.brivirix.hd3.domain.manager.AppNotificationManager;
import com.brivirix.hd3.domain.manager.AppStateManager;
import com.brivirix.hd3.domain.manager.AppUpdateChecker;
import com.brivirix.hd3.domain.manager.AttachmentDownloadManager;
import com.brivirix.hd3.domain.manager.AttachmentDownloadStore;
import com.brivirix.hd3.domain.manager.AutoDetectManager;
import com.brivirix.hd3.domain.manager.BitmapManager;
import com.brivirix.hd3.domain.manager.CalendarAlertManager;
import com.brivirix.hd3.domain.manager.ComplianceDownloader;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.manager.ConnectionStateMonitor;
import com.brivirix.hd3.domain.manager.ContactNameSplitter;
import com.brivirix.hd3.domain.manager.CrashReportManager;
import com.brivirix.hd3.domain.manager.CustomerContactManagerBridge;
import com.brivirix.hd3.domain.manager.DNSManager;
import com.brivirix.hd3.domain.manager.DatabaseManager;
import com.brivirix.hd3.domain.manager.DelayUpSyncManager;
import com.brivirix.hd3.domain.manager.DetectType;
import com.brivirix.hd3.domain.manager.EmailUndoManager;
import com.brivirix.hd3.domain.manager.EmlManager;
import com.brivirix.hd3.domain.manager.EnvironmentManager;
import com.brivirix.hd3.domain.manager.ExternalImageAlwaysChecker;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.manager.FocusedInboxManager;
import com.brivirix.hd3.domain.manager.GmailSignatureSyncManager;
import com.brivirix.hd3.domain.manager.ICalendarManager;
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager;
import com.brivirix.hd3.domain.manager.IConversationIdGenerator;
import com.brivirix.hd3.domain.manager.IThreadTopicGenerator;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.LicenseManager;
import com.brivirix.hd3.domain.manager.NFALManager;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.manager.OrganizationChartController;
import com.brivirix.hd3.domain.manager.PermissionManager;
import com.brivirix.hd3.domain.manager.PhotoManager;
import com.brivirix.hd3.domain.manager.ResourceManager;
import com.brivirix.hd3.domain.manager.SearchContactsManager;
import com.brivirix.hd3.domain.manager.SecurityPolicyManager;
import com.brivirix.hd3.domain.manager.SignatureSyncManager;
import com.brivirix.hd3.domain.manager.StringManager;
import com.brivirix.hd3.domain.manager.SyncCommandManager;
import com.brivirix.hd3.domain.manager.SyncEngineEntryPointFactory;
import com.brivirix.hd3.domain.manager.SyncServiceManager;
import com.brivirix.hd3.domain.manager.UserAgentManager;
import com.brivirix.hd3.domain.manager.VendorPolicyManager;
import com.brivirix.hd3.domain.model.AppPane;
import com.brivirix.hd3.domain.platform.IRfc822Output;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.repository.CalendarAlarmManager;
import com.brivirix.hd3.domain.repository.CalendarProviderHelper;
import com.brivirix.hd3.domain.repository.CalendarRepository;
import com.brivirix.hd3.domain.repository.CategoryRepository;
import com.brivirix.hd3.domain.repository.CertificateKeyRepository;
import com.brivirix.hd3.domain.repository.ClassificationRepository;
import com.brivirix.hd3.domain.repository.ComplianceRepository;
import com.brivirix.hd3.domain.repository.ContactProviderHelper;
import com.brivirix.hd3.domain.repository.ContactsRepository;
import com.brivirix.hd3.domain.repository.ConversationRepository;
import com.brivirix.hd3.domain.repository.EWSRepository;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.EasRecipientRepository;
import com.brivirix.hd3.domain.repository.FolderRepository;
import com.brivirix.hd3.domain.repository.GraphMetaRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;
import com.brivirix.hd3.domain.repository.InitSyncRepository;
import com.brivirix.hd3.domain.repository.LDAPRepository;
import com.brivirix.hd3.domain.repository.LogReportRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageMoveRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.repository.MessageStateChangeRepository;
import com.brivirix.hd3.domain.repository.OnlineMeetingRepository;
import com.brivirix.hd3.domain.repository.OrganizationRepository;
import com.brivirix.hd3.domain.repository.PeakScheduleRepository;
import com.brivirix.hd3.domain.repository.PIMMoveRepository;
import com.brivirix.hd3.domain.repository.PolicyRepository;
import com.brivirix.hd3.domain.repository.PreferenceRepository;
import com.brivirix.hd3.domain.repository.RecentOutgoingContactsRepository;
import com.brivirix.hd3.domain.repository.SMIMERepository;
import com.brivirix.hd3.domain.repository.ScheduleSendRepository;
import com.brivirix.hd3.domain.repository.SearchRecentSuggestionRepository;
import com.brivirix.hd3.domain.repository.SignatureRepository;
import com.brivirix.hd3.domain.repository.SuggestRepository;
import com.brivirix.hd3.domain.repository.SyncStateRepository;
import com.brivirix.hd3.domain.repository.WindowStateRepository;
import com.brivirix.hd3.domain.repository.WipeDataRepository;
import com.brivirix.hd3.domain.repository.WorkspaceRepository;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.AppConfigChangeManager;
import com.brivirix.hd3.domain.restriction.AppConfigManager;
import com.brivirix.hd3.domain.service.IEngineService;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;
import com.brivirix.nfm.NFMCypher;
import com.brivirix.nfm.NFMVendor;
import java.io.InputStream;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The object graph: every data class takes its repositories, managers and factories from here. The
 * program's start implements it. It is a Java interface so that Kotlin callers can use both the
 * property form (domainFactory.accountRepository) and the getter form (getAccountRepository()).
 */
public interface DomainFactory {
    /**
     * Kotlin code reads this as context. ServiceStore.newInstance is given a Context of its own
     * and does not use it.
     */
    Context getContext();

    /**
     * The no-argument getters from here to getWorkspaceRepository run roughly in alphabetical
     * order of getter name; keep a new one in that order so it can be found.
     */
    AccountRepository getAccountRepository();

    AiIntelligenceController getAiIntelligenceController();

    /**
     * The getter is named for alarms but returns an AppAlarmManager. Kotlin code writes
     * alarmManager, so search for that name when tracing uses.
     */
    AppAlarmManager getAlarmManager();

    AnalyticsManager getAnalyticsManager();

    AppChangeNotifier getAppChangeNotifier();

    AppConfigManager getAppConfigManager();

    AppDeviceIdManager getAppDeviceIdManager();

    AppStateManager getAppStateManager();

    AppUpdateChecker getAppUpdateChecker();

    AttachmentDownloadManager getAttachmentDownloadManager();

    AttachmentDownloadStore getAttachmentDownloadStore();

    AttachmentRepository getAttachmentRepository();

    BitmapManager getBitmapManager();

    CalendarAlarmManager getCalendarAlarmManager();

    CalendarAlertManager getCalendarAlertManager();

    /**
     * Name and type differ: Kotlin code reads calendarProvider and gets a CalendarProviderHelper.
     */
    CalendarProviderHelper getCalendarProvider();

    CalendarRepository getCalendarRepository();

    CategoryRepository getCategoryRepository();

    CertificateKeyRepository getCertificateKeyRepository();

    ChatAppManager getChatAppManager();

    ComplianceManager getComplianceManager();

    ComplianceRepository getComplianceRepository();

    /**
     * Returns a ComplianceDownloader but is read from Kotlin as configDownloader, so a search for
     * either name alone misses the other's uses.
     */
    ComplianceDownloader getConfigDownloader();

    /**
     * Read as contactsProvider but returns a ContactProviderHelper; the singular and plural
     * spellings differ, so search for both.
     */
    ContactProviderHelper getContactsProvider();

    ContactsRepository getContactsRepository();

    ConversationRepository getConversationRepository();

    CrashReportManager getCrashReportManager();

    DatabaseManager getDatabaseManager();

    /**
     * Read as delaySyncManager, though the type is DelayUpSyncManager.
     */
    DelayUpSyncManager getDelaySyncManager();

    DNSManager getDnsManager();

    EasCommandRepository getEasCommandRepository();

    EasRecipientRepository getEasRecipientRepository();

    EmailUndoManager getEmailUndoManager();

    EmlManager getEmlManager();

    /**
     * Read as envManager; the type is EnvironmentManager.
     */
    EnvironmentManager getEnvManager();

    EWSRepository getEWSRepository();

    ExternalImageAlwaysChecker getExternalImageAlwaysChecker();

    FileManager getFileManager();

    FolderRepository getFolderRepository();

    GmailSignatureSyncManager getGmailSignatureSyncManager();

    GraphMetaRepository getGraphMetaRepository();

    HostAuthRepository getHostAuthRepository();

    ICalendarManager getICalendarManager();

    ICalendarMeetingManager getICalendarMeetingManager();

    InitSyncRepository getInitSyncRepository();

    JobWorkerManager getJobWorkerManager();

    LDAPRepository getLDAPRepository();

    LicenseManager getLicenseManager();

    LogReportRepository getLogReportRepository();

    MailboxRepository getMailboxRepository();

    MessageMoveRepository getMessageMoveRepository();

    MessageRepository getMessageRepository();

    MessageStateChangeRepository getMessageStateChangeRepository();

    NetworkManager getNetworkManager();

    NFALManager getNFALManager();

    /**
     * One of two types here that come from com.brivirix.nfm rather than the domain packages;
     * getVendor returns the other.
     */
    NFMCypher getNFMCypher();

    /**
     * Read as notificationManager but returns an AppNotificationManager, a different type from
     * Android's NotificationManager.
     */
    AppNotificationManager getNotificationManager();

    OnlineMeetingRepository getOnlineMeetingRepository();

    OrganizationChartController getOrganizationChartController();

    OrganizationRepository getOrganizationRepository();

    PeakScheduleRepository getPeakScheduleRepository();

    PermissionManager getPermissionManager();

    PIMMoveRepository getPIMMoveRepository();

    PhotoManager getPhotoManager();

    PolicyRepository getPolicyRepository();

    PreferenceRepository getPreferenceRepository();

    RecentOutgoingContactsRepository getRecentOutgoingContactsRepository();

    ResourceManager getResourceManager();

    ScheduleSendRepository getScheduleSendRepository();

    SecurityPolicyManager getSecurityPolicyManager();

    SignatureRepository getSignatureRepository();

    SignatureSyncManager getSignatureSyncManager();

    SMIMERepository getSMIMERepository();

    StringManager getStringManager();

    SuggestRepository getSuggestRepository();

    SyncCommandManager getSyncCommandManager();

    SyncEngineEntryPointFactory getSyncEngineEntryPointFactory();

    SyncServiceManager getSyncServiceManager();

    SyncStateRepository getSyncStateRepository();

    UserAgentManager getUserAgentManager();

    /**
     * Read as vendor; returns an NFMVendor.
     */
    NFMVendor getVendor();

    VendorPolicyManager getVendorPolicyManager();

    WindowStateRepository getWindowStateRepository();

    WipeDataRepository getWipeDataRepository();

    /**
     * The last plain getter; the methods below take arguments, build objects or run blocks.
     */
    WorkspaceRepository getWorkspaceRepository();

    /** The trigger that started the program, for the log report. */
    String getTriggerInfo();

    /**
     * Kotlin keeps the is prefix of a boolean is-getter, so Kotlin code reads isUseNFAL, not
     * useNFAL.
     */
    boolean isUseNFAL();

    /**
     * Overloaded with the String form below. A call with a bare null argument matches both, so it
     * needs a cast to pick one.
     */
    IEngineService getOrCreateEngine(AccountEntity account);

    /**
     * Picks the engine by a protocol string instead of an account, and returns the same
     * IEngineService type.
     */
    IEngineService getOrCreateEngine(String protocol);

    /**
     * ServiceStore is one Store implementation, built by its newInstance from this factory and an
     * account.
     */
    Store getOrCreateStore(AccountEntity account);

    ClassificationRepository getOrCreateClassificationRepository(boolean refresh);

    AppConfigChangeManager createAppConfigChangeManager(@Nullable AppConfig newConfig);

    AutoDetectManager createAutoDetectManager(DetectType type);

    ConnectionStateMonitor createConnectionStateMonitor(ConnectionStateMonitor.Callback callback);

    ContactNameSplitter createContactNameSplitter();

    /**
     * Implementations must provide this two-argument form; the one-argument default below serves
     * callers that have no mode.
     */
    IConversationIdGenerator createConversationIdGenerator(long accountId, int mode);

    /**
     * createConversationIdGenerator(7) is createConversationIdGenerator(7, 0). Implementations
     * inherit this default unless they override it.
     */
    default IConversationIdGenerator createConversationIdGenerator(long accountId) {
        return createConversationIdGenerator(accountId, 0);
    }

    CustomerContactManagerBridge createCustomerContactManagerBridge();

    /**
     * Takes the whole AccountEntity, whereas createConversationIdGenerator takes only the account
     * id.
     */
    FocusedInboxManager createFocusedInboxManager(AccountEntity account);

    IThreadTopicGenerator createGenerateThreadTopic();

    MimeMessage createMimeMessage();

    MimeMessage createMimeMessage(InputStream in);

    /**
     * Takes four positional arguments, two of them booleans, so argument order matters at each
     * call. useSmartSend comes first and forDraft last, and only boundary may be null.
     */
    IRfc822Output createRfc822Output(boolean useSmartSend, double protocolVersion, @Nullable String boundary, boolean forDraft);

    SearchContactsManager createSearchContactsManager();

    SearchRecentSuggestionRepository createSearchRecentSuggestionRepository(AppPane pane);

    /** Runs the block in one database transaction. */
    void executeTranslation(Function0<Unit> block);

    /** Runs the block in one database transaction; false when it failed and was rolled back. */
    boolean executeTranslationSync(Function0<Unit> block);

    /** Runs the block in one database transaction, for blocks that hand work on to coroutines. */
    void executeSuspendTranslation(Function0<Unit> block);
}
