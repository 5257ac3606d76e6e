/*
 * Finds, downloads, caches and refreshes certificate revocation lists, and records revoked flags
 * on recipients. getCRL first tries getLocalCRL, which looks up a database row by URL, parses the
 * file named by the row id, and discards the CRL when lifeTime says it has expired. If nothing
 * usable is cached, it downloads by URL scheme or from an LDAP server config. Any downloaded bytes
 * that parse as an X.509 CRL then replace the row and file through saveCRLToLocal. refreshCRL
 * reruns the download for every expired row, or for every row, and verifyCRLAndUpdateDB splits
 * recipients into revoked and valid sets and writes the flag for each.
 */
package com.brivirix.hd3.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.rendavan.desktop.schema.CRLQueries;
import app.rendavan.desktop.schema.Crl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.data.crl.CRLDownloader;
import com.brivirix.hd3.data.database.RendaVanDatabase;
import com.brivirix.hd3.data.ldap.LADPSearch;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.certificatge.CertificateLifeTime;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.LDAPServerConfigEntity;
import com.brivirix.hd3.domain.exception.CertificateVerificationException;
import com.brivirix.hd3.domain.exception.InvalidUriException;
import com.brivirix.hd3.domain.exception.RevokedOrExpiredCertificateException;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.CRLFileWrapper;
import com.brivirix.hd3.domain.model.smime.CertificateCRLWrapper;
import com.brivirix.hd3.domain.platform.cypher.file.CRLFile;
import com.brivirix.hd3.domain.repository.CertificateRepository;
import com.brivirix.hd3.domain.repository.LDAPRepository;
import com.brivirix.hd3.engine.smime.verify.network.DownloadLDAP;
import com.brivirix.hd3.engine.smime.verify.network.DownloadWeb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

import org.apache.commons.io.IOUtils;

public class CertificateRepositoryImpl implements CertificateRepository {
    private final static String TAG = "CertificateRepository";
    private final Context context;
    /**
     * Held by both download methods for the whole download-and-save sequence, so these calls run
     * one at a time. Cache reads in getLocalCRL do not take it.
     */
    private final Object lock = new Object();
    private final RendaVanDatabase database;
    private final FileManager fileManager;
    private final LDAPRepository ldapRepository;
    /**
     * Supplies the timestamp written to each saved row and decides whether a cached CRL counts as
     * expired.
     */
    private final CertificateLifeTime lifeTime;
    private final DomainFactory domainFactory;

    public CertificateRepositoryImpl(
            @NonNull DomainFactory domainFactory,
            @NonNull RendaVanDatabase database,
            @NonNull FileManager fileManager,
            @NonNull LDAPRepository ldapRepository,
            @NonNull CertificateLifeTime lifeTime) {
        this.context = domainFactory.getContext();
        this.domainFactory = domainFactory;
        this.database = database;
        this.fileManager = fileManager;
        this.ldapRepository = ldapRepository;
        this.lifeTime = lifeTime;
    }

    /**
     * Returns the cached CRL when one exists and is not expired. Otherwise it downloads, and the
     * result can be null if the download yielded no data.
     */
    @Override
    public X509CRL getCRL(String crlURL) throws CertificateVerificationException, IOException, InvalidUriException {
        final X509CRL localCRL = getLocalCRL(crlURL);
        if (localCRL != null) {
            return localCRL;
        }

        LogTimber.tag(TAG).d("Download CRL : " + crlURL);
        return downloadCRL(crlURL);
    }

    /**
     * Same cache-first lookup, but the download goes to the given LDAP config. A null config ends
     * in InvalidUriException when nothing usable is cached.
     */
    @Override
    public X509CRL getCRL(String crlURL, @Nullable LDAPServerConfigEntity config) throws CertificateVerificationException, IOException, InvalidUriException {
        final X509CRL localCRL = getLocalCRL(crlURL);
        if (localCRL != null) {
            return localCRL;
        }

        LogTimber.tag(TAG).d("Download CRL : " + crlURL + ", config : " + (config != null ? config.getServerId() : ""));
        return downloadCRLOnLDAPConfig(context, crlURL, config);
    }

