/*
 * Downloads a CRL from one distribution-point path, through one LDAP server if one was set, and
 * turns any Exception into a result rather than throwing it. call() runs getCRL, which checks the
 * interrupt flag, asks the repository for the CRL (with the LDAP config when setLDAPConfig was
 * called before the task ran), and packs the CRL or the error into a CRLFileWrapper. Only
 * CertificateVerificationException keeps its own type; every other caught error is wrapped in
 * CRLNotFoundException.
 */
package com.brivirix.hd3.data.crl;

import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity;
import com.brivirix.hd3.domain.exception.CRLNotFoundException;
import com.brivirix.hd3.domain.exception.CertificateVerificationException;
import com.brivirix.hd3.domain.exception.InvalidUriException;
import com.brivirix.hd3.domain.model.CRLFileWrapper;
import com.brivirix.hd3.domain.model.smime.CertificateCRLWrapper;
import com.brivirix.hd3.domain.repository.CertificateRepository;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.cert.X509CRL;
import java.util.List;
import java.util.concurrent.Callable;

@Deprecated
public class CRLDownloadWorker implements Callable<CRLFileWrapper> {
    @VisibleForTesting
    List<CertificateCRLWrapper> mCertList;
    private CRLDownloader crlDownloader;
    private int mIndex;
    private CertificateRepository mCertificateRepository;
    /**
     * When this is null, getCRL uses the repository's path-only lookup; setLDAPConfig must be
     * called before the task runs for it to take effect.
     */
    private LDAPServerConfigEntity mLDAPServerConfig;
    private String mCDPPath;

    public CRLDownloadWorker(CRLDownloader crlDownloader, String downloadPath, CertificateRepository certRepository) {
        this.crlDownloader = crlDownloader;
        mCDPPath = downloadPath;
        mCertificateRepository = certRepository;
    }

    @VisibleForTesting
    public CRLDownloadWorker(CRLDownloader crlDownloader, String downloadPath, List<CertificateCRLWrapper> certList, CertificateRepository certRepository) {
        this.crlDownloader = crlDownloader;
        mCDPPath = downloadPath;
        mCertificateRepository = certRepository;
        mCertList = certList;
    }

    @Override
    public CRLFileWrapper call() {
        return getCRL();
    }

    private CRLFileWrapper getCRL() {
        X509CRL crl = null;
        Exception exception = null;
        try {
            // Thread.interrupted() also clears the flag; the InterruptedIOException it throws is
            // caught by the IOException branch below, so a task cancelled before it starts returns
            // a CRLNotFoundException.
            if (Thread.interrupted()) {
                Log.d("CRLDownloader", "######### interrupted() - getCRL " + mCDPPath);
                throw new InterruptedIOException();
            }

            if (mLDAPServerConfig != null) {
                crl = mCertificateRepository.getCRL(mCDPPath, mLDAPServerConfig);
            } else {
                crl = mCertificateRepository.getCRL(mCDPPath);
            }
        } catch (InvalidUriException e) {
            exception = new CRLNotFoundException(e);
            e.printStackTrace();

        } catch (CertificateVerificationException e) {
            e.printStackTrace();
            exception = e;

        } catch (IOException e) {
            e.printStackTrace();
            exception = new CRLNotFoundException(e);

        } catch (Exception e) {
            e.printStackTrace();
            exception = new CRLNotFoundException(e);
        }

        // On failure crl is null and exception is set, so a failed path reaches the caller as a
        // normal result and not as an ExecutionException.
        return new CRLFileWrapper(mCDPPath, crl, exception);
    }

    @VisibleForTesting
    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(mIndex);
        sb.append("] ");
        sb.append("path: " + mCDPPath);
        return sb.toString();
    }

    public void setLDAPConfig(LDAPServerConfigEntity config) {
        mLDAPServerConfig = config;
    }
}
