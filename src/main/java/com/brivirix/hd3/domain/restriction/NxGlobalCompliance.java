/*
 * Holds the app-wide compliance values as public fields that other code fills in and reads, mostly
 * through the getters below. Every numeric policy field except contactsFieldsLevel starts at -1,
 * which lets a reader tell a value that was never set from a real zero. The two checks turn raw
 * fields into yes-or-no answers.
 */
package com.brivirix.hd3.domain.restriction;

/**
 * The compliance that holds for the whole app, taken from the master account's profile: its
 * password policy, lookback limit and URL redirection.
 */
public class NxGlobalCompliance {
    public String emailAddress;
    public boolean ignoreExchangePolicy;
    public boolean allowNotificationPreview;
    /**
     * -1 means not set; isPasscodePolicy treats it like 0 as no policy, because only exactly 1
     * turns the policy on.
     */
    public int passwordEnable = -1;
    public int passwordComplexity = -1;
    public int passwordMinLength = -1;
    public int passwordExpirationDays = -1;
    public int passwordHistory = -1;
    public int passwordMaxFailed = -1;
    public int passwordLockTime = -1;
    public int passwordComplexChar = -1;
    public int contactsFieldsLevel;
    public int policyMaxEmailLookback = -1;
    public String userFavoriteFolders;
    public boolean appDisableURLRedirection;
    public int userDownloadableAttachmentsMaxSize = -1;

    /**
     * The inverse of appDisableURLRedirection, so redirection is allowed while that field keeps
     * its default false.
     */
    public boolean canURLRedirection() {
        return !appDisableURLRedirection;
    }

    public boolean isPasscodePolicy() {
        return passwordEnable == 1;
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

    public int getUserDownloadableAttachmentsMaxSize() {
        return userDownloadableAttachmentsMaxSize;
    }
}
