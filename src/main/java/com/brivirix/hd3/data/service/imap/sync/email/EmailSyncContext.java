/*
 * Holds what one mailbox sync needs: the account, mailbox and remote folder, mode switches,
 * repositories and managers, and prebuilt fetch profiles. Most dependencies are resolved once from
 * the DomainFactory in the constructor. The message sync repository and the focused-inbox manager
 * are passed in instead. Sync steps that share one instance read its settings and can exchange
 * state through the abort and deleted-messages flags and the ContentValues cache.
 */
package com.brivirix.hd3.data.service.imap.sync.email;

import android.content.ContentValues;

import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.manager.AiIntelligenceController;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.domain.manager.ICalendarMeetingManager;
import com.brivirix.hd3.domain.manager.JobWorkerManager;
import com.brivirix.hd3.domain.manager.StringResId;
import com.brivirix.hd3.domain.model.MailboxInfo;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageSyncRepository;
import com.brivirix.hd3.domain.repository.SuggestRepository;
import com.brivirix.hd3.domain.repository.WorkspaceRepository;
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile;
import com.brivirix.hd3.domain.utils.mime.mail.Folder;

import java.util.List;

public class EmailSyncContext {

    private final DomainFactory domainFactory;
    private final AccountEntity account;
    private final MailboxEntity mailbox;
    private final Folder remoteFolder;
    private final List<MailboxInfo> mailboxInfos;
    private final boolean useSecure;
    private final boolean searchMode;
    /**
     * Created empty for each context and handed out by reference, so every caller sees and changes
     * the same values.
     */
    private final ContentValues cacheValues;
    /**
     * Body fetch size in bytes, fixed by searchMode at construction.
     */
    private final int fetchSize;

    // Repositories and Managers
    private final String secureAlternativeText;
    private final MessageSyncRepository messageSyncRepository;
    private final MailboxRepository mailboxRepository;
    private final SuggestRepository suggestRepository;
    private final FocusedInboxSyncManager focusedSyncInboxManager;
    private final ICalendarMeetingManager iCalendarParser;
    private final AiIntelligenceController aiIntelligenceController;
    private final JobWorkerManager jobWorkerManager;
    private final WorkspaceRepository workspaceRepository;

    // Fetch profiles
    private final FetchProfile standardFetchProfile;
    private final FetchProfile searchFetchProfile;
    private final FetchProfile fastFetchProfile;

    // Additional state
    private final boolean initSync;

    /**
     * Starts false and changes only through setAbort.
     */
    private boolean abort;

    /**
     * Starts false and changes only through setHasDeletedMessages.
     */
    private boolean hasDeletedMessages;


    /**
     * Reads its repositories, managers and localized text from domainFactory, so the factory must
     * be able to supply them before a context is built. The focused-inbox manager and the message
     * sync repository come from the arguments instead and are stored without a null check.
     */
    public EmailSyncContext(DomainFactory domainFactory,
                           AccountEntity account,
                           FocusedInboxSyncManager focusedSyncInboxManager,
                           MailboxEntity mailbox,
                           Folder remoteFolder,
                           List<MailboxInfo> mailboxInfos,
                           boolean useSecure,
                           boolean searchMode, boolean initSync,
                            MessageSyncRepository messageSyncRepository) {
        this.domainFactory = domainFactory;
        this.account = account;
        this.mailbox = mailbox;
        this.remoteFolder = remoteFolder;
        this.mailboxInfos = mailboxInfos;
        this.useSecure = useSecure;
        this.searchMode = searchMode;
        this.cacheValues = new ContentValues();
        this.abort = false;
        this.initSync = initSync;
        this.hasDeletedMessages = false;
        this.messageSyncRepository = messageSyncRepository;

        this.mailboxRepository = domainFactory.getMailboxRepository();
        this.suggestRepository = domainFactory.getSuggestRepository();
        this.workspaceRepository = domainFactory.getWorkspaceRepository();

        this.focusedSyncInboxManager = focusedSyncInboxManager;

        this.iCalendarParser = domainFactory.getICalendarMeetingManager();
        this.aiIntelligenceController = domainFactory.getAiIntelligenceController();
        this.jobWorkerManager = domainFactory.getJobWorkerManager();

        this.standardFetchProfile = createStandardFetchProfile();
        this.searchFetchProfile = createSearchFetchProfile();
        this.fastFetchProfile = createFastFetchProfile();

        // Resolved once here, so later changes to the string source are not seen by this context.
        this.secureAlternativeText = domainFactory.getStringManager()
                .getString(StringResId.ShortAlternativeToEncryptedMessage);

        // Search mode fetches 15 * 1024 = 15360 bytes of body and a normal sync fetches 125 * 1024
        // = 128000 bytes.
        this.fetchSize = searchMode ? 15 * 1024 : 125 * 1024;
    }

