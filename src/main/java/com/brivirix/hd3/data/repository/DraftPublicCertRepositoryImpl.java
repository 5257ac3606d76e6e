/*
 * Holds an in-memory public certificate for S/MIME draft encryption, together with a pause
 * timestamp that expires it. startTimeOut records when composing paused, and checkTimeout later
 * drops the certificate once more than CACHE_TIME_MIN whole minutes have passed, or otherwise
 * restarts the timer. The repository passes itself to each EncryptedSMIMEDraftSaver it creates.
 */
package com.brivirix.hd3.data.repository;

import android.util.Log;

import com.brivirix.hd3.data.message.EncryptedSMIMEDraftSaver;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.composer.SMIMEDraftSaver;
import com.brivirix.hd3.domain.repository.DraftPublicCertRepository;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;

import java.security.cert.X509Certificate;

public class DraftPublicCertRepositoryImpl implements DraftPublicCertRepository {
    private static final int CACHE_TIME_MIN = 5;
    private final DomainFactory domainFactory;
    private X509Certificate cacheCert;

    public DraftPublicCertRepositoryImpl(DomainFactory domainFactory) {
        this.domainFactory = domainFactory;
    }

    @Override
    public synchronized X509Certificate getPublicCertificate() {
        return cacheCert;
    }

    public synchronized void setPublicCertificate(X509Certificate cert) {
        cacheCert = cert;
    }

    long composePauseMillis;

    /**
     * Returns true when the S/MIME manager is not smart-card based and has no certificates, or
     * whenever a certificate is cached. It is false only for a smart-card or certificate-holding
     * setup with an empty cache.
     */
    public boolean moveToCardDetected() {
        if (!SMIMEManagerFactory.getOrCreateManager().isSmartCard()) {
            if (!SMIMEManagerFactory.getOrCreateManager().hasCertificates(false)) {
                return true;
            }
        }

        if (cacheCert != null) {
            return true;
        }
        return false;
    }

    public void startTimeOut() {
        composePauseMillis = System.currentTimeMillis();
    }

    public void clearTimeOut() {
        composePauseMillis = 0;
    }

    public SMIMEDraftSaver createEncryptedSMIMEDraftSaver() {
        return new EncryptedSMIMEDraftSaver(domainFactory, this);
    }

    /**
     * Zero means no timer is running. The division truncates to whole minutes, so with a limit of
     * 5 a pause of 5 min 59 s gives 5 and keeps the certificate, while 6 min clears it. A check
     * that falls within the limit restarts the timer from the current time.
     */
    public void checkTimeout() {
        if (composePauseMillis == 0) {
            return;
        }

        final long millis = System.currentTimeMillis();
        final long diffMin = (millis - composePauseMillis) / (1000 * 60);

        if (diffMin > CACHE_TIME_MIN) {
            Log.d("cacheCert", "cacheCert : " + (diffMin));
            cacheCert = null;
            composePauseMillis = 0;
        } else {
            composePauseMillis = System.currentTimeMillis();
            Log.d("cacheCert", "cacheCert restart startTimeOut : " + composePauseMillis);
        }
    }
}
