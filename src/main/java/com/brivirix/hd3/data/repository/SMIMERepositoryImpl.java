/*
 * Keeps encrypted MIME copies of messages, restores them into S/MIME working files, and gathers
 * recipient public certificates for S/MIME sending over Exchange ActiveSync. MIME data is written
 * to secure_<messageId>.enc in the account's attachment directory through MasterSecureFile with
 * the factory cypher. restoreMIMEData copies that file into an SMIMEFile, and clearMIMEData and
 * clearFiles delete the separate pieces. getEasRecipients resolves the addresses through
 * EasResolveRecipient, needs a match for each non-empty address, then adds the account's own
 * encryption certificate. Only the context and domain factory are held.
 */
package com.brivirix.hd3.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.activesync.ops.EasResolveRecipient;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.EasRecipientEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.CRLNotFoundException;
import com.brivirix.hd3.domain.exception.CertificateVerificationException;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.exception.RevokedOrExpiredCertificateException;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.model.smime.KeyPairAlias;
import com.brivirix.hd3.domain.model.smime.NxCertificate;
import com.brivirix.hd3.domain.model.smime.PublicCertificate;
import com.brivirix.hd3.domain.model.smime.SMIMERfc822File;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.platform.cypher.file.MasterSecureFile;
import com.brivirix.hd3.domain.platform.cypher.file.SMIMEFile;
import com.brivirix.hd3.domain.repository.SMIMERepository;
import com.brivirix.hd3.domain.smime.SMIMECertificateVerifier;
import com.brivirix.hd3.domain.smime.SMIMEKeyStoreRepository;
import com.brivirix.hd3.engine.smime.SMIMEManager;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class SMIMERepositoryImpl implements SMIMERepository {
    private final Context context;
    private final DomainFactory domainFactory;

    public SMIMERepositoryImpl(final Context context, DomainFactory domainFactory) {
        this.context = context;
        this.domainFactory = domainFactory;
    }

    @Override
    public void storeMIMEData(final long accountId, final long messageId, final String mimeData) {
        final File file = mimeDataFile(accountId, messageId);
        final MasterSecureFile masterFile = new MasterSecureFile(file, domainFactory.getNFMCypher());

        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(mimeData.getBytes()));
        BufferedOutputStream out = null;
        try {
            out = masterFile.newBufferedOutputStream();
            IOUtils.copy(in, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Allowed only for server types where isServerTypeFetchNotSupport is true; any other type
     * throws IllegalStateException. It also throws when the encrypted copy is missing or the copy
     * fails, wrapping the cause. The message's account key and id must match the ids given to
     * storeMIMEData, or the file is not found.
     */
    public SMIMEFile restoreMIMEData(final AccountEntity accountEntity, final MessageEntity messageEntity) {
        if (!ServerType.isServerTypeFetchNotSupport(accountEntity.getServerType())) {
            throw new IllegalStateException();
        }

        final IFile file = new MasterSecureFile(mimeDataFile(messageEntity.getAccountKey(), messageEntity.getId()), domainFactory.getNFMCypher());
        if (!file.exists()) {
            throw new IllegalStateException();
        }

        final SMIMEFile smimeFile = new SMIMEFile(domainFactory.getFileManager(), messageEntity.getId());
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = file.newBufferedInputStream();
            out = smimeFile.newBufferedOutputStream();
            IOUtils.copy(in, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }

        // Returned only after the copy has completed.
        return smimeFile;
    }

    @Override
    public void clearMIMEData(final long accountId, final long messageId) {
        // mimeDataFile creates the attachment directory if missing, even here. A file that is
        // already absent is ignored, because File.delete just returns false.
        mimeDataFile(accountId, messageId).delete();
    }

    /**
     * On an IOException the source file, not the output, is deleted before MessagingException code
     * 1 is thrown.
     */
    public void fileToRfc822Output(final IFile result, final IFile output) throws MessagingException {
        try {
            IFile.copyTo(result, output);
        } catch (IOException e) {
            result.delete();
            throw new MessagingException(1, "SMIME", e);
        }
    }

    /**
     * Removes both working files for the message. The encrypted MIME copy is separate and is
     * removed only by clearMIMEData.
     */
    @Override
    public void clearFiles(long accountId, long messageId) {
        IFile file = new SMIMEFile(domainFactory.getFileManager(), messageId);
        file.delete();

        file = new SMIMERfc822File(domainFactory.getFileManager(), accountId, messageId);
        file.delete();
    }

    /**
     * mkdir creates only the last directory level, so the parent must already exist. Message id 42
     * maps to secure_42.enc.
     */
    private File mimeDataFile(final long accountId, final long messageId) {
        File dir = domainFactory.getFileManager().getAttachmentDirectory(accountId);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return new File(dir, "secure_" + messageId + ".enc");
    }

    /**
     * Only MessagingException 105 (no encryption alias) or 100 (any other failure) reaches the
     * caller. Certificate and other exceptions are turned into result 4 and then code 100. An
     * empty address set skips resolution, so the list holds only the account's certificate.
     */
    @Override
    public ArrayList<PublicCertificate> getEasRecipients(final AccountEntity account, final Set<String> mailAddresses, final KeyPairAlias keys, final boolean lenientCRLCheck) throws MessagingException {
        // 1: recipients found, 4: recipients failed
        int result = 1;

        ArrayList<PublicCertificate> certificates = Lists.newArrayList();

        // 암호화 용도의 certificate를 select 해야함
        if (keys.getEncryptAlias() == null) {
            // Thrown before the try, so the caller receives error 105.
            throw new MessagingException(105);
        }

        try {
            PublicCertificate recipient;

            // Retrieve the recipient's certificates
            if (!mailAddresses.isEmpty()) {
                SMIMECertificateVerifier certVerifier = SMIMEManagerFactory.newCertVerifier();

                EasResolveRecipient easResolveRecipient = new EasResolveRecipient(context, account, certVerifier,
                        true, lenientCRLCheck, SMIMEManagerFactory.getOrCreateManager().isSupportEASResolveRecipient(),
                        SMIMEManagerFactory.newCertRetryPolicy(), new CommandAlarm.NoAlarm(), domainFactory);

                List<EasRecipientEntity> easRecipients = easResolveRecipient.runSync(mailAddresses.toArray(new String[]{}), true);
                // Null entries are skipped; every other entry adds a certificate, including
                // entries resolved for distribution lists.
                for (EasRecipientEntity easRecipient : easRecipients) {
                    if (easRecipient == null) {
                        continue;
                    }

                    recipient = new PublicCertificate(easRecipient.getEmailAddress(), easRecipient.getCertificate());
                    certificates.add(recipient);
                }

                // Each non-empty address must match, ignoring case, either a distribution list
                // name or a resolved email address. The first miss sets 4 and stops the check. For
                // example, with addresses a and b and only a resolved, b fails and the call throws
                // code 100.
                for (String address : mailAddresses) {
                    boolean find = false;
                    if (TextUtils.isEmpty(address)) {
                        continue;
                    }

                    for (EasRecipientEntity easRecipient : easRecipients) {
                        if (easRecipient == null) {
                            continue;
                        }
                        if (easRecipient.isDistributionList()
                                && address.equalsIgnoreCase(easRecipient.getDistributionList())) {
                            find = true;
                            break;
                        }
                        if (address.equalsIgnoreCase(easRecipient.getEmailAddress())) {
                            find = true;
                            break;
                        }
                    }

                    if (!find) {
                        result = 4;
                        break;
                    }
                }
            }

            // The account certificate goes last. Resolved certificates with the same email,
            // ignoring case, are removed first, so that address appears only once.
            if (result != 4) {
                recipient = createAccountRecipient(account, keys);
                if (recipient == null || TextUtils.isEmpty(recipient.getEmail())) {
                    LogTimber.tag("SMIME").i("account recipient failed");
                    result = 4;
                } else {

                    String email = recipient.getEmail();
                    List<PublicCertificate> removeItems = Lists.newArrayList();
                    for (PublicCertificate i : certificates) {
                        if (email.equalsIgnoreCase(i.getEmail())) {
                            removeItems.add(i);
                        }
                    }

                    certificates.removeAll(removeItems);
                    certificates.add(recipient);
                }
            }
        } catch (RevokedOrExpiredCertificateException
                | CRLNotFoundException
                | CertificateVerificationException e) {
            e.printStackTrace();
            result = 4;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = 4;
        }

        if (result != 1) {
            LogTimber.tag("SMIME").i("send mail - SMIME_RECIPIENTS_CERTIFICATE_ERROR");
            throw new MessagingException(100);
        }

        return certificates;
    }

    // 특정 account 전용 certificate를 발굴해서 동봉한다.
    private PublicCertificate createAccountRecipient(final AccountEntity account, final KeyPairAlias keys) {
        // Returns null when there is no encryption alias, when the alias id has no certificates,
        // or when the key store has no public certificate for the alias. With an alias id, the
        // first certificate in its list is used; without one, the certificate comes from the SMIME
        // manager's key store. Either way it is paired with the account's email address.
        if (keys.getEncryptAlias() == null) {
            return null;
        }

        PublicCertificate recipient;

        if (keys.getEncryptAlias().getId() != null) {
            List<X509Certificate> certificates = keys.getEncryptAlias().getId().getCertificates();
            if (certificates == null || certificates.isEmpty()) {
                return null;
            }

            recipient = new PublicCertificate(account.getEmailAddress(), certificates.get(0));
        } else {
            SMIMEManager manager = SMIMEManagerFactory.getOrCreateManager();
            SMIMEKeyStoreRepository keyStore = manager.getRepo();

            NxCertificate cert = keyStore.getPublicCertificate(keys.getEncryptAlias());
            if (cert == null) {
                return null;
            }

            recipient = new PublicCertificate(account.getEmailAddress(), cert);
        }

        return recipient;
    }
}