    /**
     * Structure plus the standard sane body item. getAppropriateFetchProfile returns this profile
     * outside search mode.
     */
    private FetchProfile createStandardFetchProfile() {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.STRUCTURE);
        fp.add(FetchProfile.Item.BODY_SANE);
        return fp;
    }

    /**
     * Structure plus the fast body item. It is reachable only through getFastFetchProfile, never
     * through getAppropriateFetchProfile.
     */
    private FetchProfile createFastFetchProfile() {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.STRUCTURE);
        fp.add(FetchProfile.Item.BODY_FAST_SANE);
        return fp;
    }

    /**
     * Structure plus the search body item, which getAppropriateFetchProfile returns when
     * searchMode is set.
     */
    private FetchProfile createSearchFetchProfile() {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.STRUCTURE);
        fp.add(FetchProfile.Item.BODY_SANE_SEARCH);
        return fp;
    }

    // Getters
    public DomainFactory getDomainFactory() { return domainFactory; }
    public AccountEntity getAccount() { return account; }
    public MailboxEntity getMailbox() { return mailbox; }
    public Folder getRemoteFolder() { return remoteFolder; }
    public List<MailboxInfo> getMailboxInfos() { return mailboxInfos; }
    public boolean isUseSecure() { return useSecure; }
    public boolean isSearchMode() { return searchMode; }
    public ContentValues getCacheValues() { return cacheValues; }
    public String getSecureAlternativeText() { return secureAlternativeText; }
    // Repository getters
    public MessageSyncRepository getMessageSyncRepository() { return messageSyncRepository; }
    public MailboxRepository getMailboxRepository() { return mailboxRepository; }
    public SuggestRepository getSuggestRepository() { return suggestRepository; }
    public FocusedInboxSyncManager getFocusedSyncInboxManager() { return focusedSyncInboxManager; }
    public ICalendarMeetingManager getICalendarParser() { return iCalendarParser; }
    public AiIntelligenceController getAiIntelligenceController() { return aiIntelligenceController; }
    public JobWorkerManager getJobWorkerManager() { return jobWorkerManager; }

    // Fetch profile getters
    public FetchProfile getStandardFetchProfile() { return standardFetchProfile; }
    public FetchProfile getSearchFetchProfile() { return searchFetchProfile; }

    // State getters/setters
    public boolean isAbort() { return abort; }
    public void setAbort(boolean abort) { this.abort = abort; }
    public boolean hasDeletedMessages() { return hasDeletedMessages; }
    public void setHasDeletedMessages(boolean hasDeleted) { this.hasDeletedMessages = hasDeleted; }
    /**
     * Chooses only between the search and standard profiles, so callers that want the fast profile
     * must ask for it separately.
     */
    public FetchProfile getAppropriateFetchProfile() {
        return searchMode ? searchFetchProfile : standardFetchProfile;
    }

    public FetchProfile getFastFetchProfile() {
        return fastFetchProfile;
    }

    public WorkspaceRepository getWorkspaceRepository() {
        return workspaceRepository;
    }

    /**
     * Fast fetches always use 10 * 1024 = 10240 bytes whatever the mode. Otherwise the size fixed
     * at construction applies, for example 128000 bytes in a normal sync or 15360 in search mode.
     */
    public int getFetchSize(boolean useFastFetch) {
        return useFastFetch ? 10 * 1024 : fetchSize;
    }

    public boolean isInitSync() {
        return initSync;
    }
}
