/*
 * Gets CRLs for a list of recipient certificates through the certificate repository, in one of two
 * ways, and returns only the wrappers that hold a CRL. runDownload groups each recipient's
 * distribution points into a RequestCDP and runs one CRLAnyDownloadWorker per group, each of which
 * races its group's paths. downloadCRLList instead collects every distinct path across all
 * recipients and runs one CRLDownloadWorker per path, or per LDAP server for a host-less LDAP
 * path. Both run their workers on a ten-thread pool under one deadline of the timeout plus 500 ms,
 * read every future, then shut the pool down with shutdownNow. Recipients whose CRL reason is
 * CRL_NOT_FOUND are left out in both ways.
 */
package com.brivirix.hd3.data.crl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity;
import com.brivirix.hd3.domain.manager.ICRLDownloader;
import com.brivirix.hd3.domain.model.CRLFileWrapper;
import com.brivirix.hd3.domain.model.smime.CertificateCRLWrapper;
import com.brivirix.hd3.domain.repository.CertificateRepository;
import com.brivirix.hd3.domain.status.CRLReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import so.rework.app.desktop.BuildConfig;

public class CRLDownloader implements ICRLDownloader {
    private static final String TAG = "CRLDownloader";
    private Context mContext;
    private CertificateRepository mCertificateRepository;
    private List<LDAPServerConfigEntity> mLdapConfigList;

    /**
     * Constructor
     *
     * @param repository used for CRL file download
     */
    public CRLDownloader(Context context, CertificateRepository repository, List<LDAPServerConfigEntity> ldapServerConfigList) {
        mCertificateRepository = repository;
        mContext = context;
        mLdapConfigList = ldapServerConfigList;
    }

    /**
     * Inner (non-static) class, so each instance belongs to a CRLDownloader; id is the recipient's
     * position among recipients that are not CRL_NOT_FOUND, and the set drops repeated paths
     * within one recipient.
     */
    public class RequestCDP {
        int id;
        Set<String> crlDPPathSet;

        public RequestCDP(int id) {
            this.id = id;
            crlDPPathSet = new HashSet<>();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("RequestCDP [");
            sb.append(id);
            sb.append("] ");
            for (String path : crlDPPathSet) {
                sb.append(path);
                sb.append(" , ");
            }
            return sb.toString();
        }
    }


