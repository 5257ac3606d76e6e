/*
 * Mutable record for one recipient's certificate under an account: email address, certificate
 * text, validity range, last update time, key usage and flag bits, revocation state, CRL reason
 * and a distribution list value. Two derived checks, isIgnoreCRL and isDistributionList, read the
 * mFlags bits rather than separate fields.
 */
package com.brivirix.hd3.data.model;

import com.brivirix.hd3.domain.entity.EasRecipientEntity;
import com.brivirix.hd3.domain.status.CRLReason;

public final class EasRecipientProxy implements EasRecipientEntity {
    public static final String TABLE_NAME = "EasRecipient";
    /**
     * Stays -1 until an id is assigned; crlReason below starts as CRLReason.NONE rather than null.
     */
    private long mId = -1;
    private String mEmailAddress;
    private String mCertificate;
    private long mAccountKey;
    private long mValidFrom;
    private long mValidTo;
    private long mLastUpdate;
    private int mFlags;
    private int mKeyUsages;
    private boolean mIsRevoked;
    private String mDistributionList;
    private CRLReason crlReason = CRLReason.NONE;


    public void setCRLReason(CRLReason crlReason) {
        this.crlReason = crlReason;
    }

    @Override
    public CRLReason getCRLReason() {
        return this.crlReason;
    }

    @Override
    public String getEmailAddress() {
        return mEmailAddress;
    }

    @Override
    public void setEmailAddress(String mEmailAddress) {
        this.mEmailAddress = mEmailAddress;
    }

    @Override
    public String getCertificate() {
        return mCertificate;
    }

    @Override
    public void setCertificate(String mCertificate) {
        this.mCertificate = mCertificate;
    }

    @Override
    public long getAccountKey() {
        return mAccountKey;
    }

    @Override
    public void setAccountKey(long mAccountKey) {
        this.mAccountKey = mAccountKey;
    }

    @Override
    public long getValidFrom() {
        return mValidFrom;
    }

    @Override
    public void setValidFrom(long mValidFrom) {
        this.mValidFrom = mValidFrom;
    }

    @Override
    public long getValidTo() {
        return mValidTo;
    }

    @Override
    public void setValidTo(long mValidTo) {
        this.mValidTo = mValidTo;
    }

    @Override
    public long getLastUpdate() {
        return mLastUpdate;
    }

    @Override
    public void setLastUpdate(long mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }

    @Override
    public int getFlags() {
        return mFlags;
    }

    @Override
    public void setFlags(int mFlags) {
        this.mFlags = mFlags;
    }

    @Override
    public int getKeyUsages() {
        return mKeyUsages;
    }

    @Override
    public void setKeyUsages(int mKeyUsages) {
        this.mKeyUsages = mKeyUsages;
    }

    public boolean isIgnoreCRL() {
        // True only when no flag bit is set; flags of 4, or any other nonzero value, give false.
        return mFlags == 0;
    }

    @Override
    public boolean isRevoked() {
        return mIsRevoked;
    }

    public void setRevoked(boolean mIsRevoked) {
        this.mIsRevoked = mIsRevoked;
    }

    @Override
    public boolean isDistributionList() {
        // Tests the bit with value 4: flags 5 (binary 101) give true and flags 3 (binary 011) give
        // false. This check does not read mDistributionList, which is set separately through
        // setDistributionList.
        if ((mFlags & 4) > 0) {
            return true;
        }
        return false;
    }

    public void setDistributionList(String list) {
        this.mDistributionList = list;
    }

    @Override
    public String getDistributionList() {
        return this.mDistributionList;
    }

    @Override
    public long getId() {
        return mId;
    }

    public void setId(long l) {
        this.mId = l;
    }
}
