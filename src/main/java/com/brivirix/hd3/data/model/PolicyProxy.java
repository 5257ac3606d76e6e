/*
 * Holds one account's device and mail policy values as plain fields, read and written through the
 * PolicyEntity getters and setters. An instance starts either from fixed defaults or from a
 * ProvisionPolicy whose null values become 0 or false. Its passcode fields can later be replaced
 * or cleared from an AppConfig, NxCompliance or NxGlobalCompliance. All three routes go through
 * one private setter that turns a complexity value into a password mode. normalize then zeroes
 * password fields that do not apply to the mode. getDPManagerPasswordQuality and
 * getDPManagerPasswordExpirationTimeout turn the stored values into DevicePolicyManager inputs,
 * while equals, hashCode and toString compare, hash and print them, with toString checking against
 * the shared NO_POLICY defaults.
 */
package com.brivirix.hd3.data.model;

import android.text.TextUtils;

import com.google.android.mail.common.base.Strings;
import com.brivirix.hd3.domain.entity.PolicyEntity;
import com.brivirix.hd3.domain.model.PasswordType;
import com.brivirix.hd3.domain.model.ProvisionPolicy;
import com.brivirix.hd3.domain.restriction.AppConfig;
import com.brivirix.hd3.domain.restriction.NxCompliance;
import com.brivirix.hd3.domain.restriction.NxGlobalCompliance;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Client-side holder of device policy values.
 */
public class PolicyProxy implements PolicyEntity {
    public static final String TAG = "Email/Policy";
    public static final boolean DEBUG_POLICY = false;

    /**
     * Milliseconds in one day, 1000 * 60 * 60 * 24 = 86,400,000, declared long so day counts are
     * multiplied in long arithmetic.
     */
    private static final long DAYS_TO_MSEC = 1000L * 60 * 60 * 24;
    /**
     * Two minutes in milliseconds (120,000), added only to positive expiration timeouts.
     */
    private static final long EXPIRATION_OFFSET_MSEC = 1000L * 60 * 2;

    /**
     * Starts at -1 until setId assigns a value; equals and hashCode do not read it, so two
     * policies with different ids can still be equal.
     */
    private long id = -1;
    /**
     * 0 means no passcode: normalize zeroes the other password fields and hasPasscode returns
     * false. Besides 0, normalize accepts only 1 and 2, which getDPManagerPasswordQuality maps to
     * Simple and to one of the strong types.
     */
    private int passwordMode;
    private int passwordMinLength;
    private int passwordMaxFails;
    /**
     * Kept in days; getDPManagerPasswordExpirationTimeout converts it to milliseconds.
     */
    private int passwordExpirationDays;
    private int passwordHistory;
    /**
     * Zeroed by normalize in mode 1; in mode 2 a value of 0 selects StrongAlphaNumeric and any
     * other value StrongComplex.
     */
    private int passwordComplexChars;
    private int maxScreenLockTime;
    private boolean requireRemoteWipe;
    private boolean requireEncryption;
    private boolean requireEncryptionExternal;
    private boolean requireManualSyncWhenRoaming;
    private boolean dontAllowCamera;
    private boolean dontAllowAttachments;
    private boolean dontAllowHtml;
    /**
     * The three size limits here default to -1 in the no-argument constructor but become 0 when
     * copied from a ProvisionPolicy that leaves them null.
     */
    private int maxAttachmentSize;
    private int maxTextTruncationSize;
    private int maxHtmlTruncationSize;
    private int maxEmailLookback;
    /**
     * The email and calendar lookbacks are 0 after the no-argument constructor, and also 0 when
     * the ProvisionPolicy value is null.
     */
    private int maxCalendarLookback;
    private boolean passwordRecoveryEnabled;
    /**
     * Neither constructor sets the two protocol strings, so they stay null until their setters
     * run; equals compares them with Strings.equalString.
     */
    private String protocolPoliciesEnforced;
    private String protocolPoliciesUnsupported;
    /**
     * An int rather than a flag; the no-argument constructor sets 2, while a null ProvisionPolicy
     * value gives 0.
     */
    private int allowBluetooth;
    private boolean dontAllowSimpleDevicePassword;
    private boolean dontAllowStorageCard;
    private boolean dontAllowUnsignedApplications;
    private boolean dontAllowWiFi;
    private boolean dontAllowTextMessaging;
    private boolean dontAllowIrDA;
    private boolean dontAllowDesktopSync;
    private boolean dontAllowBrowser;
    private boolean dontAllowConsumerEmail;
    private boolean dontAllowRemoteDesktop;
    private boolean dontAllowInternetSharing;
    private boolean requireEncryptedSMIMEMessages;
    private boolean allowSMIMESoftCerts;
    /**
     * Also an int; defaults to 2 in the no-argument constructor and to 0 from a null
     * ProvisionPolicy value.
     */
    private int allowSMIMEEncryptionAlgorithmNegotiation;
    private boolean requireSignedSMIMEMessages;
    private int requireSignedSMIMEAlgorithm;
    private int requireEncryptionSMIMEAlgorithm;
    private boolean dontAllowPop3Imap;
    private boolean dontAllowUnsignedInstallationPackages;
    /**
     * The two in-ROM list strings are compared with TextUtils.equals, which treats two nulls as
     * equal. toString prints them in brackets, showing a null list as the text null.
     */
    private String unapprovedInRomApplicationList;
    private String approvedInRomApplicationList;
    private boolean alphanumericDevicePasswordRequired;
    /**
     * Included in equals, in hashCode at bit 28 and in toString, and set to false by the
     * no-argument constructor.
     */
    private boolean requireAccountOnlyRemoteWipe;