    /**
     * Download and save a CRL from CRL URL List Distribution Point.
     *
     * @return X509CRL object
     * @throws CertificateVerificationException
     */
    public X509CRL downloadCRLOnLDAPConfig(final Context context, final String crlURL, final LDAPServerConfigEntity config) throws CertificateVerificationException, IOException, InvalidUriException {
        // The cache is not checked again inside the lock, so two callers waiting on the same URL
        // will each download and save in turn.
        synchronized (lock) {
            if (config == null) {
                throw new InvalidUriException("Can not download CRL from: " + crlURL);
            }
            // A null result means nothing was obtained; null is returned and the cache is left
            // untouched.
            final byte[] crlData = new DownloadLDAP(ldapRepository).getEmptyHostCRLByLdapConfigs(context, crlURL, config);

            if (crlData == null) {
                return null;
            }

            return makeCrlFileAndSave(crlURL, crlData);
        }
    }

    /**
     * Download and save a CRL from CRL URL List Distribution Point.
     */
    private X509CRL downloadCRL(final String crlURL) throws CertificateVerificationException, IOException, InvalidUriException {
        synchronized (lock) {
            LogTimber.tag(TAG).d("### network download - CRL : " + crlURL);
            final byte[] crlData = downloadCRLInternal(context, crlURL);
            if (crlData == null) {
                LogTimber.tag(TAG).d("### network download null - CRL : " + crlURL);
                return null;
            }

            return makeCrlFileAndSave(crlURL, crlData);
        }
    }

    /**
     * Parses the bytes and saves them only when parsing succeeds. Thread.interrupted() clears the
     * interrupt flag and turns it into an IOException, which refreshCRL treats as a failure that
     * deletes the cached file. A parse failure becomes CertificateVerificationException and
     * nothing is saved.
     */
    private X509CRL makeCrlFileAndSave(String crlURL, byte[] crlData) throws IOException, CertificateVerificationException {
        X509CRL crlObj;
        try {
            if (Thread.interrupted()) {
                Log.d("CRLDownloader", "###3 Thread.interrupted() - crlURL" + crlURL);
                throw new IOException("3 InterruptedIOException : " + crlURL);
            }

            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            crlObj = (X509CRL) cf.generateCRL(new ByteArrayInputStream(crlData));

            if (crlObj != null && crlData != null) {
                saveCRLToLocal(crlURL, crlData);

            } else {
                LogTimber.tag(TAG).d("### Download CRL (Failed) - empty ");
            }

        } catch (final CertificateException | CRLException e) {
            LogTimber.tag(TAG).d("### Download CRL (Failed): " + e.getMessage());
            throw new CertificateVerificationException("CRL Error ", e);
        }
        return crlObj;
    }

    /**
     * Refresh expired (or, when ignoring the expire date, all) CDP CRLs
     * @param ignoreExpireDate ignore expire date or not.
     * @return Refreshed CRL size, or -1 on error
     */
    public int refreshCRL(boolean ignoreExpireDate) {
        try {
            int count = 0;
            final List<Pair<Long, String>> items = getLocalExpiredUrls(ignoreExpireDate);
            LogTimber.tag(TAG).d("refresh CRL, size: " + items.size() + ", ignoreExpireData : " + ignoreExpireDate);

            final LADPSearch ldapSearch = new LADPSearch(domainFactory);
            // The LDAP server list is read once and reused for every URL without a host.
            final List<LDAPServerConfigEntity> ldapSettings = ldapSearch.getLDAPSettings(context);

            for (final Pair<Long, String> item : items) {
                final String url = item.getSecond();
                if (url == null || TextUtils.isEmpty(url)) {
                    continue;
                }

                try {
                    // For a host-less LDAP path, each configured server is tried in order until
                    // one returns a CRL. An exception from any server ends the search for that
                    // URL, and if no server returns data nothing is stored.
                    if (CRLDownloader.isNoHostLDAPPath(url)) {
                        for (final LDAPServerConfigEntity config : ldapSettings) {
                            X509CRL crl = downloadCRLOnLDAPConfig(context, url, config);

                            if (crl != null) {
                                break;
                            }
                        }

                    } else {
                        downloadCRL(url);
                    }
                } catch (CertificateVerificationException | IOException e) {
                    // Only the file for the old row id is removed; its database row remains.
                    e.printStackTrace();
                    // error 인 경우에만 delete 함.
                    new CRLFile(fileManager, item.getFirst()).delete();

                } catch (InvalidUriException e) {
                    e.printStackTrace();
                }

                count++;
            }
            return count;
        } catch (Throwable e) {
            LogTimber.wtf(e, "error\n");
            return -1;
        }
    }