    public List<CRLFileWrapper> runDownload(List<CertificateCRLWrapper> recipients, boolean lenientCRLCheck, int timeoutSec) {
        List<CRLFileWrapper> obtainedCrlFileWrapperList = new ArrayList<>();
        List<RequestCDP> crlDPPathList = getEachRecipientCDPPathSetList(recipients);
        printRequestCDPInfo(crlDPPathList);

        long startProcessingTime = System.currentTimeMillis();
        // With more than ten workers the rest wait in the queue, and that waiting time counts
        // against the one invokeAll deadline.
        ExecutorService executorService = Executors.newFixedThreadPool(10);

        List<CRLAnyDownloadWorker> workerList = getDownloadWorkerListFromRequestCDP(crlDPPathList, mLdapConfigList, timeoutSec);
        List<Future<CRLFileWrapper>> futures = new ArrayList<>();
        try {
            // The extra 500 ms is above the timeoutSec each CRLAnyDownloadWorker gives its own
            // invokeAny, so a worker that starts at once can return its own timeout result first;
            // timeoutSec 10 gives 10,500 ms. Workers still running at the deadline are cancelled.
            futures = executorService.invokeAll(workerList, TimeUnit.SECONDS.toMillis(timeoutSec) + 500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "InterruptedException - invokeAll ");
            e.printStackTrace();
        }

        LogTimber.tag(TAG).d("# executor .... ");
        printProcessingTime(startProcessingTime, "# executor .... ");

        // Futures come back in workerList order, so i matches the index set on each worker.
        int i = 0;
        // futures stays empty if invokeAll was interrupted, and this loop then does
        // nothing.
        for (Future<CRLFileWrapper> downloadFuture : futures) {
            try {
                // This get() does not wait: invokeAll returns only once every future is done or
                // cancelled, and a cancelled one throws CancellationException here.
                CRLFileWrapper crlFileWrapper = downloadFuture.get();
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "[" + i + "] has CRL" + crlFileWrapper.hasCRL());
                }

                // Failed workers return wrappers too, so this filter is what drops them from the
                // result.
                if (crlFileWrapper.hasCRL()) {
                    obtainedCrlFileWrapperList.add(crlFileWrapper);
                }
            } catch (CancellationException e) {
                Log.d(TAG, "CancellationException : " + i);
                e.printStackTrace();
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException : " + i);
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.d(TAG, "ExecutionException : " + i);
                e.printStackTrace();
            }
            i++;
        }

        LogTimber.tag(TAG).d("# CRL downloaded count : " + obtainedCrlFileWrapperList.size());
        for (CRLFileWrapper crlWrapper : obtainedCrlFileWrapperList) {
            LogTimber.tag(TAG).d("# CRL downloaded path : " + crlWrapper.getCRLDPPath());
        }

        printProcessingTime(startProcessingTime, "# shutdownNow ");

        // Interrupts any pool thread still busy with a cancelled task.
        executorService.shutdownNow();

        printProcessingTime(startProcessingTime, "all Download finished after: ");

        return obtainedCrlFileWrapperList;
    }

    private void printRequestCDPInfo(List<RequestCDP> crlDPPathList) {
        StringBuilder sb = new StringBuilder();
        for (final RequestCDP request : crlDPPathList) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(request.toString());
        }
        LogTimber.tag(TAG).d("# " + sb.toString());
    }


    /**
     * Workers are numbered from 0 in list order; the number shows in the worker's toString and in
     * the "workerIndex:n" path of its failure wrapper.
     */
    private List<CRLAnyDownloadWorker> getDownloadWorkerListFromRequestCDP(@NonNull final List<RequestCDP> requestCDPList, final List<LDAPServerConfigEntity> ldapConfigList, int timeoutSec) {
        List<CRLAnyDownloadWorker> taskList = new ArrayList<>();

        int index = 0;
        for (final RequestCDP crlDPPath : requestCDPList) {
            final CRLAnyDownloadWorker crlDownloadWorker = new CRLAnyDownloadWorker(mContext, crlDPPath, mCertificateRepository, ldapConfigList, timeoutSec);
            crlDownloadWorker.setIndex(index);
            taskList.add(crlDownloadWorker);
            index++;
        }
        return taskList;
    }

    public List<CRLFileWrapper> downloadCRLList(List<CertificateCRLWrapper> recipients, boolean lenientCRLCheck, int timeoutSec) {
        List<CRLFileWrapper> obtainedCrlFileWrapperList = new ArrayList<>();
        // A path listed by several recipients is downloaded only once here.
        Set<String> crlDPPathSet = getAllUniqueCDPPathSet(recipients);

        LogTimber.tag(TAG).d("CRL download start size : " + crlDPPathSet.size());
        Log.d(TAG, "Download Start >>>>>>>>>>>>>>>>>>>>>>>>>>>> crlDPPathSet size : " + crlDPPathSet.size());
        long startProcessingTime = System.currentTimeMillis();
        ExecutorService executorService = Executors.newFixedThreadPool(10);

        // Worker order follows HashSet iteration order, not recipient order.
        List<CRLDownloadWorker> workerList = makeDownloadWorkerList(new ArrayList<>(crlDPPathSet), mLdapConfigList);

        LogTimber.tag(TAG).d("Download CLR start - count : " + workerList.size());

        List<Future<CRLFileWrapper>> futures = new ArrayList<>();
        try {
            // CRLDownloadWorker has no timeout of its own, so a slow repository call is ended only
            // by this deadline cancelling it.
            futures = executorService.invokeAll(workerList, TimeUnit.SECONDS.toMillis(timeoutSec) + 500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "InterruptedException - invokeAll ");
            e.printStackTrace();
        }

        printProcessingTime(startProcessingTime, "invokeAll ------------------ ");

        int i = 0;
        // futures is empty if invokeAll was interrupted, and iterating it then does
        // nothing.
        for (Future<CRLFileWrapper> downloadFuture : futures) {
            try {
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "[" + i + "] future get");
                }
                // CRLDownloadWorker catches every Exception and returns a wrapper, so the catches
                // below mainly cover cancellation at the deadline.
                CRLFileWrapper crlFileWrapper = downloadFuture.get();

                if (crlFileWrapper.hasCRL()) {
                    obtainedCrlFileWrapperList.add(crlFileWrapper);
                }
            } catch (CancellationException e) {
                Log.d(TAG, "CancellationException");
                e.printStackTrace();
            } catch (InterruptedException e) {
                Log.d(TAG, "InterruptedException");
                e.printStackTrace();
            } catch (ExecutionException e) {
                Log.d(TAG, "ExecutionException");
                e.printStackTrace();
            }
            i++;
        }

        LogTimber.tag(TAG).d("obtained count : " + obtainedCrlFileWrapperList.size());
        Log.d(TAG, "obtained count : " + obtainedCrlFileWrapperList.size());

        for (CRLFileWrapper crlWrapper : obtainedCrlFileWrapperList) {
            Log.d(TAG, "*** download crlWrapper url : " + crlWrapper.getCRLDPPath());
            LogTimber.tag(TAG).d("CRL downloaded path : " + crlWrapper.getCRLDPPath());
        }

        printProcessingTime(startProcessingTime, "shutdownNow");

        executorService.shutdownNow();

        printProcessingTime(startProcessingTime, "Download finished after: ");
        return obtainedCrlFileWrapperList;
    }

    @NonNull
    private List<CRLDownloadWorker> makeDownloadWorkerList(@NonNull final List<String> crlDPPathSet, final List<LDAPServerConfigEntity> ldapConfigList) {
        List<CRLDownloadWorker> taskList = new ArrayList<CRLDownloadWorker>();

        int index = 0;
        for (final String crlDPPath : crlDPPathSet) {
            // Each LDAP server gets its own worker with the same index; an empty server list gives
            // no worker for this path.
            if (isNoHostLDAPPath(crlDPPath)) {
                for (final LDAPServerConfigEntity config : ldapConfigList) {
                    final CRLDownloadWorker crlDownloadWorker = new CRLDownloadWorker(this, crlDPPath, mCertificateRepository);
                    crlDownloadWorker.setIndex(index);
                    crlDownloadWorker.setLDAPConfig(config);
                    taskList.add(crlDownloadWorker);
                }
            } else {
                final CRLDownloadWorker crlDownloadWorker = new CRLDownloadWorker(this, crlDPPath, mCertificateRepository);
                crlDownloadWorker.setIndex(index);
                taskList.add(crlDownloadWorker);
            }
            index++;
        }
        return taskList;
    }

    public static boolean isNoHostLDAPPath(String crlDPPath) {
        if (crlDPPath.toLowerCase().startsWith("ldap:///")) { // host없는 ldap uri는 ldap:///임
            return true;
        }
        return false;
    }

    /**
     * Logs only in debug builds; the integer division truncates, so 2,999 ms prints "0 sec" only
     * below 1,000 ms and "2 sec" here.
     */
    private void printProcessingTime(long startProcessingTime, String print) {
        if (BuildConfig.DEBUG) {
            long totalProcessingTime = (System.currentTimeMillis() - startProcessingTime);
            Log.d(TAG, print + (totalProcessingTime / 1000) + " sec");
        }
    }

    @NonNull
    private Set<String> getAllUniqueCDPPathSet(List<CertificateCRLWrapper> defaultValidRecipients) {
        // Union of all paths of recipients not marked CRL_NOT_FOUND, with repeats dropped.
        Set<String> CDPPathSet = new HashSet<>();

        for (final CertificateCRLWrapper item : defaultValidRecipients) {
            if (item.recipient.getCRLReason() != CRLReason.CRL_NOT_FOUND) {
                CDPPathSet.addAll(item.getCRLDistributionPoints());
            }
        }
        return CDPPathSet;
    }

    /**
     * A recipient gives no request when any of its paths was already taken by an earlier
     * recipient. With A [p1, p2], B [p2, p3], C [p4], the result is id 0 {p1, p2} and id 2 {p4}: B
     * is skipped, p3 is not requested, yet B still advances i.
     */
    private List<RequestCDP> getEachRecipientCDPPathSetList(@NonNull List<CertificateCRLWrapper> recipientList) {
        List<RequestCDP> requestCDPList = new ArrayList<>();

        int i = 0;
        Set<String> existCRLPath = new HashSet<>();
        boolean existCRLDP = false;
        for (final CertificateCRLWrapper item : recipientList) {
            if (item.recipient.getCRLReason() != CRLReason.CRL_NOT_FOUND) {
                RequestCDP requestCDP = new RequestCDP(i);

                // Reset for each recipient, as the flag carries over from the previous loop pass.
                existCRLDP = false;
                List<String> crlDistributionPoints = item.getCRLDistributionPoints();

                for (final String crlPath : crlDistributionPoints) {
                    if (existCRLPath.contains(crlPath)) {
                        existCRLDP = true;
                        break;
                    }
                }

                if (!existCRLDP) {
                    // Only the paths of accepted recipients go into existCRLPath, so a skipped
                    // recipient's other paths never block later ones.
                    existCRLPath.addAll(crlDistributionPoints);
                    requestCDP.crlDPPathSet.addAll(crlDistributionPoints);
                    requestCDPList.add(requestCDP);
                }
                i++;
            }
        }

        return requestCDPList;
    }


    @NonNull
    private List<String> getAllUniqueCDPPathList(List<CertificateCRLWrapper> defaultValidRecipients) {
        List<String> CDPPathSet = new ArrayList<>();

        for (final CertificateCRLWrapper item : defaultValidRecipients) {
            if (item.recipient.getCRLReason() != CRLReason.CRL_NOT_FOUND) {
                CDPPathSet.addAll(item.getCRLDistributionPoints());
            }
        }
        return CDPPathSet;
    }


    @NonNull
    private Map<String, List<CertificateCRLWrapper>> getAllUniqueCDPPathMap(@NonNull List<CertificateCRLWrapper> defaultValidRecipients) {
        Map<String, List<CertificateCRLWrapper>> cdpCertItemMap = new HashMap<>();

        List<String> crlDistributionPoints;
        List<CertificateCRLWrapper> certificateCRLWrappers;
        for (final CertificateCRLWrapper item : defaultValidRecipients) {
            if (item.recipient.getCRLReason() != CRLReason.CRL_NOT_FOUND) {
                crlDistributionPoints = item.getCRLDistributionPoints();
                for (final String crlPath : crlDistributionPoints) {
                    // A path's list is created the first time the path is seen and appended to
                    // after that.
                    certificateCRLWrappers = cdpCertItemMap.get(crlPath);
                    if (certificateCRLWrappers != null) {
                        certificateCRLWrappers.add(item);
                    } else {
                        List<CertificateCRLWrapper> newList = new ArrayList<>();
                        newList.add(item);
                        cdpCertItemMap.put(crlPath, newList);
                    }
                }
            }
        }
        return cdpCertItemMap;
    }
}