    /**
     * Shared instance built by the no-argument constructor. toString prints the short default text
     * for any policy equal to it, so calling its setters changes that check for every caller.
     */
    public static final PolicyProxy NO_POLICY = new PolicyProxy();

    private static final int ATTACHMENT_RESET_PROJECTION_ID = 0;
    private static final int ATTACHMENT_RESET_PROJECTION_SIZE = 1;
    private static final int ATTACHMENT_RESET_PROJECTION_FLAGS = 2;

    /**
     * Creates a policy with default values (no password, no restrictions).
     */
    public PolicyProxy () {
        // Fields not set here keep Java defaults: 0 for ints, false for booleans and null for
        // strings, while id stays -1.
        setPasswordMode(0);
        setRequireRemoteWipe(false);
        setRequireAccountOnlyRemoteWipe(false);
        setMaxAttachmentSize(-1);
        setMaxTextTruncationSize(-1);
        setMaxHtmlTruncationSize(-1);
        setAllowBluetooth(2);
        setAllowSMIMEEncryptionAlgorithmNegotiation(2);
        setRequireSignedSMIMEAlgorithm(0);
        setRequireEncryptionSMIMEAlgorithm(0);
        // Soft certificates default to allowed here, whereas the ProvisionPolicy constructor
        // stores false when that value is null.
        setAllowSMIMESoftCerts(true);
    }

    /**
     * For conversion of ProvisionPolicy to the simpler Policy
     *
     * @param temp the ProvisionPolicy to convert from
     */
    public PolicyProxy(ProvisionPolicy temp) {
        // A missing password mode becomes 0, so the copy starts with no passcode; otherwise the
        // enum's getValue result is stored as the int mode.
        if (temp.getPasswordMode() == null) {
            setPasswordMode(0);
        } else {
            setPasswordMode(temp.getPasswordMode().getValue());
        }
        // Each remaining value passes through safety, so a null Integer becomes 0 and a null
        // Boolean becomes false. For example, a null max attachment size is stored as 0, not the
        // -1 the no-argument constructor uses. The protocol strings and in-ROM lists are not
        // copied and stay null.
        setPasswordMinLength(safety(temp.getPasswordMinLength()));
        setPasswordMaxFails(safety(temp.getPasswordMaxFails()));
        setPasswordExpirationDays(safety(temp.getPasswordExpirationDays()));
        setPasswordHistory(safety(temp.getPasswordHistory()));
        setPasswordComplexChars(safety(temp.getPasswordComplexChars()));
        setMaxScreenLockTime(safety(temp.getMaxScreenLockTime()));
        setRequireRemoteWipe(safety(temp.getRequireRemoteWipe()));
        setRequireEncryption(safety(temp.getRequireDeviceEncryption()));
        setRequireEncryptionExternal(safety(temp.getRequireEncryptionExternal()));
        setRequireManualSyncWhenRoaming(safety(temp.getRequireManualSyncWhenRoaming()));
        setDontAllowCamera(safety(temp.getDontAllowCamera()));
        setDontAllowAttachments(safety(temp.getDontAllowAttachments()));
        setDontAllowHtml(safety(temp.getDontAllowHtml()));
        setMaxAttachmentSize(safety(temp.getMaxAttachmentSize()));
        setMaxTextTruncationSize(safety(temp.getMaxEmailBodyTruncationSize()));
        setMaxHtmlTruncationSize(safety(temp.getMaxEmailHTMLBodyTruncationSize()));
        setMaxEmailLookback(safety(temp.getMaxEmailAgeFilter()));
        setMaxCalendarLookback(safety(temp.getMaxCalendarAgeFilter()));
        setPasswordRecoveryEnabled(safety(temp.getPasswordRecoveryEnabled()));
        setAllowBluetooth(safety(temp.getAllowBluetooth()));
        setDontAllowSimpleDevicePassword(safety(temp.getDontAllowSimpleDevicePassword()));
        setDontAllowStorageCard(safety(temp.getDontAllowStorageCard()));
        setDontAllowUnsignedApplications(safety(temp.getDontAllowUnsignedApplications()));
        setDontAllowWiFi(safety(temp.getDontAllowWiFi()));
        setDontAllowTextMessaging(safety(temp.getDontAllowTextMessaging()));
        setDontAllowIrDA(safety(temp.getDontAllowIrDA()));
        setDontAllowDesktopSync(safety(temp.getDontAllowDesktopSync()));
        setDontAllowBrowser(safety(temp.getDontAllowBrowser()));
        setDontAllowConsumerEmail(safety(temp.getDontAllowConsumerEmail()));
        setDontAllowRemoteDesktop(safety(temp.getDontAllowRemoteDesktop()));
        setDontAllowInternetSharing(safety(temp.getDontAllowInternetSharing()));
        setRequireEncryptedSMIMEMessages(safety(temp.getRequireEncryptedSMIMEMessages()));
        setAllowSMIMESoftCerts(safety(temp.getAllowSMIMESoftCerts()));
        setAllowSMIMEEncryptionAlgorithmNegotiation(safety(temp.getAllowSMIMEEncryptionAlgorithmNegotiation()));
        setRequireSignedSMIMEMessages(safety(temp.getRequireSignedSMIMEMessages()));
        setRequireSignedSMIMEAlgorithm(safety(temp.getRequireSignedSMIMEAlgorithm()));
        setRequireEncryptionSMIMEAlgorithm(safety(temp.getRequireEncryptionSMIMEAlgorithm()));
        setDontAllowPop3Imap(safety(temp.getDontAllowPop3Imap()));
        setDontAllowUnsignedInstallationPackages(safety(temp.getDontAllowUnsignedInstallationPackages()));
        setAlphanumericDevicePasswordRequired(safety(temp.getAlphanumericDevicePasswordRequired()));
        setRequireAccountOnlyRemoteWipe(safety(temp.getRequireAccountOnlyRemoteWipe()));
    }