    public Set<TrustAnchor> getTrustAnchors() {
        throw NPDebug.notImplmented();
    }

    public Set<TrustAnchor> getIntermediateAnchors() {
        throw NPDebug.notImplmented();
    }

    /**
     * Recipients whose CRL check fails are left out of the returned list, and the rest keep their
     * input order. The revoked flag is written to the database before any exception, so with
     * lenientCRLCheck false the flags are already stored when RevokedOrExpiredCertificateException
     * is thrown. Its message lists the revoked addresses, each followed by ", ".
     */
    public List<CertificateCRLWrapper> verifyCRLAndUpdateDB(List<CertificateCRLWrapper> recipientCRLItemList, List<CRLFileWrapper> crlFileList, boolean lenientCRLCheck) throws RevokedOrExpiredCertificateException {
        final List<CertificateCRLWrapper> recipients = Lists.newArrayList();

        final Set<Long> revokedRecipients = Sets.newHashSet();
        final Set<Long> ValidRecipients = Sets.newHashSet();
        StringBuilder sb = new StringBuilder("Revoked list : ");

        for (final CertificateCRLWrapper recipient : recipientCRLItemList) {
            if (recipient.verifyRevoked(crlFileList)) {
                revokedRecipients.add(recipient.recipient.getId());

                sb.append(recipient.recipient.getEmailAddress());
                sb.append(", ");

            } else {
                recipients.add(recipient);
                ValidRecipients.add(recipient.recipient.getId());

            }
        }

        if (ValidRecipients.size() > 0) {
            LogTimber.tag("CRL valid size : ").d(ValidRecipients.toString());
            updateRevoked(ValidRecipients, false);
        }

        if (revokedRecipients.size() > 0) {
            LogTimber.tag("CRL revoked - verify : ").d(sb.toString());
            updateRevoked(revokedRecipients, true);

            if (!lenientCRLCheck) {
                throw new RevokedOrExpiredCertificateException(sb.toString(), true);
            }
        }

        return recipients;
    }

    /**
     * Does nothing for an empty set; true is written as 1 and false as 0 for every id in the set.
     */
    public void updateRevoked(Set<Long> revokedRecipients, boolean value) {
        if (!revokedRecipients.isEmpty()) {
            database.getEasRecipientQueries().updateRevoked(value ? 1L : 0L, revokedRecipients);
        }
    }

    /**
     * Save a CRL
     */
    private void saveCRLToLocal(String url, byte[] bytes) {
        // delete old item
        deleteLocal(url);
        final ContentValues cv = new ContentValues(2);
        // deleteLocal has already removed any earlier row and file for this URL, so this path
        // keeps one row per URL. The new row's update time comes from lifeTime.getNow() and is
        // what the expiry checks later read.
        final Crl crl = new Crl(-1L, url, lifeTime.getNow());
        final Long[] value = new Long[1];
        final CRLQueries queries = database.getCRLQueries();
        // The insert and the read of the last inserted row id run in one transaction, so the id
        // read back belongs to this insert.
        queries.transaction(false, tx -> {
            queries.insert(crl);
            value[0] = queries.selectLastInsertedRowId().executeAsOne();
            return Unit.INSTANCE;
        });

        if (value[0] != null) {
            long crlId = value[0];
            final CRLFile crlFile = new CRLFile(fileManager, crlId);
            // Clears any stale file already stored under the new id before writing.
            crlFile.delete();

            try {
                saveCRLFile(crlFile, bytes);

            } catch (IOException e) {
                e.printStackTrace();
                // If writing fails, the new row is removed so no row points at a missing file. The
                // "Saved" log line below is still printed.
                queries.deleteById(crlId);
            }

            LogTimber.tag(TAG).d("Download CRL (Saved) : " + url);
        }
    }

