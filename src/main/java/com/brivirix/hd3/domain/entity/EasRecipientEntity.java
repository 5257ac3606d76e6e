package com.brivirix.hd3.domain.entity;

import com.brivirix.hd3.domain.status.CRLReason;

public interface EasRecipientEntity {
    void setCRLReason(CRLReason crlReason);
    CRLReason getCRLReason();
    String getEmailAddress();
    void setEmailAddress(String mEmailAddress);
    String getCertificate();
    void setCertificate(String mCertificate);
    long getAccountKey();
    void setAccountKey(long mAccountKey);
    long getValidFrom();
    void setValidFrom(long mValidFrom);
    long getValidTo();
    void setValidTo(long mValidTo);
    long getLastUpdate();
    void setLastUpdate(long mLastUpdate);
    int getFlags();
    void setFlags(int mFlags);
    int getKeyUsages();
    void setKeyUsages(int mKeyUsages);
    boolean isIgnoreCRL();
    boolean isRevoked();
    void setRevoked(boolean mIsRevoked);
    boolean isDistributionList();
    void setDistributionList(String list);
    String getDistributionList();
    long getId();
    void setId(long l);

    /**
     * Reads the key usage extension of a PEM or Base64 DER certificate into bit flags: bit i is set
     * when X.509 key usage i (digitalSignature = 0 ... decipherOnly = 8) is allowed. Returns 0 when
     * the certificate can't be read or has no key usage extension.
     */
    static int getKeyUsageFlagFromPemData(String pemData) {
        if (pemData == null || pemData.isEmpty()) return 0;
        try {
            String base64 = pemData.replaceAll("-----(BEGIN|END)[^-]*-----", "").replaceAll("\\s", "");
            byte[] der = java.util.Base64.getDecoder().decode(base64);
            java.security.cert.X509Certificate certificate = (java.security.cert.X509Certificate)
                    java.security.cert.CertificateFactory.getInstance("X.509")
                            .generateCertificate(new java.io.ByteArrayInputStream(der));
            boolean[] usages = certificate.getKeyUsage();
            if (usages == null) return 0;
            int flags = 0;
            for (int i = 0; i < usages.length; i++) {
                if (usages[i]) flags |= 1 << i;
            }
            return flags;
        } catch (Exception e) {
            return 0;
        }
    }

    /** A certificate counts as valid while now lies within its validity period. */
    default boolean isValid() {
        final long now = System.currentTimeMillis();
        return getValidFrom() <= now && now <= getValidTo();
    }
}
