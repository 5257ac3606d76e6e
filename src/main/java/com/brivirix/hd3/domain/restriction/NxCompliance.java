/*
 * Holds one compliance profile in public fields and converts it to and from JSON by reflection, so
 * each JSON key is a field name. buildComplianceFilename and parseKey name the file that
 * NxComplianceStorage keeps a profile in. getAllowSyncOption and isSyncRestriction answer what may
 * sync, and createGuestCompliance copies the policy for another account through the same JSON
 * round trip. A field's initial value is what remains when a JSON lacks that key, and null fields
 * are left out of the JSON, so they read back as null.
 */
package com.brivirix.hd3.domain.restriction;

import android.content.Context;

import com.brivirix.hd3.domain.status.restriction.AppSMTPConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * A compliance profile: the account it is for, its servers, what it lets the account sync and do,
 * and its password policy. A password setting of -1 is not set; every kind of data syncs unless the
 * profile forbids it. It is kept as JSON of its fields.
 */
public class NxCompliance extends ICompliance {
    /**
     * parseKey depends on both constants, so changing either one strands files already written
     * under the old names.
     */
    private static final String FILE_PREFIX = "compliance_";
    private static final String FILE_SUFFIX = ".json";

    /** No profile: nothing restricted. */
    public static final NxCompliance DEFAULT = new NxCompliance();

    public String emailAddress;
    public String userDisplayName;
    public String userPassword;
    public String userSignature;
    public String host;
    public String secondaryHost;
    public String ewsUrl;
    public String appImapPathPrefix;
    public String appVeritasEvConfigurations;
    public String deviceId;
    public String deviceIdPrefix;
    public boolean requestParamTextPlain;
    public String brandingLogo;
    public String brandingLogoForDark;
    public String brandingSplashLogo;
    /**
     * These are Integer rather than int so that unset is null; toJson leaves them out and fromJson
     * restores them as null.
     */
    public Integer workspaceId;
    public Integer appConfigId;
    public String modernAuthenticationEnforcedServers;
    public String userFavoriteFolders;

    public boolean personalMode;
    public boolean ignoreExchangePolicy;
    public boolean appDisableURLRedirection;
    /**
     * Permissions default to true, so a stored JSON that lacks one of these keys keeps that
     * permission allowed. allowRubusIntegration is the exception and defaults to false.
     */
    public boolean allowMultiAccount = true;
    public boolean allowEmailSync = true;
    public boolean allowContactsSync = true;
    public boolean allowCalendarSync = true;
    public boolean allowTasksSync = true;
    public boolean allowNotesSync = true;
    public boolean allowCorporateContactsSync = true;
    public boolean allowSyncSystemContactsStorage = true;
    public boolean allowSyncSystemCalendarStorage = true;
    public boolean allowReplyOrForwardFromDifferentAccount = true;
    public boolean allowEWSConnectivity = true;
    public boolean allowRubusIntegration;

    /**
     * isPasscodePolicy counts only passwordEnable == 1 as a passcode policy, so both 0 and -1 mean
     * none.
     */
    public int passwordEnable = -1;
    public int passwordComplexity = -1;
    public int passwordMinLength = -1;
    public int passwordExpirationDays = -1;
    public int passwordHistory = -1;
    public int passwordMaxFailed = -1;
    public int passwordLockTime = -1;
    public int passwordComplexChar = -1;
    /**
     * Unlike the password settings, this field defaults to 0, not -1.
     */
    public int contactsFieldsLevel;
    public int userDownloadableAttachmentsMaxSize = -1;

    /** Not kept in the JSON: it comes from the app configuration each time. */
    public transient AppSMTPConfiguration appSMTPConfiguration;

