/*
 * Account record for every mail protocol. Plain getters and setters hold stored settings such as
 * host auths, sync, policy, S/MIME, EWS, DAV and send-as. Default methods derive answers only
 * through those getters, so an implementation just stores fields. Protocol checks compare
 * getProtocolType with AccountProtocolType constants, and several defaults build on others:
 * isIMAPAndCalDav and isSupportCalendar combine isPersonalProtocolType with isSupportCalDAV, and
 * isGoogleWorkspace needs isGmailProtocolType. Other answers are bit tests on getFlags and
 * getMigrationInfo, so a setter call changes them at once.
 */
package com.brivirix.hd3.domain.entity;

import android.accounts.Account;
import androidx.annotation.NonNull;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.model.AccountExtraData;
import com.brivirix.hd3.domain.model.ConnectedDavInfo;
import com.brivirix.hd3.domain.model.ConnectedEwsInfo;
import com.brivirix.hd3.domain.model.FocusedServiceType;
import com.brivirix.hd3.domain.model.SendMailAs;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AccountEntity {
    long getId();
    String getDisplayName();
    void setDisplayName(String description);
    void setInitialName(String name);
    String getInitialName();
    String getEmailAddress();
    void setEmailAddress(String emailAddress);
    String getSenderName();
    void setSenderName(String name);
    void setCalendarInterval(int interval);
    int getCalendarInterval();
    void setGalSearchRange(int range);
    int getGalSearchRange();
    int getMessageFormat();
    void setMessageFormat(int format);
    int getDownloadOptions();
    void setDownloadOptions(int downloadOption);
    /**
     * Minutes; setDefaultImapAccount stores 15 here.
     */
    int getSyncInterval();
    void setSyncInterval(int minutes);
    /**
     * Lookback codes, which getSyncRangeDays turns into days.
     */
    int getSyncLookback();
    void setSyncLookback(int value);
    long getPingDuration();
    void setPingDuration(long value);
    /**
     * Bit set read by the defaults: 0x10 incomplete setup, 0x2000000 compliance, 0x8000000 no IMAP
     * idle and 0x40000000 full sync. The static isEditableServerSearch reads 0x200000 from a flags
     * value passed in.
     */
    int getFlags();
    void setFlags(int newFlags);
    String getRingtone();
    void setDeletePolicy(int newPolicy);
    int getDeletePolicy();
    String getUuid();
    Account getAccountManagerAccount();
    boolean isSupportNotes();
    boolean isSupportTasks();
    List<String> getAliasList();
    boolean getSyncSMS();
    boolean isAllowReconcileContacts();
    /**
     * A value of 0 turns automatic attachment download off in getAutoDownloadAttachments, and any
     * other value, even a negative one, turns it on.
     */
    int getAutoDownloadNetworkMode();
    int getAutoDownloadLimitSize();
    void setAutoDownloadNetworkMode(int mode);
    void setAutoDownloadLimitSize(int value);
    boolean isAllowReconcileCalendar();
    boolean isSupportInlineSmartSend();
    boolean isEas16Later();
    boolean isSupportConnectedAccount();
    boolean isSupportAliasSend();
    int getSupportOutOfOfficeFormat();
    boolean isIrmEnable();
    boolean hasSignKey();
    boolean hasEncryptKey();
    String getSyncKey();
    void setSyncKey(String syncKey);
    long getHostAuthKeyRecv();
    void setHostAuthRecv(@Nullable HostAuthEntity hostAuthRecv);
    void setHostAuthKeyRecv(long hostAuthKeyRecv);
    long getHostAuthKeySend();
    void setHostAuthKeySend(long hostAuthKeySend);
    String getCompatibilityUuid();
    void setCompatibilityUuid(String compatibilityUuid);
    String getRingtoneUri();
    void setRingtoneUri(String ringtoneUri);
    /**
     * Text that isOverProtocol2010 parses as a number.
     */
    String getProtocolVersion();
    void setProtocolVersion(String protocolVersion);
    int getNewMessageCount();
    void setNewMessageCount(int newMessageCount);
    String getSecuritySyncKey();
    void setSecuritySyncKey(String securitySyncKey);
    long getPolicyKey();
    void setPolicyKey(long policyKey);
    HostAuthEntity getHostAuthRecv();
    HostAuthEntity getHostAuthSend();
    void setHostAuthSend(com.brivirix.hd3.domain.entity.HostAuthEntity hostAuthSend);
    PolicyEntity getPolicy();
    void setPolicy(PolicyEntity policy);
    int getBodyTruncationSize();
    void setBodyTruncationSize(int bodyTruncationSize);
    String getTempProtocolVersion();
    void setTempProtocolVersion(String tempProtocolVersion);
    String getCertAlias();
    void setCertAlias(String certAlias);
    boolean getUserSyncWhenRoaming();
    void setUserSyncWhenRoaming(boolean userSyncWhenRoaming);
    boolean getUserAllowHtmlEmail();
    void setUserAllowHtmlEmail(boolean userAllowHtmlEmail);
    int getPeakSyncInterval();
    void setPeakSyncInterval(int peakSyncInterval);
    int getMaxPingFolder();
    void setMaxPingFolder(int maxPingFolder);
    void setSyncSMS(boolean enable);
    int getSignedAlgorithm();
    void setSignedAlgorithm(int signedAlgorithm);
    int getEncryptedAlgorithm();
    void setEncryptedAlgorithm(int encryptedAlgorithm);
    int getUseSMIMEFlags();
    void setUseSMIMEFlags(int useSMIMEFlags);
    boolean getAutoSyncEnabled();
    void setAutoSyncEnabled(boolean autoSyncEnabled);
    boolean getUseSystemBackgroundData();
    void setUseSystemBackgroundData(boolean useSystemBackgroundData);
    long getLastWakeupTriggerTime();
    void setLastWakeupTriggerTime(long time);
    boolean getSyncMark();
    void setSyncMark(boolean syncMark);
    int getAccountColor();
    void setAccountColor(int accountColor);
    /**
     * Compared with AccountProtocolType constants by every protocol default below.
     */
    int getProtocolType();
    void setProtocolType(int protocolType);
    String getSmimeSignedKey();
    void setSmimeSignedKey(String smimeSignedKey);
    String getSmimeEncryptedKey();
    void setSmimeEncryptedKey(String smimeEncryptedKey);
    int getSyncFlags();
    void setSyncFlags(int syncFlags);
    /**
     * Bit 0x2 is read by isContactMigrated.
     */
    int getMigrationInfo();
    void setMigrationInfo(int migrationInfo);
    boolean getUsePlainQuery();
    void setUsePlainQuery(boolean usePlainQuery);
    /**
     * Read by isRendaVanServer, isOutlookServer and isOffice365Server.
     */
    String getServerType();
    void setServerType(String type);
    String getAlias();
    void setAlias(String type);
    String getPrimaryEmail();
    void setPrimaryEmail(String type);
    long getNewSignatureKey();
    void setNewSignatureKey(long newSignatureKey);
    long getReplySignatureKey();
    void setReplySignatureKey(long replySignatureKey);
    String getConnectedAccount();
    void setConnectedAccount(String type);
    String getPhotoKey();
    void setPhotoKey(String type);
    String getEwsUrl();
    void setEwsUrl(String url);
    boolean getEwsUseTrustAll();
    void setEwsUseTrustAll(boolean trustAll);
    String getEvUrl();
    void setEvUrl(String url);
    boolean getEvTrustAll();
    void setEvTrustAll(boolean trustAll);
    int getEwsFlags();
    void setEwsFlags(int ewsFlags);
    String getDeviceId();
    void setDeviceId(String deviceId);
    boolean getUseHexFormatDeviceId();
    void setUseHexFormatDeviceId(boolean useHex);
    String getExchangeBuildNumber();
    void setExchangeBuildNumber(String exchangeBuildNumber);
    /**
     * Positive keys make isShareMailbox true; 0 and negative keys do not.
     */
    long getOwnerAccountKey();
    void setOwnerAccountKey(long ownerAccountKey);
    String getTempPersonaId();
    void setTempPersonaId(String tempPersonaId);
    String getExtraData();
    void setExtraData(String extraData);
    @Nullable String getCategorySyncKey();
    void setCategorySyncKey(String categorySyncKey);
    Account getAndroidAccount();
    @Nullable AccountExtraData getAccountExtraData();
    void setAccountExtraData(@Nullable AccountExtraData extraData);
    /**
     * Takes no inputs, unlike the static overload below, which answers from flags and protocol
     * booleans passed in.
     */
    boolean isEditableServerSearch();
    ConnectedEwsInfo getConnectedEwsInfo();
    void setConnectedEwsInfo(ConnectedEwsInfo connectedEwsInfo);
    /**
     * Non-null info alone makes isSupportCalDAV true, whatever the protocol type.
     */
    @Nullable ConnectedDavInfo getConnectedDavInfo();
    void setConnectedDavInfo(@Nullable ConnectedDavInfo connectedDavInfo);
    int getExtraFlags();
    void setExtraFlags(int extraFlags);
    @NotNull Account createSystemAccount();
    @Nullable String getNfalValue();
    void setNfalValue(String nfalValue);
    void setId(long id);
    boolean isSaved();
    @NonNull FocusedServiceType getFocusedServiceType();
    void setFocusedServiceType(@NonNull FocusedServiceType serviceType);
    @NonNull List<SendMailAs> getSendMailAsList();
    void setSendMailAsList(@NonNull List<? extends SendMailAs> sendMailAs);
    long getDefaultSendMailAsId();
    void setDefaultSendMailAsId(long value);
    int createCapabilities();

    /** protocolType 0 is Exchange ActiveSync, 1 IMAP/POP3 (personal), 2 EWS and 3 Gmail. */
    default boolean isPersonalProtocolType() {
        // POP3 accounts share this protocol type, which is why isSupportImapIdle also checks the
        // receiving protocol.
        return getProtocolType() == AccountProtocolType.IMAP;
    }

    default boolean isEWSProtocolType() {
        return getProtocolType() == AccountProtocolType.EWS;
    }

    default boolean isGmailProtocolType() {
        return getProtocolType() == AccountProtocolType.GMAIL;
    }

    /** A Gmail account on its organization's own domain rather than on gmail.com or googlemail.com. */
    default boolean isGoogleWorkspace() {
        String address = getEmailAddress();
        // Non-Gmail accounts and a null address answer false before any parsing.
        if (!isGmailProtocolType() || address == null) {
            return false;
        }
        String domain = address.substring(address.lastIndexOf('@') + 1).toLowerCase(java.util.Locale.ROOT);
        return !domain.equals("gmail.com") && !domain.equals("googlemail.com");
    }

    default String getAccountManagerType() {
        return AccountProtocolType.getAccountManagerType(getProtocolType());
    }

    /** Gmail, EWS and personal accounts always allow it; others only with account flag 0x200000. */
    static boolean isEditableServerSearch(int flags, boolean isGmail, boolean isEws, boolean isPersonal) {
        // Any one protocol boolean is enough; otherwise only bit 0x200000 counts, so flags
        // 0x200010 gives true and 0x100000 gives false.
        return isGmail || isEws || isPersonal || (flags & 0x200000) != 0;
    }

    default boolean isExchangeProtocolType() {
        // True exactly when isActiveSync or isEWSProtocolType is true.
        return getProtocolType() == AccountProtocolType.EAS || getProtocolType() == AccountProtocolType.EWS;
    }

    default boolean isActiveSync() {
        return getProtocolType() == AccountProtocolType.EAS;
    }

    /** Full sync of all mail is switched on with account flag 0x40000000. */
    default boolean canFullSync() {
        // Other bits don't matter, so 0x40000010 gives true and 0x10 gives false.
        return (getFlags() & 0x40000000) != 0;
    }

    default boolean isSupportCalDAV() {
        return getConnectedDavInfo() != null;
    }

    default boolean isIMAPAndCalDav() {
        return isPersonalProtocolType() && isSupportCalDAV();
    }

    /** Exchange 2010 and later speak ActiveSync 14.0 or later. */
    default boolean isOverProtocol2010() {
        try {
            // A null version is rejected before parsing and text that isn't a number is caught. So
            // "14.1" and "16.0" give true, "12.1" gives false, and "abc" gives false without an
            // exception.
            return getProtocolVersion() != null && Double.parseDouble(getProtocolVersion()) >= 14.0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    default boolean isRendaVanServer() {
        return ServerType.RendaVan.getType().equals(getServerType());
    }

    default boolean isUserSyncWhenRoaming() {
        // Same value as getUserSyncWhenRoaming, under an is-prefixed name.
        return getUserSyncWhenRoaming();
    }

    default boolean isOutlookServer() {
        return ServerType.isOutlookServer(getServerType());
    }

    default boolean isOffice365Server(HostAuthEntity hostAuth) {
        // Either test is enough. The first is the server type; the second is the host auth passed
        // in, not necessarily the receiving one, having exactly this address in any case, such as
        // "Outlook.Office365.com". A null hostAuth leaves only the server-type test.
        return ServerType.isOffice365Server(getServerType())
                || (hostAuth != null && "outlook.office365.com".equalsIgnoreCase(hostAuth.getAddress()));
    }

    /** Every protocol but IMAP syncs a calendar; IMAP accounts do through CalDAV. */
    default boolean isSupportCalendar() {
        // EAS, EWS and Gmail accounts give true at once, while an IMAP account gives true only
        // with DAV info, so IMAP without it gives false.
        return !isPersonalProtocolType() || isSupportCalDAV();
    }

    /**
     * The master account, set up first under the organization's app configuration (account flag
     * 0x2000000), follows the organization's compliance; the others get the guest compliance.
     */
    default boolean isCompliance() {
        // Flags 0x2000010 give true, and 0x10 alone gives false.
        return (getFlags() & 0x2000000) != 0;
    }

    /** migrationInfo bit 0x2 marks contacts still waiting to be migrated. */
    default boolean isContactMigrated() {
        // A clear bit means migrated, so 0x1 and 0 give true and 0x3 gives false.
        return (getMigrationInfo() & 0x2) == 0;
    }

    /** Shared calendars are opened over EWS, so the compliance must allow calendars and EWS. */
    default boolean isAbleUseSharedCalendar(NxCompliance compliance) {
        // A null compliance puts no limit and gives true; otherwise both permissions are required.
        return compliance == null || (compliance.isAllowCalendarSync() && compliance.isAllowEWSConnectivity());
    }

    /** Attachments download by themselves unless the download network mode is 0 (never). */
    default boolean getAutoDownloadAttachments() {
        return getAutoDownloadNetworkMode() != 0;
    }
    /** IMAP accounts put a copy of sent mail into the sent folder themselves; other servers do it. */
    default boolean supportSaveInSent() {
        return isPersonalProtocolType();
    }
    /**
     * The days the account's sync lookback reaches back: codes 1-5, 10 and 11 are 1, 3, 7, 14, 30, 90
     * and 180 days, 6 (all mail) is 0, -1 (growing from the oldest local mail) stays -1, others 7.
     */
    default int getSyncRangeDays() {
        // Unlisted codes, code 3 among them, fall to the default of 7, which matches the 7 days
        // for code 3. The values 0 and -1 are markers rather than day counts, so a caller
        // subtracting days from now must branch on them first.
        switch (getSyncLookback()) {
            case -1: return -1;
            case 1: return 1;
            case 2: return 3;
            case 4: return 14;
            case 5: return 30;
            case 6: return 0;
            case 10: return 90;
            case 11: return 180;
            default: return 7;
        }
    }
    /** IMAP (not POP3) accounts may keep an IDLE connection unless account flag 0x8000000 rules it out. */
    default boolean isSupportImapIdle() {
        HostAuthEntity recv = getHostAuthRecv();
        // Checks run in order. An IMAP-type account with flags 0 and receiving protocol "POP3"
        // gives false, and one with no receiving host auth gives true. Flag 0x8000000 gives false
        // whatever the protocol.
        return isPersonalProtocolType() && (getFlags() & 0x8000000) == 0
                && (recv == null || !"pop3".equalsIgnoreCase(recv.getProtocol()));
    }
    /** Account flag 0x10, set on a new account, marks its setup as not finished. */
    default boolean isInComplete() {
        // Flags 0x12 give true, and 0x2 gives false.
        return (getFlags() & 0x10) != 0;
    }
    /** A shared mailbox is opened through its owner's account. */
    default boolean isShareMailbox() {
        return getOwnerAccountKey() > 0;
    }
    /** IMAP accounts check for new mail every 15 minutes unless push is switched on later. */
    default void setDefaultImapAccount() {
        // Changes only the sync interval, to 15 minutes, and every other field stays as it was.
        setSyncInterval(15);
    }
}