    /**
     * Unboxes a possibly null Integer, mapping null to 0 so the int setters never see null.
     */
    private int safety (final Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * Unboxes a possibly null Boolean, mapping null to false.
     */
    private boolean safety (final Boolean value) {
        return value == null ? false : value;
    }

    // Policy names in the string are terminated by the character with code 1
    static public ArrayList<String> addPolicyStringToList(final String policyString,
                                                          final ArrayList<String> policyList) {
        // A null string leaves the list unchanged. Names are appended to the caller's list, and
        // that same list is returned.
        if (policyString != null) {
            final int len = policyString.length();
            for (int start = 0; start < len; ) {
                // indexOf(int, int) searches for the character with code 1, beginning at start.
                final int end = policyString.indexOf(1, start);
                // Stops when no terminator remains (end is -1) or when a name would be empty (end
                // equals start), so text after the last terminator is never added. Example: A,
                // char 1, B, char 1 yields A then B, while A, char 1, B yields only A.
                if (end <= start) {
                    break;
                } else {
                    final String policyName = policyString.substring(start, end);
                    policyList.add(policyName);
                }
                // Skips the terminator so the next search begins at the first character of the
                // following name.
                start = end + 1;
            }
        }
        return policyList;
    }

    /**
     * Called after the policy values are set and throws {@link IllegalArgumentException} if the
     * password mode is out of range.
     * Clears the password values that do not apply to the current password mode.
     */
    @Override
    public void normalize () {
        // Mode 0 has no passcode, so every password limit and recovery are cleared, and the method
        // returns before the range check.
        if (getPasswordMode() == 0) {
            setPasswordMaxFails(0);
            setMaxScreenLockTime(0);
            setPasswordMinLength(0);
            setPasswordComplexChars(0);
            setPasswordHistory(0);
            setPasswordExpirationDays(0);
            setPasswordRecoveryEnabled(false);
            return;
        } else if (getPasswordMode() != 1 &&
            getPasswordMode() != 2) {
            // Any mode other than 0, 1 or 2, such as 3 or -1, is rejected here, and the fields are
            // left as they were.
            throw new IllegalArgumentException("password mode");
        } else {
            // Mode 1 keeps length, history, expiry, fail count and lock time but drops the
            // complex-character count, which only matters for mode 2.
            if (getPasswordMode() == 1) {
                setPasswordComplexChars(0);
            }
        }
    }

    /**
     * Simple equality tester.
     */
    @Override
    public boolean equals(Object other) {
        // Also returns false for null, since instanceof is false for null.
        if (!(other instanceof PolicyProxy)) return false;
        PolicyProxy otherPolicy = (PolicyProxy) other;
        // Fields are compared one by one through the getters, and the first mismatch returns
        // false. Any field added to hashCode must also be compared here so that equal objects keep
        // hashing alike.
        if (getRequireEncryption() != otherPolicy.getRequireEncryption()) return false;
        if (getRequireEncryptionExternal() != otherPolicy.getRequireEncryptionExternal()) return false;
        if (getRequireRemoteWipe() != otherPolicy.getRequireRemoteWipe()) return false;
        if (getMaxScreenLockTime() != otherPolicy.getMaxScreenLockTime()) return false;
        if (getPasswordComplexChars() != otherPolicy.getPasswordComplexChars()) return false;
        if (getPasswordExpirationDays() != otherPolicy.getPasswordExpirationDays()) return false;
        if (getPasswordHistory() != otherPolicy.getPasswordHistory()) return false;
        if (getPasswordMaxFails() != otherPolicy.getPasswordMaxFails()) return false;
        if (getPasswordMinLength() != otherPolicy.getPasswordMinLength()) return false;
        if (getPasswordMode() != otherPolicy.getPasswordMode()) return false;
        if (getDontAllowCamera() != otherPolicy.getDontAllowCamera()) return false;
        if (getRequireManualSyncWhenRoaming() != otherPolicy.getRequireManualSyncWhenRoaming()) return false;
        if (getDontAllowAttachments() != otherPolicy.getDontAllowAttachments()) return false;
        if (getDontAllowHtml() != otherPolicy.getDontAllowHtml()) return false;
        if (getMaxAttachmentSize() != otherPolicy.getMaxAttachmentSize()) return false;
        if (getMaxTextTruncationSize() != otherPolicy.getMaxTextTruncationSize()) return false;
        if (getMaxHtmlTruncationSize() != otherPolicy.getMaxHtmlTruncationSize()) return false;
        if (getMaxEmailLookback() != otherPolicy.getMaxEmailLookback()) return false;
        if (getMaxCalendarLookback() != otherPolicy.getMaxCalendarLookback()) return false;
        if (getPasswordRecoveryEnabled() != otherPolicy.getPasswordRecoveryEnabled()) return false;
        if (getAllowBluetooth() != otherPolicy.getAllowBluetooth()) return false;
        if (getDontAllowSimpleDevicePassword() != otherPolicy.getDontAllowSimpleDevicePassword())
            return false;
        if (getDontAllowStorageCard() != otherPolicy.getDontAllowStorageCard()) return false;
        if (getDontAllowUnsignedApplications() != otherPolicy.getDontAllowUnsignedApplications())
            return false;
        if (getDontAllowWiFi() != otherPolicy.getDontAllowWiFi()) return false;
        if (getDontAllowTextMessaging() != otherPolicy.getDontAllowTextMessaging()) return false;
        if (getDontAllowIrDA() != otherPolicy.getDontAllowIrDA()) return false;
        if (getDontAllowDesktopSync() != otherPolicy.getDontAllowDesktopSync()) return false;
        if (getDontAllowBrowser() != otherPolicy.getDontAllowBrowser()) return false;
        if (getDontAllowConsumerEmail() != otherPolicy.getDontAllowConsumerEmail()) return false;
        if (getDontAllowRemoteDesktop() != otherPolicy.getDontAllowRemoteDesktop()) return false;
        if (getDontAllowInternetSharing() != otherPolicy.getDontAllowInternetSharing()) return false;
        if (getRequireEncryptedSMIMEMessages() != otherPolicy.getRequireEncryptedSMIMEMessages())
            return false;
        if (getAllowSMIMESoftCerts() != otherPolicy.getAllowSMIMESoftCerts())
            return false;
        if (getAllowSMIMEEncryptionAlgorithmNegotiation() != otherPolicy.getAllowSMIMEEncryptionAlgorithmNegotiation())
            return false;
        if (getRequireSignedSMIMEMessages() != otherPolicy.getRequireSignedSMIMEMessages())
            return false;
        if (getRequireSignedSMIMEAlgorithm() != otherPolicy.getRequireSignedSMIMEAlgorithm())
            return false;
        if (getRequireEncryptionSMIMEAlgorithm() != otherPolicy.getRequireEncryptionSMIMEAlgorithm())
            return false;
        if (getDontAllowPop3Imap() != otherPolicy.getDontAllowPop3Imap())
            return false;
        if (getDontAllowUnsignedInstallationPackages() != otherPolicy.getDontAllowUnsignedInstallationPackages())
            return false;
        // TextUtils.equals treats two nulls as equal and otherwise compares string contents.
        if (!TextUtils.equals(getUnapprovedInRomApplicationList(), otherPolicy.getUnapprovedInRomApplicationList())) return false;
        if (!TextUtils.equals(getApprovedInRomApplicationList(), otherPolicy.getApprovedInRomApplicationList())) return false;
        // The protocol policy strings are compared with Strings.equalString rather than
        // TextUtils.equals.
        if (!Strings.equalString(getProtocolPoliciesEnforced(), otherPolicy.getProtocolPoliciesEnforced())) return false;
        if (!Strings.equalString(getProtocolPoliciesUnsupported(), otherPolicy.getProtocolPoliciesUnsupported()))
            return false;
        if (getRequireAccountOnlyRemoteWipe() != otherPolicy.getRequireAccountOnlyRemoteWipe()) return false;
        // return true only if everything matches exactly
        return true;
    }

    /**
     * Packs a subset of the fields compared in equals into one int. Equal policies therefore
     * always get equal codes, while policies differing only in other fields share a code.
     */
    @Override
    public int hashCode() {
        // Booleans take bits 0 to 2. Example: encryption and remote wipe required, mode 2 and all
        // else 0 gives 1 + 4 + (2 << 26) = 134217733.
        int code = (getRequireEncryption() ? 1 : 0);
        code += (getRequireEncryptionExternal() ? 1 : 0 ) << 1;
        code += (getRequireRemoteWipe() ? 1: 0) << 2;
        // Slots overlap once a value outgrows its bits: a lock time of 8 shifted by 3 gives 64,
        // the same as a complex-chars value of 1 shifted by 6. Sums that pass the int range wrap
        // around.
        code += getMaxScreenLockTime() << 3;
        code += getPasswordComplexChars() << 6;
        code += getPasswordExpirationDays() << 12;
        code += getPasswordHistory() << 15;
        code += getPasswordMaxFails() << 18;
        code += getPasswordMinLength() << 22;
        // Modes 0 to 2 fit in bits 26 and 27, just below the account-only wipe bit at 28.
        code += getPasswordMode() << 26;
        code += (getRequireAccountOnlyRemoteWipe() ? 1 : 0) << 28;
        return code;
    }

    /**
     * @return the PasswordQuality attribute to be used by
     * DevicePolicyManager computed from Policy settings.
     */
    @Override
    public PasswordType getDPManagerPasswordQuality() {
        // Mode 1 maps to Simple and mode 2 splits on the complex-character count; 0 and any other
        // mode give Unspecific.
        switch (getPasswordMode()) {
            case 1:
                return PasswordType.Simple;
            case 2:
                // Example: mode 2 with 0 complex chars gives StrongAlphaNumeric, and mode 2 with 2
                // complex chars gives StrongComplex.
                if (getPasswordComplexChars() == 0) {
                    return PasswordType.StrongAlphaNumeric;
                }
                return PasswordType.StrongComplex;
            default:
                return PasswordType.Unspecific;
        }
    }

    // DPM operates in milliseconds, but expiration is stored in days.  We add a small margin (two minutes).
    public long getDPManagerPasswordExpirationTimeout() {
        // Example: 30 days is 30 * 86,400,000 = 2,592,000,000 ms, beyond the int range, so the
        // product is computed as a long; with the margin the result is 2,592,120,000.
        long result = ((long)getPasswordExpirationDays()) * DAYS_TO_MSEC;
        // Only a positive product gets the margin, so 0 days is returned as 0.
        if (result > 0) {
            result += EXPIRATION_OFFSET_MSEC;
        }
        return result;
    }

    /**
     * Writes one entry as name, colon and value, followed by a space, another space and a newline;
     * for example PasswordMode:2 then those three characters.
     */
    static private void appendPolicy(final StringBuilder sb, final String code, final int value) {
        sb.append(code); sb.append(":"); sb.append(value); sb.append(" "); sb.append(" \n");
    }

    /**
     * The representation of this object is just a list of active settings.  This is used only
     * for debugging & logging purposes, and should not be localized.
     */
    @Override
    public String toString() {
        // The builder opens with a bracket that both branches close.
        final StringBuilder sb = new StringBuilder("[");
        // Uses equals, so the short text appears for any policy whose compared fields match
        // NO_POLICY, not only for that instance itself.
        if (this.equals(PolicyProxy.NO_POLICY)) {
            sb.append("No policies(Default)]");
        } else {
            // Otherwise every setting is listed, with booleans as 1 or 0, in a fixed order that
            // differs from the field order.
            appendPolicy(sb, "PasswordMode", getPasswordMode());
            appendPolicy(sb, "PasswordMinLength", getPasswordMinLength());
            appendPolicy(sb, "PasswordMaxFails", getPasswordMaxFails());
            appendPolicy(sb, "PasswordExpirationDays", getPasswordExpirationDays());
            appendPolicy(sb, "PasswordHistory", getPasswordHistory());
            appendPolicy(sb,"AlphanumericDevicePasswordRequired",
                getAlphanumericDevicePasswordRequired() ? 1 : 0);
            appendPolicy(sb, "PasswordComplexChars", getPasswordComplexChars());
            appendPolicy(sb, "PasswordRecoveryEnabled", getPasswordRecoveryEnabled() ? 1 : 0);
            appendPolicy(sb, "MaxScreenLockTime", getMaxScreenLockTime());
            appendPolicy(sb, "RequireRemoteWipe", getRequireRemoteWipe() ? 1 : 0);
            appendPolicy(sb, "RequireAccountOnlyRemoteWipe",
                getRequireAccountOnlyRemoteWipe() ? 1 : 0);
            appendPolicy(sb, "RequireEncryption", getRequireEncryption() ? 1 : 0);
            appendPolicy(sb, "RequireEncryptionExternal", getRequireEncryptionExternal() ? 1 : 0);
            appendPolicy(sb, "RequireManualSyncWhenRoaming",
                getRequireManualSyncWhenRoaming() ? 1 : 0);
            appendPolicy(sb, "DontAllowCamera", getDontAllowCamera() ? 1 : 0);
            appendPolicy(sb, "DontAllowAttachments", getDontAllowAttachments() ? 1 : 0);
            appendPolicy(sb, "DontAllowHtml", getDontAllowHtml() ? 1 : 0);
            appendPolicy(sb, "MaxAttachmentSize", getMaxAttachmentSize());
            appendPolicy(sb, "MaxTextTruncationSize", getMaxTextTruncationSize());
            appendPolicy(sb, "MaxHtmlTruncationSize", getMaxHtmlTruncationSize());
            appendPolicy(sb, "MaxEmailLookback", getMaxEmailLookback());
            appendPolicy(sb, "MaxCalendarLookback", getMaxCalendarLookback());
            appendPolicy(sb, "AllowBluetooth", getAllowBluetooth());
            appendPolicy(sb, "DontAllowSimpleDevicePassword",
                getDontAllowSimpleDevicePassword() ? 1 : 0);
            appendPolicy(sb, "DontAllowStorageCard", getDontAllowStorageCard() ? 1 : 0);
            appendPolicy(sb, "DontAllowUnsignedApplications",
                    getDontAllowUnsignedApplications() ? 1 : 0);
            appendPolicy(sb, "DontAllowWiFi", getDontAllowWiFi() ? 1 : 0);
            appendPolicy(sb, "DontAllowTextMessaging", getDontAllowTextMessaging() ? 1 : 0);
            appendPolicy(sb, "DontAllowIrDA", getDontAllowIrDA() ? 1 : 0);
            appendPolicy(sb, "DontAllowDesktopSync", getDontAllowDesktopSync() ? 1 : 0);
            appendPolicy(sb, "DontAllowBrowser", getDontAllowBrowser() ? 1 : 0);
            appendPolicy(sb, "DontAllowConsumerEmail", getDontAllowConsumerEmail() ? 1 : 0);
            appendPolicy(sb, "DontAllowRemoteDesktop", getDontAllowRemoteDesktop() ? 1 : 0);
            appendPolicy(sb, "DontAllowPop3Imap", getDontAllowPop3Imap() ? 1 : 0);
            appendPolicy(sb, "DontAllowInternetSharing", getDontAllowInternetSharing() ? 1 : 0);
            appendPolicy(sb, "RequireEncryptedSMIMEMessages",
                getRequireEncryptedSMIMEMessages() ? 1 : 0);
            appendPolicy(sb, "AllowSMIMESoftCerts", getAllowSMIMESoftCerts() ? 1 : 0);
            appendPolicy(sb, "AllowSMIMEEncryptionAlgorithmNegotiation", getAllowSMIMEEncryptionAlgorithmNegotiation());
            appendPolicy(sb, "RequireSignedSMIMEMessages",
                getRequireSignedSMIMEMessages() ? 1 : 0);
            appendPolicy(sb, "RequireSignedSMIMEAlgorithm", getRequireSignedSMIMEAlgorithm());
            appendPolicy(sb,"RequireEncryptionSMIMEAlgorithm",getRequireEncryptionSMIMEAlgorithm());
            appendPolicy(sb, "DontAllowUnsignedInstallationPackages", getDontAllowUnsignedInstallationPackages() ? 1 : 0);
            // The in-ROM lists are appended directly rather than through appendPolicy, so a null
            // list shows as [null].
            sb.append("UnapprovedInRomApplicationList:[" + getUnapprovedInRomApplicationList() + "] ");
            sb.append("ApprovedInRomApplicationList:[" + getApprovedInRomApplicationList() + "]");
            sb.append("]");
        }
        return sb.toString();
    }

    @Override
    public void clearPasscodePolicy() {
        // Resets the same fields normalize zeroes for mode 0, plus the alphanumeric flag; all
        // other policy fields keep their values.
        setPasswordMode(0);
        setPasswordComplexChars(0);
        setAlphanumericDevicePasswordRequired(false);
        setPasswordMaxFails(0);
        setMaxScreenLockTime(0);
        setPasswordMinLength(0);
        setPasswordHistory(0);
        setPasswordExpirationDays(0);
        setPasswordRecoveryEnabled(false);
    }

    /**
     * Copies the passcode settings from the app configuration through the private setter, which
     * also picks the password mode.
     */
    @Override
    public void setPasscodePolicy(AppConfig appConfig) {
        setPasscodePolicy(
            appConfig.getPasswordComplexity(),
            appConfig.getPasswordMinLength(),
            appConfig.getPasswordExpirationDays(),
            appConfig.getPasswordHistory(),
            appConfig.getPasswordMaxFailed(),
            appConfig.getPasswordLockTime(),
            appConfig.getPasswordComplexChars());
    }

    /**
     * Same mapping for an NxCompliance, whose complex-character getter is named
     * getPasswordComplexChar.
     */
    public void setPasscodePolicy(NxCompliance compliance) {
        setPasscodePolicy(
            compliance.getPasswordComplexity(),
            compliance.getPasswordMinLength(),
            compliance.getPasswordExpirationDays(),
            compliance.getPasswordHistory(),
            compliance.getPasswordMaxFailed(),
            compliance.getPasswordLockTime(),
            compliance.getPasswordComplexChar());
    }

    /**
     * Same mapping for an NxGlobalCompliance, read from its public fields instead of getters.
     */
    @Override
    public void setPasscodePolicy(NxGlobalCompliance compliance) {
        setPasscodePolicy(
            compliance.passwordComplexity,
            compliance.passwordMinLength,
            compliance.passwordExpirationDays,
            compliance.passwordHistory,
            compliance.passwordMaxFailed,
            compliance.passwordLockTime,
            compliance.passwordComplexChar);
    }

    /**
     * Writes only the passcode fields and does not call normalize, so a mode 1 policy keeps its
     * complex-character count until normalize runs. Values are stored unchecked; a negative
     * length, for example, is kept as given.
     */
    private void setPasscodePolicy(int passwordComplexity, int passwordMinLength,
        int passwordExpirationDays, int passwordHistory, int passwordMaxFailed,
        int passwordLockTime, int passwordComplexChar) {
        // Complexity 0 selects the simple password mode, anything else the strong one.
        if (passwordComplexity == 0) {
            setPasswordMode(1);
        } else {
            setPasswordMode(2);
        }

        // Whenever a config or compliance passcode is applied, the alphanumeric flag and recovery
        // are turned off, whatever they were before.
        setAlphanumericDevicePasswordRequired(false);
        setPasswordMaxFails(passwordMaxFailed);
        setMaxScreenLockTime(passwordLockTime);
        setPasswordMinLength(passwordMinLength);
        setPasswordHistory(passwordHistory);
        setPasswordExpirationDays(passwordExpirationDays);
        // Stored even when the mode just chosen is 1; normalize is what later clears it for that
        // mode.
        setPasswordComplexChars(passwordComplexChar);
        setPasswordRecoveryEnabled(false);
    }

    /**
     * Returns true only when the passcode policy was applied or cleared. It returns false for
     * null, or for a passwordEnable of -1, which leaves every field unchanged.
     */
    public boolean setupCompliancePolicy(NxCompliance compliance) {
        if (compliance == null) {
            return false;
        }

        // -1 leaves the passcode policy untouched, 1 applies it, anything else clears it
        if (compliance.getPasswordEnable() != -1) {
            if (compliance.getPasswordEnable() == 1) {
                setPasscodePolicy(compliance);
            } else {
                clearPasscodePolicy();
            }
            // Reports that the passcode fields changed, whether they were set or cleared.
            return true;
        }

        return false;
    }

    /**
     * Follows the same passwordEnable rule and return value as the NxCompliance overload, but
     * reads the public field directly.
     */
    public boolean setupCompliancePolicy(NxGlobalCompliance compliance) {
        if (compliance.passwordEnable != -1) {
            if (compliance.passwordEnable == 1) {
                setPasscodePolicy(compliance);
            } else {
                clearPasscodePolicy();
            }
            return true;
        }

        return false;
    }

    // Setters and Getters for all members

    @Override
    public int getPasswordMode() {
        // Read by normalize, getDPManagerPasswordQuality, equals, hashCode and toString. Setting
        // it alone does not zero the other password fields; that happens in normalize or
        // clearPasscodePolicy.
        return passwordMode;
    }
    @Override
    public void setPasswordMode(int passwordMode) {
        this.passwordMode = passwordMode;
    }

    @Override
    public int getPasswordMinLength() {
        return passwordMinLength;
    }
    @Override
    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    @Override
    public int getPasswordMaxFails() {
        return passwordMaxFails;
    }
    @Override
    public void setPasswordMaxFails(int passwordMaxFails) {
        this.passwordMaxFails = passwordMaxFails;
    }

    @Override
    public int getPasswordExpirationDays() {
        return passwordExpirationDays;
    }
    @Override
    public void setPasswordExpirationDays(int passwordExpirationDays) {
        this.passwordExpirationDays = passwordExpirationDays;
    }

    @Override
    public int getPasswordHistory() {
        return passwordHistory;
    }
    @Override
    public void setPasswordHistory(int passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    @Override
    public int getPasswordComplexChars() {
        return passwordComplexChars;
    }
    @Override
    public void setPasswordComplexChars(int passwordComplexChars) {
        this.passwordComplexChars = passwordComplexChars;
    }

    @Override
    public int getMaxScreenLockTime() {
        return maxScreenLockTime;
    }
    @Override
    public void setMaxScreenLockTime(int maxScreenLockTime) {
        this.maxScreenLockTime = maxScreenLockTime;
    }

    @Override
    public boolean getRequireRemoteWipe() {
        return requireRemoteWipe;
    }
    @Override
    public void setRequireRemoteWipe(boolean requireRemoteWipe) {
        this.requireRemoteWipe = requireRemoteWipe;
    }

    @Override
    public boolean getRequireEncryption() {
        return requireEncryption;
    }
    @Override
    public void setRequireEncryption(boolean requireEncryption) {
        this.requireEncryption = requireEncryption;
    }

    @Override
    public boolean getRequireEncryptionExternal() {
        return requireEncryptionExternal;
    }
    @Override
    public void setRequireEncryptionExternal(boolean requireEncryptionExternal) {
        this.requireEncryptionExternal = requireEncryptionExternal;
    }

    @Override
    public boolean getRequireManualSyncWhenRoaming() {
        return requireManualSyncWhenRoaming;
    }
    public void setRequireManualSyncWhenRoaming(boolean requireManualSyncWhenRoaming) {
        this.requireManualSyncWhenRoaming = requireManualSyncWhenRoaming;
    }

    @Override
    public boolean getDontAllowCamera() {
        return dontAllowCamera;
    }
    @Override
    public void setDontAllowCamera(boolean dontAllowCamera) {
        this.dontAllowCamera = dontAllowCamera;
    }

    @Override
    public boolean getDontAllowAttachments() {
        return dontAllowAttachments;
    }
    public void setDontAllowAttachments(boolean dontAllowAttachments) {
        this.dontAllowAttachments = dontAllowAttachments;
    }

    @Override
    public boolean getDontAllowHtml() {
        return dontAllowHtml;
    }
    public void setDontAllowHtml(boolean dontAllowHtml) {
        this.dontAllowHtml = dontAllowHtml;
    }

    @Override
    public int getMaxAttachmentSize() {
        return maxAttachmentSize;
    }
    public void setMaxAttachmentSize(int maxAttachmentSize) {
        this.maxAttachmentSize = maxAttachmentSize;
    }

    @Override
    public int getMaxTextTruncationSize() {
        return maxTextTruncationSize;
    }
    public void setMaxTextTruncationSize(int maxTruncationSize) {
        this.maxTextTruncationSize = maxTruncationSize;
    }

    @Override
    public int getMaxHtmlTruncationSize() {
        return maxHtmlTruncationSize;
    }
    public void setMaxHtmlTruncationSize(int maxHtmlTruncationSize) {
        this.maxHtmlTruncationSize = maxHtmlTruncationSize;
    }

    @Override
    public int getMaxEmailLookback() {
        return maxEmailLookback;
    }
    public void setMaxEmailLookback(int maxEmailLookback) {
        this.maxEmailLookback = maxEmailLookback;
    }

    @Override
    public int getMaxCalendarLookback() {
        return maxCalendarLookback;
    }
    public void setMaxCalendarLookback(int maxCalendarLookback) {
        this.maxCalendarLookback = maxCalendarLookback;
    }

    @Override
    public boolean getPasswordRecoveryEnabled() {
        return passwordRecoveryEnabled;
    }
    @Override
    public void setPasswordRecoveryEnabled(boolean passwordRecoveryEnabled) {
        this.passwordRecoveryEnabled = passwordRecoveryEnabled;
    }

    @Override
    public String getProtocolPoliciesEnforced() {
        return protocolPoliciesEnforced;
    }
    public void setProtocolPoliciesEnforced(String protocolPoliciesEnforced) {
        this.protocolPoliciesEnforced = protocolPoliciesEnforced;
    }

    @Override
    public String getProtocolPoliciesUnsupported() {
        return protocolPoliciesUnsupported;
    }
    public void setProtocolPoliciesUnsupported(String protocolPoliciesUnsupported) {
        this.protocolPoliciesUnsupported = protocolPoliciesUnsupported;
    }

    @Override
    public int getAllowBluetooth() {
        return allowBluetooth;
    }
    public void setAllowBluetooth(int allowBluetooth) {
        this.allowBluetooth = allowBluetooth;
    }

    @Override
    public boolean getDontAllowSimpleDevicePassword() {
        return dontAllowSimpleDevicePassword;
    }
    @Override
    public void setDontAllowSimpleDevicePassword(boolean dontAllowSimpleDevicePassword) {
        this.dontAllowSimpleDevicePassword = dontAllowSimpleDevicePassword;
    }

    @Override
    public boolean getDontAllowStorageCard() {
        return dontAllowStorageCard;
    }
    public void setDontAllowStorageCard(boolean dontAllowStorageCard) {
        this.dontAllowStorageCard = dontAllowStorageCard;
    }

    @Override
    public boolean getDontAllowUnsignedApplications() {
        return dontAllowUnsignedApplications;
    }
    public void setDontAllowUnsignedApplications(boolean dontAllowUnsignedApplications) {
        this.dontAllowUnsignedApplications = dontAllowUnsignedApplications;
    }

    @Override
    public boolean getDontAllowWiFi() {
        return dontAllowWiFi;
    }
    public void setDontAllowWiFi(boolean dontAllowWiFi) {
        this.dontAllowWiFi = dontAllowWiFi;
    }

    @Override
    public boolean getDontAllowTextMessaging() {
        return dontAllowTextMessaging;
    }
    public void setDontAllowTextMessaging(boolean dontAllowTextMessaging) {
        this.dontAllowTextMessaging = dontAllowTextMessaging;
    }

    @Override
    public boolean getDontAllowIrDA() {
        return dontAllowIrDA;
    }
    public void setDontAllowIrDA(boolean dontAllowIrDA) {
        this.dontAllowIrDA = dontAllowIrDA;
    }

    @Override
    public boolean getDontAllowDesktopSync() {
        return dontAllowDesktopSync;
    }
    public void setDontAllowDesktopSync(boolean dontAllowDesktopSync) {
        this.dontAllowDesktopSync = dontAllowDesktopSync;
    }

    @Override
    public boolean getDontAllowBrowser() {
        return dontAllowBrowser;
    }
    public void setDontAllowBrowser(boolean dontAllowBrowser) {
        this.dontAllowBrowser = dontAllowBrowser;
    }

    @Override
    public boolean getDontAllowConsumerEmail() {
        return dontAllowConsumerEmail;
    }
    @Override
    public void setDontAllowConsumerEmail(boolean dontAllowConsumerEmail) {
        this.dontAllowConsumerEmail = dontAllowConsumerEmail;
    }

    @Override
    public boolean getDontAllowRemoteDesktop() {
        return dontAllowRemoteDesktop;
    }
    public void setDontAllowRemoteDesktop(boolean dontAllowRemoteDesktop) {
        this.dontAllowRemoteDesktop = dontAllowRemoteDesktop;
    }

    @Override
    public boolean getDontAllowInternetSharing() {
        return dontAllowInternetSharing;
    }
    public void setDontAllowInternetSharing(boolean dontAllowInternetSharing) {
        this.dontAllowInternetSharing = dontAllowInternetSharing;
    }

    @Override
    public boolean getRequireEncryptedSMIMEMessages() {
        return requireEncryptedSMIMEMessages;
    }
    public void setRequireEncryptedSMIMEMessages(boolean requireEncryptedSMIMEMessages) {
        this.requireEncryptedSMIMEMessages = requireEncryptedSMIMEMessages;
    }

    @Override
    public boolean getAllowSMIMESoftCerts() {
        return allowSMIMESoftCerts;
    }
    public void setAllowSMIMESoftCerts(boolean allowSMIMESoftCerts) {
        this.allowSMIMESoftCerts = allowSMIMESoftCerts;
    }

    @Override
    public int getAllowSMIMEEncryptionAlgorithmNegotiation() {
        return allowSMIMEEncryptionAlgorithmNegotiation;
    }
    public void setAllowSMIMEEncryptionAlgorithmNegotiation(int allowSMIMEEncryptionAlgorithmNegotiation) {
        this.allowSMIMEEncryptionAlgorithmNegotiation = allowSMIMEEncryptionAlgorithmNegotiation;
    }

    @Override
    public boolean getRequireSignedSMIMEMessages() {
        return requireSignedSMIMEMessages;
    }
    public void setRequireSignedSMIMEMessages(boolean requireSignedSMIMEMessages) {
        this.requireSignedSMIMEMessages = requireSignedSMIMEMessages;
    }

    @Override
    public int getRequireSignedSMIMEAlgorithm() {
        return requireSignedSMIMEAlgorithm;
    }
    public void setRequireSignedSMIMEAlgorithm(int requireSignedSMIMEAlgorithm) {
        this.requireSignedSMIMEAlgorithm = requireSignedSMIMEAlgorithm;
    }

    @Override
    public int getRequireEncryptionSMIMEAlgorithm() {
        return requireEncryptionSMIMEAlgorithm;
    }
    public void setRequireEncryptionSMIMEAlgorithm(int requireEncryptionSMIMEAlgorithm) {
        this.requireEncryptionSMIMEAlgorithm = requireEncryptionSMIMEAlgorithm;
    }

    @Override
    public boolean getDontAllowPop3Imap() {
        return dontAllowPop3Imap;
    }
    public void setDontAllowPop3Imap(boolean dontAllowPop3Imap) {
        this.dontAllowPop3Imap = dontAllowPop3Imap;
    }

    @Override
    public boolean getDontAllowUnsignedInstallationPackages() {
        return dontAllowUnsignedInstallationPackages;
    }
    public void setDontAllowUnsignedInstallationPackages(boolean dontAllowUnsignedInstallationPackages) {
        this.dontAllowUnsignedInstallationPackages = dontAllowUnsignedInstallationPackages;
    }

    @Override
    public String getUnapprovedInRomApplicationList() {
        return unapprovedInRomApplicationList;
    }
    public void setUnapprovedInRomApplicationList(String unapprovedInRomApplicationList) {
        this.unapprovedInRomApplicationList = unapprovedInRomApplicationList;
    }

    @Override
    public String getApprovedInRomApplicationList() {
        return approvedInRomApplicationList;
    }
    public void setApprovedInRomApplicationList(String approvedInRomApplicationList) {
        this.approvedInRomApplicationList = approvedInRomApplicationList;
    }

    @Override
    public boolean getAlphanumericDevicePasswordRequired() {
        return alphanumericDevicePasswordRequired;
    }
    public void setAlphanumericDevicePasswordRequired(boolean alphanumericDevicePasswordRequired) {
        this.alphanumericDevicePasswordRequired = alphanumericDevicePasswordRequired;
    }

    @Override
    public boolean getRequireAccountOnlyRemoteWipe() {
        return requireAccountOnlyRemoteWipe;
    }
    @Override
    public void setRequireAccountOnlyRemoteWipe(boolean requireAccountOnlyRemoteWipe) {
        this.requireAccountOnlyRemoteWipe = requireAccountOnlyRemoteWipe;
    }

    /**
     * True for any nonzero mode, including values normalize would reject. It reads the field
     * directly rather than calling getPasswordMode.
     */
    public @NotNull boolean hasPasscode() {
        if (passwordMode == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
}
