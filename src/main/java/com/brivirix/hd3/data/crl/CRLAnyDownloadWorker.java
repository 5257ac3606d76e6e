package com.brivirix.hd3.data.crl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.brivirix.hd3.LogTimber;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Downloads the CRL for one recipient's set of distribution points, racing every path (and every
 * LDAP server for host-less LDAP paths) and returning the first task that completes normally. A
 * task that gets no CRL throws, so the race goes on until one path gives a CRL or every path fails.
 */
public class CRLAnyDownloadWorker implements Callable<CRLFileWrapper> {
    private static final String TAG = "CRLDownloader[Any]";

    @VisibleForTesting
    List<CertificateCRLWrapper> mCertList;
    private List<LDAPServerConfigEntity> mLDAPServerConfigList;
    private Context mContext;
    private int mIndex;
    private CertificateRepository mCertificateRepository;
    private CRLDownloader.RequestCDP mRequestCDP;
    private int mTimeoutSec;

    public CRLAnyDownloadWorker(Context context, CRLDownloader.RequestCDP downloadPath, CertificateRepository certRepository, List<LDAPServerConfigEntity> configList, int timeoutSec) {
        mContext = context;
        mRequestCDP = downloadPath;
        mCertificateRepository = certRepository;
        mLDAPServerConfigList = configList;
        mTimeoutSec = timeoutSec;
    }

    @VisibleForTesting
    public CRLAnyDownloadWorker(Context context, CRLDownloader.RequestCDP downloadPath, List<CertificateCRLWrapper> certList, CertificateRepository certRepository) {
        mContext = context;
        mRequestCDP = downloadPath;
        mCertificateRepository = certRepository;
        mCertList = certList;
    }

    @Override
    public CRLFileWrapper call() {
        return getCRL();
    }

    private CRLFileWrapper getCRL() {
        CRLFileWrapper crlFileWrapper = null;
        Set<Callable<CRLFileWrapper>> downloader = new HashSet<>();
        ExecutorService executorService = Executors.newCachedThreadPool();

        for (final String path : mRequestCDP.crlDPPathSet) {
            // A host-less LDAP path fans out into one task per configured LDAP server; with none
            // configured it gives no task, and the other paths are still tried.
            if (CRLDownloader.isNoHostLDAPPath(path)) {
                if (mLDAPServerConfigList == null || mLDAPServerConfigList.isEmpty()) {
                    crlFileWrapper = new CRLFileWrapper(path, null, new InvalidUriException("NoLDAPServerConfig"));
                    continue;
                }
                for (final LDAPServerConfigEntity serverConfig : mLDAPServerConfigList) {
                    downloader.add(() -> downloadCRL(path, serverConfig));
                }
            } else {
                downloader.add(() -> downloadCRL(path, null));
            }
        }

        // With no task to race (no path, or only host-less LDAP paths and no LDAP server), the
        // request ends here without a CRL, as invokeAny takes no empty task set.
        if (downloader.isEmpty()) {
            return crlFileWrapper != null ? crlFileWrapper : new CRLFileWrapper("workerIndex:" + mIndex, null, new CRLNotFoundException("NoCRLDistributionPoint"));
        }

        try {
            // Seconds are converted to milliseconds so one timeout covers the whole race. For
            // example, 15 s becomes 15000 ms. invokeAny cancels the tasks still running once one
            // returns or the time runs out.
            crlFileWrapper = executorService.invokeAny(downloader, TimeUnit.SECONDS.toMillis(mTimeoutSec), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            Log.e(TAG, "TimeoutException");
            // Failure results carry the worker index in place of a path, so callers can tell which
            // request failed but get no CRL from it.
            crlFileWrapper = new CRLFileWrapper("workerIndex:" + mIndex, null, e);
            e.printStackTrace();
        } catch (ExecutionException e) {
            // ExecutionException arrives only when every task threw; the log text names a
            // different exception than the one caught.
            Log.e(TAG, "CancellationException");
            crlFileWrapper = new CRLFileWrapper("workerIndex:" + mIndex, null, e);
            e.printStackTrace();
        } catch (InterruptedException e) {
            crlFileWrapper = new CRLFileWrapper("workerIndex:" + mIndex, null, e);
            Log.e(TAG, "InterruptedException");
            e.printStackTrace();
        }

        LogTimber.tag(TAG).d("## downloaded, id : " + mRequestCDP.id);

        // shutdown() only stops new submissions, so tasks still blocked in a download are not
        // interrupted here.
        executorService.shutdown();

        return crlFileWrapper;
    }

    /**
     * Throws when the path gives no CRL, so that invokeAny waits for another path. Only
     * CertificateVerificationException keeps its own type; every other error is thrown as
     * CRLNotFoundException.
     */
    private CRLFileWrapper downloadCRL(final String CDPPath, final LDAPServerConfigEntity serverConfig) throws Exception {
        LogTimber.tag(TAG).d("## downloadCRL [" + mRequestCDP.id + "] : " + CDPPath);
        if (serverConfig != null) {
            LogTimber.tag(TAG).d("## serverConfig : " + serverConfig.toString());
            Log.d(TAG, "## serverConfig : " + serverConfig.toString());
        }

        X509CRL crl = null;
        Exception exception = null;
        try {
            // Checks and clears the interrupt flag so a task already cancelled by invokeAny does
            // not start a network fetch.
            if (Thread.interrupted()) {
                LogTimber.tag(TAG).d("## interrupted() - getCRL " + CDPPath + ", id : " + mRequestCDP.id);
                throw new InterruptedIOException();
            }

            if (serverConfig != null) {
                crl = mCertificateRepository.getCRL(CDPPath, serverConfig);
            } else {
                crl = mCertificateRepository.getCRL(CDPPath);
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

        LogTimber.tag(TAG).d("## getCRL " + CDPPath + ", id : " + mRequestCDP.id);
        if (crl == null) {
            throw exception != null ? exception : new CRLNotFoundException(CDPPath);
        }
        return new CRLFileWrapper(CDPPath, crl, exception);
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
        for (final String path : mRequestCDP.crlDPPathSet) {
            sb.append(", path : " + path);
        }
        return sb.toString();
    }
}
