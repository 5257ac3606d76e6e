/*
 * Saves an existing draft message in encrypted form using a public X.509 certificate from a
 * DraftPublicCertRepository. canSave only reports whether that certificate is present; draftSave
 * resolves the message from the draft URI, checks the certificate again and hands both to
 * EncryptedDraftSaveInteractor, so it does not depend on canSave being called first.
 */
package com.brivirix.hd3.data.message;

import android.net.Uri;

import com.brivirix.hd3.data.interactor.message.EncryptedDraftSaveInteractor;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.composer.SMIMEDraftSaver;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.repository.DraftPublicCertRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.Nullable;

public class EncryptedSMIMEDraftSaver implements SMIMEDraftSaver {
    private final DomainFactory domainFactory;
    private final DraftPublicCertRepository repository;
    private final MessageRepository messageRepository;

    public EncryptedSMIMEDraftSaver(DomainFactory domainFactory, DraftPublicCertRepository repository) {
        this.domainFactory = domainFactory;
        this.repository = repository;
        this.messageRepository = domainFactory.getMessageRepository();
    }

    @Override
    public boolean canSave() {
        X509Certificate certificate = this.repository.getPublicCertificate();
        if (certificate == null) {
            return false;
        }

        return true;
    }

    @Override
    public void draftSave(Uri netDraftUri) throws MessagingException {
        // The URI's last path segment must be a numeric message id, e.g. a URI ending in /42 loads
        // message 42; a non-numeric or missing segment throws NumberFormatException before any
        // lookup.
        long messageId = Long.valueOf(netDraftUri.getLastPathSegment());
        @Nullable MessageEntity message = this.messageRepository.getMessage(messageId);
        if (message == null) {
            throw new MessagingException("Message should not be null.");
        }

        X509Certificate certificate = this.repository.getPublicCertificate();

        if (certificate == null) {
            throw new MessagingException("Certificate should not be null.");
        }

        EncryptedDraftSaveInteractor interactor = new EncryptedDraftSaveInteractor(domainFactory, message);
        try {
            interactor.execute(certificate);
        } catch (MessagingException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