    /** The file that a profile downloaded from url is kept in. */
    public static String buildComplianceFilename(Context context, String url) {
        String key = url.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9@._-]", "_");
        return new File(context.getFilesDir(), FILE_PREFIX + key + FILE_SUFFIX).getPath();
    }

    /** The key that buildComplianceFilename put in a file name, or null. */
    public static String parseKey(String filename) {
        if (filename == null) {
            return null;
        }
        // Only the last path segment is checked, so the full path that buildComplianceFilename
        // returns can be passed in as it is.
        String name = new File(filename).getName();
        if (!name.startsWith(FILE_PREFIX) || !name.endsWith(FILE_SUFFIX)) {
            return null;
        }
        return name.substring(FILE_PREFIX.length(), name.length() - FILE_SUFFIX.length());
    }

    /** What compliance lets sync; no compliance lets everything sync. */
    public static AllowSyncOption getAllowSyncOption(NxCompliance compliance) {
        if (compliance == null) {
            // A missing profile lets every kind of data sync, so NxComplianceChangeSet treats a
            // null side as all allowed.
            return new AllowSyncOption(true, true, true, true, true);
        }
        return new AllowSyncOption(compliance.allowEmailSync, compliance.allowContactsSync,
                compliance.allowCalendarSync, compliance.allowTasksSync, compliance.allowNotesSync);
    }

    /** Whether the profile forbids syncing mailboxes of this kind (2 calendar, 3 contacts, 4 tasks, 5 notes, else mail). */
    public boolean isSyncRestriction(int mailboxKind) {
        // Any other kind, including 0 and negative values, falls to the mail rule.
        switch (mailboxKind) {
            case 2:
                return !allowCalendarSync;
            case 3:
                return !allowContactsSync;
            case 4:
                return !allowTasksSync;
            case 5:
                return !allowNotesSync;
            default:
                return !allowEmailSync;
        }
    }

    /**
     * Whether the profile makes the server at hostUrl use modern authentication: the profile lists such
     * servers by host, separated by commas or semicolons, or "*" for every server.
     */
    public boolean isModernAuthenticationEnforcedServer(int type, String hostUrl) {
        // With no list or no url, nothing is enforced, even if the list would have been "*".
        if (modernAuthenticationEnforcedServers == null || hostUrl == null) {
            return false;
        }
        String host = hostUrl.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "").replaceFirst("[:/].*$", "");
        // Entries are trimmed, and empty entries from doubled separators such as "a,,b" are
        // skipped by the isEmpty check. Hosts are compared ignoring case.
        for (String server : modernAuthenticationEnforcedServers.split("[,;]")) {
            String s = server.trim();
            if (s.equals("*") || (!s.isEmpty() && s.equalsIgnoreCase(host))) {
                return true;
            }
        }
        return false;
    }

    /** The same policy for an account other than the profile's own: no user, password or device id. */
    public NxCompliance createGuestCompliance() {
        // The JSON round trip copies every public, non-static, non-transient field, including
        // ICompliance's DAV fields, so the guest keeps host, userSignature, deviceIdPrefix and the
        // password policy.
        NxCompliance guest = fromJson(toJson());
        guest.emailAddress = null;
        guest.userDisplayName = null;
        guest.userPassword = null;
        guest.deviceId = null;
        // appSMTPConfiguration is transient, so the round trip drops it; here it is shared by
        // reference.
        guest.appSMTPConfiguration = appSMTPConfiguration;
        return guest;
    }

    public boolean isPasscodePolicy() {
        return passwordEnable == 1;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : jsonFields()) {
                Object value = field.get(this);
                // Null String and Integer fields are not written, while primitive fields are
                // always written.
                if (value != null) {
                    json.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            // The reflective access can throw a checked IllegalAccessException, which is rethrown
            // here unchecked.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Fields the JSON leaves out keep their defaults. */
    public static NxCompliance fromJson(String text) {
        JSONObject json = new JSONObject(text);
        NxCompliance compliance = new NxCompliance();
        try {
            for (Field field : jsonFields()) {
                // A missing key leaves the field's initial value, so a file written without
                // allowEWSConnectivity reads back as true.
                if (!json.has(field.getName())) {
                    continue;
                }
                // Only boolean, int, Integer and String are handled, and any other type reaches
                // the String branch, so a new stored field must use one of these four types.
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    field.setBoolean(compliance, json.getBoolean(field.getName()));
                } else if (type == int.class) {
                    field.setInt(compliance, json.getInt(field.getName()));
                } else if (type == Integer.class) {
                    field.set(compliance, json.getInt(field.getName()));
                } else {
                    field.set(compliance, json.getString(field.getName()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return compliance;
    }

    private static Field[] jsonFields() {
        // getFields returns public fields, including those inherited from ICompliance. The filter
        // drops DEFAULT (static) and appSMTPConfiguration (transient). Renaming a field changes
        // its JSON key, so files written earlier read that key as missing.
        return java.util.Arrays.stream(NxCompliance.class.getFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()))
                .toArray(Field[]::new);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public String getHost() {
        return host;
    }

    public String getSecondaryHost() {
        return secondaryHost;
    }

    public String getEwsUrl() {
        return ewsUrl;
    }

    public String getAppVeritasEvConfigurations() {
        return appVeritasEvConfigurations;
    }

    public AppSMTPConfiguration getAppSMTPConfiguration() {
        return appSMTPConfiguration;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getDeviceIdPrefix() {
        return deviceIdPrefix;
    }

    @Override
    public boolean isRequestParamTextPlain() {
        return requestParamTextPlain;
    }

    public String getBrandingLogo() {
        return brandingLogo;
    }

    public String getBrandingLogoForDark() {
        return brandingLogoForDark;
    }

    public String getBrandingSplashLogo() {
        return brandingSplashLogo;
    }

    public Integer getWorkspaceId() {
        return workspaceId;
    }

    public Integer getAppConfigId() {
        return appConfigId;
    }

    public String getUserFavoriteFolders() {
        return userFavoriteFolders;
    }

    public boolean isPersonalMode() {
        return personalMode;
    }

    public boolean isIgnoreExchangePolicy() {
        return ignoreExchangePolicy;
    }

    public boolean isAppDisableURLRedirection() {
        return appDisableURLRedirection;
    }

    public boolean isAllowMultiAccount() {
        return allowMultiAccount;
    }

    public boolean isAllowEmailSync() {
        return allowEmailSync;
    }

    public boolean isAllowContactsSync() {
        return allowContactsSync;
    }

    public boolean isAllowCalendarSync() {
        return allowCalendarSync;
    }

    public boolean isAllowTasksSync() {
        return allowTasksSync;
    }

    public boolean isAllowNotesSync() {
        return allowNotesSync;
    }

    public boolean isAllowCorporateContactsSync() {
        return allowCorporateContactsSync;
    }

    public boolean isAllowSyncSystemContactsStorage() {
        return allowSyncSystemContactsStorage;
    }

    public boolean isAllowSyncSystemCalendarStorage() {
        return allowSyncSystemCalendarStorage;
    }

    public boolean isAllowReplyOrForwardFromDifferentAccount() {
        return allowReplyOrForwardFromDifferentAccount;
    }

    public boolean isAllowEWSConnectivity() {
        return allowEWSConnectivity;
    }

    public int getPasswordEnable() {
        return passwordEnable;
    }

    public int getPasswordComplexity() {
        return passwordComplexity;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public int getPasswordExpirationDays() {
        return passwordExpirationDays;
    }

    public int getPasswordHistory() {
        return passwordHistory;
    }

    public int getPasswordMaxFailed() {
        return passwordMaxFailed;
    }

    public int getPasswordLockTime() {
        return passwordLockTime;
    }

    public int getPasswordComplexChar() {
        return passwordComplexChar;
    }

    public int getContactsFieldsLevel() {
        return contactsFieldsLevel;
    }

    public int getUserDownloadableAttachmentsMaxSize() {
        return userDownloadableAttachmentsMaxSize;
    }
}
