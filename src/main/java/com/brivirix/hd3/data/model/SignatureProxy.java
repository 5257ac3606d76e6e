/*
 * Holds one mail signature as a mutable bean implementing SignatureEntity, and supplies static
 * helpers that build and parse Gmail uids of the form prefix + account + "/" + login. The getters
 * and setters only read and write fields, with no checks. The static parsers all strip the prefix,
 * split the rest on '/', drop empty pieces and accept exactly two pieces. Two shared instances act
 * as sentinels, told apart by their ids.
 */
package com.brivirix.hd3.data.model;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.brivirix.hd3.domain.entity.SignatureEntity;
import com.brivirix.hd3.domain.model.signature.SignatureServerId;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class SignatureProxy implements SignatureEntity {
    /**
     * These are sentinel ids. DEFAULT_SIGNATURE_KEY equals the initial mId of -1, so a newly built
     * proxy, including EMPTY_SIGNATURE, carries that id until setId is called.
     */
    public static final int UNKNOWN_SIGNATURE_KEY = -100;
    public static final int DEFAULT_SIGNATURE_KEY = -1;
    public static final int AUTO_SIGNATURE_KEY = -2;

    private long mId = -1;
    private String mUid;
    private String mSignatureData;
    private String mSignatureTitle;
    private long mTimeStamp;
    private int mFlags;
    private String mSnippet;
    private String mEmail;
    private SignatureServerId mServerId;
    private boolean mDeleteFlag;
    private boolean mDefaultFlag;
    private boolean mDirty;
    private String mImages;

    private final static String GMAIL_PREFIX_UID = "Gmail_";

    /**
     * Both sentinels are non-final shared instances, so a setter called on either changes it for
     * every caller. EMPTY_SIGNATURE keeps id -1, and AUTO_SIGNATURE is given id -2 in the static
     * block.
     */
    public static SignatureProxy EMPTY_SIGNATURE = new SignatureProxy();
    public static SignatureProxy AUTO_SIGNATURE = new SignatureProxy();

    static {
        AUTO_SIGNATURE.setId(AUTO_SIGNATURE_KEY);
    }

    /**
     * No escaping is done. An account or login containing '/' yields a uid that the parsers below
     * split into more than two pieces and reject.
     */
    public static String createGmailUid(String accountGmail, String loginGmail) {
        return GMAIL_PREFIX_UID + accountGmail + "/" + loginGmail;
    }

    /**
     * return [account, login]
     */
    public static ArrayList<String> getAccountGmailbyUid(String serverId) {
        // A null serverId throws from startsWith rather than returning null.
        if (!serverId.startsWith(GMAIL_PREFIX_UID)) {
            return null;
        }
        final String account = serverId.substring(GMAIL_PREFIX_UID.length());
        // Example: "Gmail_a@x/b@y" gives ["a@x", "b@y"]. "Gmail_a@x/" gives only ["a@x"] because
        // the empty piece is dropped, so the method returns null.
        final ArrayList<String> emails = Lists.newArrayList(Splitter.on('/').omitEmptyStrings().split(account));

        // Since we have account and login email. so return the emails item size must be two.
        if (emails.size() == 2) {
            return emails;
        } else {
            return null;
        }
    }

    /**
     * Same parse as above, but it returns only the first piece (the account address) or null.
     */
    public static String getAccountGmailByUid(String serverId) {
        if (!serverId.startsWith(GMAIL_PREFIX_UID)) {
            return null;
        }
        final String account = serverId.substring(GMAIL_PREFIX_UID.length());
        final ArrayList<String> emails = Lists.newArrayList(Splitter.on('/').omitEmptyStrings().split(account));
        if (emails.size() == 2) {
            return emails.get(0);
        } else {
            return null;
        }
    }

    /**
     * Checks only the prefix, so it can be true for a uid that the parsers still reject, such as
     * "Gmail_a@x" with no login part.
     */
    public static boolean isGmailUid(String serverId) {
        if (!serverId.startsWith(GMAIL_PREFIX_UID)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the second piece, the login address. For "Gmail_a@x/b@y" this is "b@y".
     */
    public static String getGmailByUid(String serverId) {
        if (!serverId.startsWith(GMAIL_PREFIX_UID)) {
            return null;
        }
        final String account = serverId.substring(GMAIL_PREFIX_UID.length());
        final ArrayList<String> emails = Lists.newArrayList(Splitter.on('/').omitEmptyStrings().split(account));
        if (emails.size() == 2) {
            return emails.get(1);
        } else {
            return null;
        }
    }

    @Override
    @Nullable
    public String getUid() {
        return mUid;
    }

    public void setUid(@Nullable String value) {
        this.mUid = value;
    }

    @Override
    @Nullable
    public String getSignatureData() {
        return mSignatureData;
    }

    public void setSignatureData(@Nullable String value) {
        this.mSignatureData = value;
    }

    @Override
    @Nullable
    public String getSignatureTitle() {
        return mSignatureTitle;
    }

    public void setSignatureTitle(@Nullable String value) {
        this.mSignatureTitle = value;
    }

    @Override
    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long value) {
        this.mTimeStamp = value;
    }

    @Override
    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int value) {
        this.mFlags = value;
    }

    @Override
    @Nullable
    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(@Nullable String value) {
        this.mSnippet = value;
    }

    @Override
    @Nullable
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(@Nullable String value) {
        this.mEmail = value;
    }

    @Override
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    @Override
    @androidx.annotation.Nullable
    public SignatureServerId getSignatureServerId() {
        return mServerId;
    }

    public void setSignatureServerId(@androidx.annotation.Nullable SignatureServerId signatureServerId) {
        this.mServerId = signatureServerId;
    }

    @Override
    public boolean getDeleteFlag() {
        return mDeleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.mDeleteFlag = deleteFlag;
    }

    @Override
    public boolean getDefaultFlag() {
        return mDefaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag) {
        this.mDefaultFlag = defaultFlag;
    }

    @Override
    public boolean getDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        this.mDirty = dirty;
    }

    @Override
    @androidx.annotation.Nullable
    public String getImages() {
        return mImages;
    }

    public void setImages(@androidx.annotation.Nullable String images) {
        this.mImages = images;
    }
}