    /**
     * Does nothing for an empty URL or an unknown one; otherwise it deletes the file first and
     * then the row.
     */
    private void deleteLocal(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final CRLQueries queries = database.getCRLQueries();
        final Crl crl = queries.getCrlByUrl(url).executeAsOneOrNull();
        if (crl == null) {
            return;
        }

        final CRLFile crlFile = new CRLFile(fileManager, crl.get_id());
        crlFile.delete();
        queries.deleteById(crl.get_id());
    }

    /**
     * Errors from opening or copying propagate as IOException, and both streams are closed quietly
     * either way.
     */
    private void saveCRLFile(final CRLFile crlFile, byte[] crlData) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream input = null;

        try {
            out = crlFile.newBufferedOutputStream();
            input = new BufferedInputStream(new ByteArrayInputStream(crlData));
            IOUtils.copy(input, out);
            out.flush();

        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Collects the (id, url) pairs that refreshCRL should download again. A missing file or a
     * parse error leaves crlObj null, and a missing update time is treated as 0, before lifeTime
     * decides expiry. With ignoreExpireDate set, every row is listed.
     */
    private List<Pair<Long, String>> getLocalExpiredUrls(boolean ignoreExpireDate) {
        final CRLQueries queries = this.database.getCRLQueries();
        final List<Crl> crlList = queries.selectAll().executeAsList();

        final List<Pair<Long, String>> items = Lists.newArrayList();

        if (!crlList.isEmpty()) {
            for (final Crl crl : crlList) {
                long id = crl.get_id();
                String url = crl.getUrl();
                Long updated = crl.getUpdateTime();
                if (updated == null) {
                    updated = 0L;
                }

                final CRLFile file = new CRLFile(fileManager, id);
                X509CRL crlObj = null;

                if (file.exists()) {
                    BufferedInputStream bisCert = null;

                    try {
                        bisCert = file.newBufferedInputStream();
                        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        crlObj = (X509CRL) cf.generateCRL(bisCert);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOUtils.closeQuietly(bisCert);
                    }
                }

                if (ignoreExpireDate || lifeTime.isCRLExpired(crlObj, updated)) {
                    items.add(new Pair<>(id, url));
                }
            }
        }

        return items;
    }

    /**
     * Returns null when there is no row for the URL or when lifeTime judges the entry expired. A
     * missing or unreadable file reaches the expiry check as a null CRL, and the result is null
     * either way.
     */
    private X509CRL getLocalCRL(String crlURL) {
        final CRLQueries queries = this.database.getCRLQueries();
        final Crl crl = queries.getCrlByUrl(crlURL).executeAsOneOrNull();
        if (crl == null) {
            return null;
        }

        long id = crl.get_id();
        Long updated = crl.getUpdateTime();

        if (updated == null) {
            updated = 0L;
        }

        final CRLFile file = new CRLFile(fileManager, id);
        X509CRL crlObj = null;

        if (file.exists()) {
            BufferedInputStream bisCert = null;

            try {
                bisCert = file.newBufferedInputStream();
                final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                crlObj = (X509CRL) cf.generateCRL(bisCert);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(bisCert);
            }
        }

        final boolean expired = lifeTime.isCRLExpired(crlObj, updated);
        if (expired) {
            LogTimber.tag(TAG).w("CRL Expired : " + crlURL);
            crlObj = null;
        }

        return crlObj;
    }

    /**
     * Download a CRL from CRL Distribution Point
     */
    @VisibleForTesting
    public byte[] downloadCRLInternal(final Context context, String crlURL) throws IOException, InvalidUriException, CertificateVerificationException {

        if (crlURL.startsWith("http://") || crlURL.startsWith("https://") || crlURL.startsWith("ftp://")) {
            return new DownloadWeb().getCRL(crlURL);

        } else if (crlURL.startsWith("ldap://")) {
            return new DownloadLDAP(ldapRepository).getCRL(crlURL);
        }
        throw new CertificateVerificationException("Can not download CRL from certificate distribution point: " + crlURL);
    }
}
