/*
 * Decides whether a cached CRL or certificate status is past its cache lifetime, measured from its
 * save time in milliseconds against the current instant.
 */
package com.brivirix.hd3.data.certificate;

import com.brivirix.hd3.domain.certificatge.CertificateLifeTime;

import java.security.cert.X509CRL;

import org.joda.time.Instant;

public final class CertificateLifeTimeImpl implements CertificateLifeTime {
    @Override
    public long getNow() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isCRLExpired(X509CRL crl, long cacheSaveDate) {
        // A missing CRL counts as expired.
        if (crl == null) {
            return true;
        } else {
            Instant now = Instant.now();
            return now.isAfter(cacheSaveDate + LifeTime.CRL_CACHE_LIFETIME_IN_MILLIS.toHourMillis());
        }
    }

    public boolean isCertificateExpired(int certificateRevocationStatus, long saveDate) {
        // A status of 1 is never treated as expired, whatever its save date.
        if (certificateRevocationStatus == 1) {
            return false;
        } else {
            Instant now = Instant.now();
            return now.isAfter(saveDate + LifeTime.CERTIFICATE_CACHE_LIFETIME_IN_MILLIS.toHourMillis());
        }
    }
}
