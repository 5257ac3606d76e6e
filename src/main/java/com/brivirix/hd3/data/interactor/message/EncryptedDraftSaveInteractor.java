/*
 * Saves a draft as an S/MIME-encrypted RFC 822 file, using one X.509 certificate that the caller
 * supplies. It then removes the plain body and attachments from the message store. The message and
 * its repositories are fixed at construction, and each execute call encrypts with the certificate
 * it is given. During the write, the certificate sits in the shared S/MIME manager's runtime key
 * store under a fixed alias, and a finally block removes it again. A missing account, a missing
 * runtime repository or a non-success write status each raise MessagingException.
 */
package com.brivirix.hd3.data.interactor.message;

import android.content.Context;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.interactor.AbstractInteractor;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.smime.KeyAlias;
import com.brivirix.hd3.domain.model.smime.KeyPairAlias;
import com.brivirix.hd3.domain.model.smime.PublicCertificate;
import com.brivirix.hd3.domain.model.smime.SMIMERfc822File;
import com.brivirix.hd3.domain.model.smime.SMIMEStatus;
import com.brivirix.hd3.domain.platform.IRfc822Output;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.smime.SMIMERuntimeKeyStoreRepository;
import com.brivirix.hd3.engine.smime.Rfc822SMIMEOutput;
import com.brivirix.hd3.engine.smime.SMIMEManager;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;
import com.brivirix.hd3.engine.smime.impl.repo.PublicCertStore;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class EncryptedDraftSaveInteractor extends AbstractInteractor<X509Certificate> {

    public static final String TAG = "EncryptedDraftSave";
    private final MessageRepository messageRepository;
    private final DomainFactory domainFactory;
    private final FileManager fileManager;
    /**
     * The draft to save; its account key and id choose the account, the output file and the rows
     * cleared after a successful write.
     */
    private final MessageEntity message;
    private final AccountRepository accountRepository;

    public EncryptedDraftSaveInteractor(
            final DomainFactory domainFactory,
            final MessageEntity messageEntity) {

        this.message = messageEntity;
        this.domainFactory = domainFactory;
        this.messageRepository = domainFactory.getMessageRepository();
        this.accountRepository = domainFactory.getAccountRepository();
        this.fileManager = domainFactory.getFileManager();
    }

    @Override
    public void execute(final X509Certificate certificate) throws MessagingException {
        final SMIMEManager manager = SMIMEManagerFactory.getOrCreateManager();
        final AccountEntity accountEntity = accountRepository.getAccount(message.getAccountKey());
        if (accountEntity == null) {
            throw new MessagingException("Account not ready");
        }
        // The same fixed alias fills both halves of the key pair alias, so both point at the
        // single public-certificate key store registered below.
        final KeyAlias keyAlias = new KeyAlias("__PublicKey__");
        final KeyPairAlias keyPairAlias = new KeyPairAlias(keyAlias, keyAlias);
        final SMIMERuntimeKeyStoreRepository runtimeRepository = manager.getRuntimeRepo();

        if (runtimeRepository == null) {
            throw new MessagingException("RuntimeKeyStore not supported");
        }

        // The key store is added just before the try, so the finally block always has something to
        // remove; an exception thrown earlier leaves nothing registered.
        final PublicCertStore keyStore = new PublicCertStore(certificate, keyAlias);
        runtimeRepository.addKeyStore(keyStore);

        // The supplied certificate is listed as the recipient certificate for the account's own
        // address, so the draft is encrypted to that certificate alone.
        final ArrayList<PublicCertificate> certificates = Lists.newArrayList(new PublicCertificate(accountEntity.getEmailAddress(), certificate));
        final String protocolVersion = accountEntity.getProtocolVersion();

        try {
            final SMIMERfc822File saveRfc822out = new SMIMERfc822File(fileManager, message.getAccountKey(), message.getId());
            final Context context = domainFactory.getContext();
            // A null protocol version makes Double.valueOf throw NullPointerException, and a
            // non-numeric one throws NumberFormatException; neither is an IOException, so both
            // leave execute after the finally block runs.
            final IRfc822Output rfc822Output = domainFactory.createRfc822Output(false, Double.valueOf(protocolVersion), null, true);
            final Rfc822SMIMEOutput out = new Rfc822SMIMEOutput(manager, fileManager, rfc822Output);
            // The status is compared only with SUCCESS; any other value is logged and turned into
            // MessagingException(109).
            final SMIMEStatus result = out.intWriteTo(context, accountEntity, keyPairAlias, message.getId(), saveRfc822out, false, true, true, false, true, certificates);
            if (result != SMIMEStatus.SUCCESS) {
                LogTimber.tag(TAG).i("Failed save draft : " + result);
                throw new MessagingException(109);
            } else {
                // Body and attachments are removed only after the encrypted file was written
                // successfully, so a failed write keeps the stored draft content.
                messageRepository.removeBody(message.getId());
                messageRepository.removeAttachments(message.getId());
            }
        } catch (IOException e) {
            // An IOException is only printed, so execute returns normally and the body and
            // attachments stay in place.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the MessagingException(109) path, so the temporary key
            // store never outlasts this call.
            runtimeRepository.removeKeyStore(keyStore);
        }
    }
}
