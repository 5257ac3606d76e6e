/*
 * Holds one mail account's settings as a mutable bean that implements AccountEntity, and derives
 * behavior from those settings. Most members are plain getters and setters. The rest read the
 * packed int flags, syncFlags, the server type string, the numeric protocol type and the protocol
 * version string to answer feature questions, and createCapabilities builds a capability bitmask
 * on top of getEasCapabilities. Several settings are kept as encoded strings (extraData,
 * connectedEwsInfo, connectedDavInfo, connectedAccount) and decoded on request; only extraData's
 * decoded form is cached. Static helpers map protocol type numbers to account-manager types and
 * short codes, pick display names, and parse alias and connected-account lists.
 */
package com.brivirix.hd3.data.model;

import android.accounts.Account;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.mail.common.base.Strings;
import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.entity.schema.NxConnectedAccountPackedString;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.model.AccountExtraData;
import com.brivirix.hd3.domain.model.ConnectedAccount;
import com.brivirix.hd3.domain.model.ConnectedDavInfo;
import com.brivirix.hd3.domain.model.ConnectedEwsInfo;
import com.brivirix.hd3.domain.model.FocusedServiceType;
import com.brivirix.hd3.domain.model.SendMailAs;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccountProxy implements AccountEntity {
    private static final String TAG = AccountProxy.class.getSimpleName();
    /**
     * Special accountId that means "no account".
     */
    public static final long NO_ACCOUNT = -1;

    /**
     * Delete policy values
     */
    public static final int DELETE_POLICY_NEVER = 0;
    public static final int DELETE_POLICY_7DAYS = 1;
    public static final int DELETE_POLICY_ON_DELETE = 2;

    /**
     * A single control character (code 3) separates the packed entries inside the connectedAccount
     * string. String.split treats its argument as a regex, but this character has no regex
     * meaning, so it matches itself.
     */
    public static final String CONNECTED_ACCOUNT_DELIMITER = (char) 3 + "";

    /**
     * Stays NO_ACCOUNT until setId is called, and isSaved compares against it, so a freshly built
     * proxy reports itself as unsaved.
     */
    private long id = NO_ACCOUNT;
    private String displayName;
    private String emailAddress;
    private String senderName;
    private String syncKey;
    private int syncInterval;
    private int syncLookback;
    @Deprecated
    private String ringtoneUri;
    private int flags;
    private String compatibilityUuid;
    private long hostAuthKeyRecv;
    private long hostAuthKeySend;
    private int newMessageCount;
    private String protocolVersion;
    private String securitySyncKey;
    private long policyKey;
    private long pingDuration;
    private int bodyTruncationSize = 8;
    private String tempProtocolVersion;
    private String certAlias;
    private boolean userSyncWhenRoaming = false;
    private int calendarInterval = 5;
    private int galSearchRange = 10;
    private int messageFormat = 2;
    private int downloadOptions;
    private int maxPingFolder;
    private int signedAlgorithm = -1;
    private int encryptedAlgorithm = -3;
    private int useSMIMEFlags = 0;
    private boolean autoSyncEnabled = true;
    private boolean useSystemBackgroundData = true;
    private boolean syncMark = false;
    private int accountColor;
    private int protocolType;
    private String smimeSignedKey;
    private String smimeEncryptedKey;
    private int syncFlags;
    private boolean usePlainQuery = false;
    private String serverType;
    private String alias;
    private String primaryEmail;
    private long newSignatureKey;
    private long replySignatureKey;
    private String connectedAccount;
    private String photoKey;
    private String ewsUrl;
    private boolean ewsUseTrustAll;
    private String evUrl;
    private boolean evTrustAll;
    private int ewsFlags;
    private String deviceId;
    private int autoDownloadNetworkMode;
    private int autoDownloadLimitSize;
    private boolean useHexFormatDeviceId;
    private String exchangeBuildNumber;
    private long ownerAccountKey;
    private String tempPersonaId;
    private String extraData;
    private String categorySyncKey;
    private String connectedEwsInfo;
    private String connectedDavInfo;
    /**
     * Decoded cache of extraData, filled lazily by getAccountExtraData and replaced by
     * setAccountExtraData. setExtraData changes only the raw string and leaves this object as it
     * was.
     */
    private AccountExtraData accountExtraData;
    private int extraFlags;
    private int migrationInfo;
    private String initialName;
    private String nfalValue;

    private boolean syncSMS;
    /**
     * These three hold loaded objects beside the numeric key fields. Because they are transient,
     * Java serialization skips them, and they come back null after deserialization.
     */
    private transient HostAuthEntity hostAuthRecv;
    private transient HostAuthEntity hostAuthSend;
    private transient PolicyEntity policy;

    private FocusedServiceType focusedServiceType;
    private List<SendMailAs> sendMailAs;
    private long defaultSendMailAsId;

    /**
     * Builds an unsaved account with an empty send-as list, the Unsupport focused service, a
     * default send-as id of -1, a fresh random compatibility UUID, and a sync interval and
     * lookback of -1.
     */
    public AccountProxy() {
        sendMailAs = Lists.newArrayList();
        focusedServiceType = FocusedServiceType.Unsupport;
        defaultSendMailAsId = -1;

        // the default settings for new accounts
        setRingtoneUri("");
        setSyncInterval(-1);
        setSyncLookback(-1);
        setFlags(0);
        // Resetting flags to 0 first and then ORing in 0x10 leaves flags at exactly 0x10. Its
        // delete-policy bits (0x0C) are zero, so getDeletePolicy starts at DELETE_POLICY_NEVER.
        setFlags(getFlags() | 0x10);
        setCompatibilityUuid(UUID.randomUUID().toString());
        setUseSMIMEFlags(0);
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String description) {
        this.displayName = description;
    }

    public void setInitialName(String name) {
        this.initialName = name;
    }

    public String getInitialName() {
        return initialName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String name) {
        senderName = name;
    }

    public void setCalendarInterval(int interval) {
        calendarInterval = interval;
    }
    public int getCalendarInterval() {
        return calendarInterval;
    }

    public void setGalSearchRange(int range) {
        galSearchRange = range;
    }

    public int getGalSearchRange() {
        return galSearchRange;
    }

    public int getMessageFormat() {
        return messageFormat;
    }

    public void setMessageFormat(int format) {
        messageFormat = format;
    }

    public int getDownloadOptions() {
        return downloadOptions;
    }

    public void setDownloadOptions(int downloadOption) {
        downloadOptions = downloadOption;
    }


    /**
     * Return the syncInterval associated with this account, measured in minutes.
     */
    public int getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(int minutes) {
        syncInterval = minutes;
    }

    /**
     * Return the number of days "old" mail we will sync.
     */
    public int getSyncLookback() {
        return syncLookback;
    }

    /**
     * Set the number of days "old" email we want synced.
     */
    public void setSyncLookback(int value) {
        syncLookback = value;
    }

    public long getPingDuration() {
        return pingDuration;
    }

    public void setPingDuration(long value) {
        pingDuration = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int newFlags) {
        this.flags = newFlags;
    }

    @Deprecated
    public String getRingtone() {
        return getRingtoneUri();
    }

    /**
     * The delete policy is packed into the flags by shifting it left by 2 and masking with 0x0C,
     * so bits 2 and 3 are kept: 2 (ON_DELETE) becomes 8 and 1 (7DAYS) becomes 4.
     */
    public void setDeletePolicy(int newPolicy) {
        // Erase delete policy bits, place into position and set
        setFlags((getFlags() & ~0x0C) |
                ((newPolicy << 2) & 0x0C));
    }

    /**
     * This reverses setDeletePolicy with the same 0x0C mask; for example flags 0x18 gives (0x18 &
     * 0x0C) >> 2 = 2.
     */
    public int getDeletePolicy() {
        // Only bits 2 and 3 are read, so other bits such as the constructor's 0x10 never change
        // the result. Because setDeletePolicy masks its input, a policy of 5 is stored and read
        // back as 1 ((5 << 2) & 0x0C = 4).
        return (getFlags() & 0x0C) >> 2;
    }

    public String getUuid() {
        return getCompatibilityUuid();
    }

    public Account getAccountManagerAccount() {
        // Unlike getAndroidAccount, this goes through getAccountType. A protocol type outside 0 to
        // 3 therefore fails there instead of falling back to the Exchange type.
        return new Account(getEmailAddress(), getAccountType(getProtocolType()));
    }

    public static Account getAccountManagerAccount(String email, int protocolType) {
        return new Account(email, getAccountType(protocolType));
    }

    public static String getAccountType(int protocolType) {
        // Protocol types 0, 2 and 3 share the Exchange account-manager type, and 1 gets the IMAP
        // type. Any other value reaches the throw of what NPDebug.shouldNotBeHere() returns, so
        // callers must pass one of these four.
        switch (protocolType) {
            // Exchange ActiveSync, EWS and Gmail Protocol
            case 0:
            case 2:
            case 3:
                return AccountProtocolType.getExchangeAccountManagerType();
            // IMAP Protocol
            case 1:
                return AccountProtocolType.getImapAccountManagerType();
        }
        throw NPDebug.shouldNotBeHere();
    }

    public static String getProtocolType(int protocolType) {
        // This static overload shares its name with the instance getter that returns the int. It
        // turns the number into a short lowercase code using the same 0 to 3 numbering as
        // getAccountType, and it throws the same way for any other value.
        switch (protocolType) {
            case 0:
                return "eas";
            case 1:
                return "imap";
            case 2:
                return "ews";
            case 3:
                return "gmail";
        }
        throw NPDebug.shouldNotBeHere();
    }


    /**
     * Returns {@param displayName} (reduced to the local part if it is a single address)
     * if available and non-empty; otherwise the same for {@param emailAddress}
     */
    public static String getDisplayName(String displayName, String emailAddress) {
        // For example, "Some Name <user@host>" parses to one address and yields "user". A null or
        // empty displayName, or one that reduces to empty, falls through to the same reduction of
        // emailAddress. A null emailAddress gives an empty string.
        try {
            if (!Strings.isNullOrEmpty(displayName)) {
                displayName = validateAccountDisplayName(displayName);
                if (!Strings.isNullOrEmpty(displayName)) {
                    return displayName;
                }
            }
            if (emailAddress == null) {
                return "";
            }
            emailAddress = validateAccountDisplayName(emailAddress);
            if (Strings.isNullOrEmpty(emailAddress)) {
                return "";
            }
            return emailAddress;

        } catch (Exception e) {
            // Any exception while parsing returns the raw, unreduced emailAddress, or an empty
            // string when it is null or empty. emailAddress is reassigned only after its own
            // reduction succeeds, so here it is always the original argument.
            if (!Strings.isNullOrEmpty(emailAddress)) {
                return emailAddress;
            }
            return "";
        }
    }

    private static String validateAccountDisplayName(String displayName) {
        // A string that parses to exactly one address is cut to the text before its first @, so
        // "user@host" gives "user". Zero addresses, several addresses, or a null parse result
        // return the input unchanged.
        Address[] addresses = Address.parse(displayName);
        if (addresses != null && addresses.length == 1) {
            String address = addresses[0].getAddress();
            displayName = address.split("@")[0];
        }
        return displayName;
    }

    public static boolean isOffice365ForMigration(String serverType, String protocolVersion) {
        // Matches only the exact Office365 type string together with the version text "14.1". The
        // comparison is textual, so "14.10" or a null version returns false.
        return ServerType.Office365.getType().equals(serverType)
                && "14.1".equals(protocolVersion);
    }

    // Logic for isSupportNotes
    // For Personal account : Always Support
    // For Gmail account : Always Support
    // EAS account if >= 14.0
    public boolean isSupportNotes() {
        // Personal and Gmail protocol types support notes at any version. Otherwise a null version
        // means no support, and a numeric version is compared with 14.0, so "12.1" gives false and
        // "14.0" gives true.
        if (isPersonalProtocolType()) return true;
        if (isGmailProtocolType()) return true;

        if (getProtocolVersion() == null) return false;

        // Double.valueOf parses the whole version string. Text that is not a number raises
        // NumberFormatException, and this method does not catch it.
        return Double.valueOf(getProtocolVersion()) >= 14.0;
    }


    // Tasks are not supported for personal accounts.
    public boolean isSupportTasks() {
        if (isPersonalProtocolType()) return false;
        return true;
    }

    public List<String> getAliasList() {
        List<String> accountAliasList = Lists.newArrayList();

        // A null or empty alias yields an empty mutable list. Otherwise tokens are lowercased,
        // empty tokens are skipped, and duplicates are kept in order. The static
        // getAliasList(String) follows the same steps and also tolerates a null token array.
        if (Strings.isNullOrEmpty(getAlias())) {
            return accountAliasList;
        }

        String[] alias = Address.tokenizeAddresses(getAlias());
        for (String email : alias) {
            if (Strings.isNullOrEmpty(email))
                continue;
            accountAliasList.add(email.toLowerCase());
        }
        return accountAliasList;
    }

    public boolean getSyncSMS() {
        return false;
    }

    public boolean isAllowReconcileContacts() {
        // Repeats the permission check, then tests this account's own syncFlags through the static
        // overload.
        if (!getIsContactsSyncAllowed()) {
            return false;
        }
        return isAllowReconcileContacts(getSyncFlags());
    }

    /**
     * Bit 1 of the sync flags blocks contact reconciliation, and bit 2 (in the calendar variant)
     * blocks calendar reconciliation. For example, syncFlags 2 allows contacts but not calendar,
     * and 3 blocks both.
     */
    public static boolean isAllowReconcileContacts(int flags) {
        if (!getIsContactsSyncAllowed()) {
            return false;
        }
        return (flags & 1) == 0;
    }

    public static boolean isAllowReconcileCalendar(int flags) {
        if (!getIsCalendarSyncAllowed()) {
            return false;
        }
        return (flags & 2) == 0;
    }

    public int getAutoDownloadNetworkMode() {
        return autoDownloadNetworkMode;
    }

    public int getAutoDownloadLimitSize() {
        return autoDownloadLimitSize;
    }

    public void setAutoDownloadNetworkMode(int mode) {
        autoDownloadNetworkMode = mode;
    }

    public void setAutoDownloadLimitSize(int value) {
        autoDownloadLimitSize = value;
    }


    public static boolean getIsCalendarSyncAllowed() {
        // Calendar permission simply follows contacts permission. getIsContactsSyncAllowed returns
        // true, so the permission guards in the four reconcile checks never block; only the
        // syncFlags bits decide.
        return getIsContactsSyncAllowed();
    }

    public static boolean getIsContactsSyncAllowed() {
        return true;
    }

    public boolean isAllowReconcileCalendar() {
        if (!getIsCalendarSyncAllowed()) {
            return false;
        }
        return isAllowReconcileCalendar(getSyncFlags());
    }

    // Support Inline-Response Smart Reply
    // for all Non-Exchange accounts
    // EAS account if >= 16.0
    public boolean isSupportInlineSmartSend() {
        // Any server type other than exactly "Exchange", including null or empty, counts as
        // supporting inline smart send. For "Exchange", the version must parse to 16.0 or more:
        // "14.1" gives false and "16.1" gives true. Empty or unparsable text gives false, and a
        // parse failure's stack trace is printed.
        if (TextUtils.isEmpty(getServerType()) || !TextUtils.equals(getServerType(), "Exchange")) {
            return true;
        }
        try {
            if (!TextUtils.isEmpty(getProtocolVersion()) && Double.valueOf(getProtocolVersion()) >= 16.0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public boolean isEas16Later() {
        // A null version gives false. Non-numeric text makes parseDouble throw
        // NumberFormatException, which propagates to the caller.
        return getProtocolVersion() != null
                && Double.parseDouble(getProtocolVersion()) >= 16.0;
    }

    public static boolean hasConnectedAccount(String source, String emailAddress) {
        // A null or empty source or emailAddress gives false without parsing anything.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(emailAddress))
            return false;

        // The -1 limit keeps trailing empty segments, so every slot between delimiters is decoded.
        // Entries with an empty SMTP address are skipped, and the rest are compared with the given
        // address ignoring case.
        String[] packedStrings = source.split(CONNECTED_ACCOUNT_DELIMITER, -1);
        for (String packedString : packedStrings) {
            NxConnectedAccountPackedString packed = new NxConnectedAccountPackedString(packedString);
            ConnectedAccount account = ConnectedAccount.from(packed);
            if (TextUtils.isEmpty(account.getSmtpAddress())) continue;
            if (account.getSmtpAddress().equalsIgnoreCase(emailAddress)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns every decoded entry except those whose SMTP address equals the primary or the
     * account email. Entries with no SMTP address are always kept. A null or empty source yields
     * an empty list.
     */
    public static List<ConnectedAccount> getConnectedAccounts(String accountEmail, String primaryEmail, String source) {
        List<ConnectedAccount> list = Lists.newArrayList();
        if (!TextUtils.isEmpty(source)) {

            List<String> emailAddresses = Lists.newArrayList();
            if (!TextUtils.isEmpty(primaryEmail)) emailAddresses.add(primaryEmail);
            if (!TextUtils.isEmpty(accountEmail)) emailAddresses.add(accountEmail);

            String[] packedStrings = source.split(CONNECTED_ACCOUNT_DELIMITER, -1);
            for (String packedString : packedStrings) {
                NxConnectedAccountPackedString packed = new NxConnectedAccountPackedString(packedString);
                ConnectedAccount account = ConnectedAccount.from(packed);
                if (TextUtils.isEmpty(account.getSmtpAddress())) {
                    list.add(account);
                    continue;
                }

                // List.contains uses equals, so this exclusion is case-sensitive, unlike the
                // equalsIgnoreCase match in hasConnectedAccount. "User@Host" stays in the list
                // when the account email is "user@host".
                if (emailAddresses.contains(account.getSmtpAddress())) continue;
                list.add(account);
            }
        }
        return list;
    }

    public boolean isSupportConnectedAccount() {
        return false;
    }

    public boolean isSupportAliasSend() {
        // Only the Gmail protocol type allows sending as an alias; every other protocol type
        // returns false.
        if (isGmailProtocolType()) {
            return true;
        }
        return false;
    }

    public int getSupportOutOfOfficeFormat() {
        // Genuine Exchange and Gmail servers get format 2, and every other server type gets 1.
        if (ServerType.isGenuineExchange(getServerType())
                || ServerType.isGmailServer(getServerType())) {
            return 2;
        }
        return 1;
    }

    public boolean isIrmEnable() {
        // Tests bit 0x1000000 of flags. getEasCapabilities tests the same bit to add 67108864 for
        // protocol versions 14.0 and up.
        return (getFlags() & 0x1000000) != 0;
    }

    public boolean hasSignKey() {
        // When the S/MIME manager reports a smart card, a key counts as present whatever is
        // stored. Otherwise a non-empty stored key string is required. hasEncryptKey follows the
        // same rule for the encryption key.
        if (SMIMEManagerFactory.getOrCreateManager().isSmartCard()) {
            return true;
        }

        return !TextUtils.isEmpty(getSmimeSignedKey());
    }

    public boolean hasEncryptKey() {
        if (SMIMEManagerFactory.getOrCreateManager().isSmartCard()) {
            return true;
        }

        return !TextUtils.isEmpty(getSmimeEncryptedKey());
    }

    public static List<String> getAliasList(String alias) {
        List<String> accountAliasList = Lists.newArrayList();

        if (TextUtils.isEmpty(alias)) {
            return accountAliasList;
        }

        String[] aliasList = Address.tokenizeAddresses(alias);
        // The null and length checks let an empty or null token array fall through to the empty
        // list.
        if (aliasList != null && aliasList.length > 0) {
            for (String aliasMail : aliasList) {
                if (TextUtils.isEmpty(aliasMail)) continue;
                accountAliasList.add(aliasMail.toLowerCase());
            }
        }
        return accountAliasList;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public long getHostAuthKeyRecv() {
        return hostAuthKeyRecv;
    }

    public void setHostAuthRecv(@Nullable HostAuthEntity hostAuthRecv) {
        this.hostAuthRecv = hostAuthRecv;
    }

    public void setHostAuthKeyRecv(long hostAuthKeyRecv) {
        this.hostAuthKeyRecv = hostAuthKeyRecv;
    }

    public long getHostAuthKeySend() {
        return hostAuthKeySend;
    }

    public void setHostAuthKeySend(long hostAuthKeySend) {
        this.hostAuthKeySend = hostAuthKeySend;
    }

    public String getCompatibilityUuid() {
        return compatibilityUuid;
    }

    public void setCompatibilityUuid(String compatibilityUuid) {
        this.compatibilityUuid = compatibilityUuid;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public String getSecuritySyncKey() {
        return securitySyncKey;
    }

    public void setSecuritySyncKey(String securitySyncKey) {
        this.securitySyncKey = securitySyncKey;
    }

    public long getPolicyKey() {
        return policyKey;
    }

    public void setPolicyKey(long policyKey) {
        this.policyKey = policyKey;
    }

    public HostAuthEntity getHostAuthRecv() {
        return hostAuthRecv;
    }

    public HostAuthEntity getHostAuthSend() {
        return hostAuthSend;
    }

    public void setHostAuthSend(com.brivirix.hd3.domain.entity.HostAuthEntity hostAuthSend) {
        this.hostAuthSend = hostAuthSend;
    }

    public PolicyEntity getPolicy() {
        return policy;
    }

    public void setPolicy(PolicyEntity policy) {
        this.policy = policy;
    }

    public int getBodyTruncationSize() {
        return bodyTruncationSize;
    }

    public void setBodyTruncationSize(int bodyTruncationSize) {
        this.bodyTruncationSize = bodyTruncationSize;
    }

    public String getTempProtocolVersion() {
        return tempProtocolVersion;
    }

    public void setTempProtocolVersion(String tempProtocolVersion) {
        this.tempProtocolVersion = tempProtocolVersion;
    }

    public String getCertAlias() {
        return certAlias;
    }

    public void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
    }

    public boolean getUserSyncWhenRoaming() {
        return userSyncWhenRoaming;
    }

    public void setUserSyncWhenRoaming(boolean userSyncWhenRoaming) {
        this.userSyncWhenRoaming = userSyncWhenRoaming;
    }

    private boolean userAllowHtmlEmail = true;
    public boolean getUserAllowHtmlEmail() { return userAllowHtmlEmail; }
    public void setUserAllowHtmlEmail(boolean userAllowHtmlEmail) { this.userAllowHtmlEmail = userAllowHtmlEmail; }

    private int peakSyncInterval = -100;
    public int getPeakSyncInterval() { return peakSyncInterval; }
    public void setPeakSyncInterval(int peakSyncInterval) { this.peakSyncInterval = peakSyncInterval; }

    public int getMaxPingFolder() {
        return maxPingFolder;
    }

    public void setMaxPingFolder(int maxPingFolder) {
        this.maxPingFolder = maxPingFolder;
    }

    public void setSyncSMS(boolean enable) {
        this.syncSMS = enable;
    }

    public int getSignedAlgorithm() {
        return signedAlgorithm;
    }

    public void setSignedAlgorithm(int signedAlgorithm) {
        this.signedAlgorithm = signedAlgorithm;
    }

    public int getEncryptedAlgorithm() {
        return encryptedAlgorithm;
    }

    public void setEncryptedAlgorithm(int encryptedAlgorithm) {
        this.encryptedAlgorithm = encryptedAlgorithm;
    }

    public int getUseSMIMEFlags() {
        return useSMIMEFlags;
    }

    public void setUseSMIMEFlags(int useSMIMEFlags) {
        this.useSMIMEFlags = useSMIMEFlags;
    }

    public boolean getAutoSyncEnabled() {
        return autoSyncEnabled;
    }

    public void setAutoSyncEnabled(boolean autoSyncEnabled) {
        this.autoSyncEnabled = autoSyncEnabled;
    }

    public boolean getUseSystemBackgroundData() {
        return useSystemBackgroundData;
    }

    public void setUseSystemBackgroundData(boolean useSystemBackgroundData) {
        this.useSystemBackgroundData = useSystemBackgroundData;
    }

    private long lastWakeupTriggerTime = 0;
    public long getLastWakeupTriggerTime() {
        return lastWakeupTriggerTime; }
    public void setLastWakeupTriggerTime(long time) {
        lastWakeupTriggerTime = time;
    }

    public boolean getSyncMark() {
        return syncMark;
    }

    public void setSyncMark(boolean syncMark) {
        this.syncMark = syncMark;
    }

    public int getAccountColor() {
        return accountColor;
    }

    public void setAccountColor(int accountColor) {
        this.accountColor = accountColor;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public String getSmimeSignedKey() {
        return smimeSignedKey;
    }

    public void setSmimeSignedKey(String smimeSignedKey) {
        this.smimeSignedKey = smimeSignedKey;
    }

    public String getSmimeEncryptedKey() {
        return smimeEncryptedKey;
    }

    public void setSmimeEncryptedKey(String smimeEncryptedKey) {
        this.smimeEncryptedKey = smimeEncryptedKey;
    }

    public int getSyncFlags() {
        return syncFlags;
    }

    public void setSyncFlags(int syncFlags) {
        this.syncFlags = syncFlags;
    }

    public int getMigrationInfo() {
        return migrationInfo;
    }

    public void setMigrationInfo(int migrationInfo) {
        this.migrationInfo = migrationInfo;
    }

    public boolean getUsePlainQuery() {
        return usePlainQuery;
    }

    public void setUsePlainQuery(boolean usePlainQuery) {
        this.usePlainQuery = usePlainQuery;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String type) {
        serverType = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String type) {
        alias = type;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String type) {
        primaryEmail = type;
    }

    public long getNewSignatureKey() {
        return newSignatureKey;
    }

    public void setNewSignatureKey(long newSignatureKey) {
        this.newSignatureKey = newSignatureKey;
    }

    public long getReplySignatureKey() {
        return replySignatureKey;
    }

    public void setReplySignatureKey(long replySignatureKey) {
        this.replySignatureKey = replySignatureKey;
    }

    public String getConnectedAccount() {
        return connectedAccount;
    }

    public void setConnectedAccount(String type) {
        connectedAccount = type;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String type) {
        photoKey = type;
    }

    public String getEwsUrl() {
        return ewsUrl;
    }

    public void setEwsUrl(String url) {
        ewsUrl = url;
    }

    public boolean getEwsUseTrustAll() {
        return ewsUseTrustAll;
    }

    public void setEwsUseTrustAll(boolean trustAll) {
        ewsUseTrustAll = trustAll;
    }

    public String getEvUrl() {
        return evUrl;
    }

    public void setEvUrl(String url) {
        evUrl = url;
    }

    public boolean getEvTrustAll() {
        return evTrustAll;
    }

    public void setEvTrustAll(boolean trustAll) {
        evTrustAll = trustAll;
    }

    public int getEwsFlags() {
        return ewsFlags;
    }

    public void setEwsFlags(int ewsFlags) {
        this.ewsFlags = ewsFlags;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getUseHexFormatDeviceId() {
        return useHexFormatDeviceId;
    }

    public void setUseHexFormatDeviceId(boolean useHex) {
        this.useHexFormatDeviceId = useHex;
    }

    public String getExchangeBuildNumber() {
        return exchangeBuildNumber;
    }

    public void setExchangeBuildNumber(String exchangeBuildNumber) {
        this.exchangeBuildNumber = exchangeBuildNumber;
    }

    public long getOwnerAccountKey() {
        return ownerAccountKey;
    }

    public void setOwnerAccountKey(long ownerAccountKey) {
        this.ownerAccountKey = ownerAccountKey;
    }

    public String getTempPersonaId() {
        return tempPersonaId;
    }

    public void setTempPersonaId(String tempPersonaId) {
        this.tempPersonaId = tempPersonaId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Nullable
    public String getCategorySyncKey() {
        return categorySyncKey;
    }

    public void setCategorySyncKey(String categorySyncKey) {
        this.categorySyncKey = categorySyncKey;
    }

    public Account getAndroidAccount() {
        // Personal protocol types map to the IMAP account-manager type and all others to the
        // Exchange type. There is no 0 to 3 range check here, unlike getAccountManagerAccount.
        if (isPersonalProtocolType()) {
            return new Account(getEmailAddress(), AccountProtocolType.getImapAccountManagerType());
        }

        return new Account(getEmailAddress(), AccountProtocolType.getExchangeAccountManagerType());
    }

    @Nullable
    public AccountExtraData getAccountExtraData() {
        // Decoded once from extraData on the first call and then cached. A later setExtraData does
        // not reset this cache, so use setAccountExtraData to change both together.
        if (accountExtraData == null) {
            accountExtraData = AccountExtraData.decode(extraData);
        }
        return accountExtraData;
    }

    public void setAccountExtraData(@Nullable AccountExtraData extraData) {
        // Keeps the cache and the raw string in step. A null value stores an empty string;
        // otherwise the encoded form is stored.
        accountExtraData = extraData;

        if (accountExtraData != null) {
            this.extraData = AccountExtraData.encode(accountExtraData);
        } else {
            this.extraData = "";
        }
    }

    public boolean isEditableServerSearch() {
        // Gmail, EWS and personal protocol types always allow editing. Other types depend on flag
        // bit 0x200000.
        if (isGmailProtocolType() || isEWSProtocolType() || isPersonalProtocolType()) {
            return true;
        }
        return (flags & 0x200000) != 0;
    }

    public ConnectedEwsInfo getConnectedEwsInfo() {
        // Decoded from the stored string on every call, with no caching. setConnectedEwsInfo(null)
        // stores an empty string rather than null.
        return ConnectedEwsInfo.decode(connectedEwsInfo);
    }

    public void setConnectedEwsInfo(ConnectedEwsInfo connectedEwsInfo) {
        if (connectedEwsInfo != null) {
            this.connectedEwsInfo = ConnectedEwsInfo.encode(connectedEwsInfo);
        } else {
            this.connectedEwsInfo = "";
        }
    }

    @Override
    @Nullable
    public ConnectedDavInfo getConnectedDavInfo() {
        // Built from the stored JSON text on every call. The setter writes toJson() output, or an
        // empty string for null.
        return ConnectedDavInfo.create(connectedDavInfo);
    }

    public void setConnectedDavInfo(@Nullable ConnectedDavInfo connectedDavInfo) {
        if (connectedDavInfo != null) {
            this.connectedDavInfo = connectedDavInfo.toJson();
        } else {
            this.connectedDavInfo = "";
        }
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    @NotNull
    @Override
    public Account createSystemAccount() {
        // Makes the same choice as getAndroidAccount, but reads the emailAddress field directly
        // instead of calling the getter.
        if (isPersonalProtocolType()) {
            return new Account(emailAddress, AccountProtocolType.getImapAccountManagerType());
        }

        return new Account(emailAddress, AccountProtocolType.getExchangeAccountManagerType());
    }

    @Nullable
    @Override
    public String getNfalValue() {
        return nfalValue;
    }

    public void setNfalValue(String nfalValue) {
        this.nfalValue = nfalValue;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean isSaved() {
        // An account counts as saved once setId has given it any id other than NO_ACCOUNT (-1).
        return id != NO_ACCOUNT;
    }

    @Override
    @NonNull
    public FocusedServiceType getFocusedServiceType() {
        return focusedServiceType;
    }

    public void setFocusedServiceType(@NonNull FocusedServiceType serviceType) {
        focusedServiceType = serviceType;
    }

    @Override
    @NonNull
    public List<SendMailAs> getSendMailAsList() {
        return sendMailAs;
    }

    @Override
    public void setSendMailAsList(@NonNull List<? extends SendMailAs> sendMailAs) {
        // Stores the given list reference through an unchecked cast. The caller and this object
        // then share the same list, and getSendMailAsList returns it.
        this.sendMailAs = (List<SendMailAs>) sendMailAs;
    }

    @Override
    public long getDefaultSendMailAsId() {
        return defaultSendMailAsId;
    }

    public void setDefaultSendMailAsId(long value) {
        defaultSendMailAsId = value;
    }

    public int createCapabilities() {
        // Starts from the protocol- and version-based mask, then adds or removes bits according to
        // flags, protocol type and server type. The server-type adjustments apply only when a
        // server type is set.
        int capabilities = 0;

        capabilities |= getEasCapabilities();

        // Flag bit 0x80000 and protocol type 1 each add 0x8000000, so either one alone is enough.
        if ((getFlags() & 0x80000) != 0) {
            capabilities |= 0x8000000;
        }
        if (getProtocolType() == 1) {
            capabilities |= 0x8000000;
        }

        if (!TextUtils.isEmpty(getServerType())) {

            // 0x400 is the value getEasCapabilities adds as smartReplyCapacity. IBM Notes Traveler
            // servers have it removed here, and so do old Zimbra servers below.
            if (ServerType.isIBMNotesTraveler(getServerType())) {
                capabilities &= ~0x400;
            }

            if (ServerType.isGmailServer(getServerType())) {
                capabilities |= 0x400000;
            }

            if (ServerType.isGenuineExchange(getServerType())) {
                capabilities |= 0x1000;
            }

            if (!TextUtils.isEmpty((getProtocolVersion()))) {
                // A protocol version that does not parse is printed and skipped, leaving 0x400 as
                // it was.
                try {
                    if (ServerType.isOldZimbra(getServerType(), Double.valueOf(getProtocolVersion()))) {
                        capabilities &= ~0x400;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the exact server type "Gmail", on an account that is neither a personal nor a
            // Gmail protocol type, loses 0x20000 and 0x200000. These bits are set by both the 12.0
            // and the 14.0 branches of getEasCapabilities.
            if (!TextUtils.isEmpty(getServerType()) && TextUtils.equals(getServerType(), "Gmail")
                    && !isPersonalProtocolType() && !isGmailProtocolType()) {
                if ((capabilities & 0x20000) != 0) {
                    capabilities &= ~0x20000;
                }
                if ((capabilities & 0x200000) != 0) {
                    capabilities &= ~0x200000;
                }

            }
        }

        return capabilities;
    }

    private int getEasCapabilities() {
        // The Gmail protocol type returns a fixed mask with no version checks. Personal accounts
        // get another fixed mask, plus 2 unless the server type is an IMAP server.
        if (isGmailProtocolType()) {
            return 57854181;
        }

        if (isPersonalProtocolType()) {
            int additionalCapabilites = 0;

            if (!ServerType.isImapServer(getServerType())) {
                additionalCapabilites |= 2;
            }

            return 0x2b24865 | additionalCapabilites;
        }

        final String protocolVersion = getProtocolVersion();
        // A missing or unparsable version falls back to 2.5, which lands in the oldest branch at
        // the end.
        Double easVersion = 2.5;
        if (protocolVersion != null) {
            try {
                easVersion = Double.parseDouble(protocolVersion);
            } catch (final NumberFormatException e) {
                // leave it as the default.
            }
        }

        int smartReplyCapacity = 0;
        // 65536 is added by default. It is dropped only for a server type of exactly "Exchange"
        // with a version below 16.0; other servers keep it at every version.
        int inlineSmartSendCapacity = 65536;

        if (!TextUtils.isEmpty(getServerType()) && TextUtils.equals(getServerType(), "Exchange")) {
            if (easVersion < 16.0) {
                inlineSmartSendCapacity = 0;
            }
        }

        // Flag bit 0x80 adds 1024 in the 14.0 and 12.0 branches, but the fixed mask for older
        // versions ignores it.
        if ((getFlags() & 0x80) != 0) {
            smartReplyCapacity = 1024;
        }

        // For example, version "14.1" on an "Exchange" server with flag 0x80 adds 1024, 33554432
        // and 16, but not 65536 or 32768. Version "16.0" adds both 65536 and 32768. Versions 14.0
        // up to below 14.1 get no 16.
        if (easVersion >= 14.0) {
            int notesCapacity = 33554432;
            int irmCapacity = 0;
            if ((getFlags() & 0x1000000) != 0)
                irmCapacity = 67108864;
            int remoteDraftCapacity = easVersion >= 16.0 ? 32768 : 0;
            int smsCapacity = easVersion >= 14.1 ? 16 : 0;

            return 0x861 |
                    smartReplyCapacity |
                    0x4000 |
                    0x1000000 |
                    0x400000 |
                    0x200000 |
                    0x20000 |
                    4 |
                    notesCapacity |
                    irmCapacity |
                    inlineSmartSendCapacity |
                    remoteDraftCapacity |
                    smsCapacity |
                    0x100000;
        }

        // From 12.0 up to below 14.0, the base bits, 1024 and 65536 are kept as above, but
        // 0x1000000, 33554432, 67108864, 32768 and 16 are left out.
        if (easVersion >= 12.0) {
            return 0x861 |
                    smartReplyCapacity |
                    0x4000 |
                    0x200000 |
                    0x20000 |
                    0x400000 |
                    4 |
                    inlineSmartSendCapacity |
                    0x100000;
        }

        // Versions below 12.0, including the 2.5 default, get this fixed mask regardless of flags
        // or server type.
        return 1067073;
    }
}
