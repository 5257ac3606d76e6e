/*
 * Sends an outgoing message as S/MIME, signed, encrypted or both, with keys held on a smart card.
 * executeInternal requires a smart card id and reads the sign and encrypt bits from the message
 * flags. It registers a SmartCardKeyStore with the shared runtime key store repository and has
 * SMIMESender write the RFC 822 output file. On success the message moves to the account's mailbox
 * of type 4; on any exception it moves to type 3 and the exception is rethrown. SMIMESender
 * collects recipient certificates when encrypting, writes through Rfc822SMIMEOutput and clears the
 * stored body and attachments after a successful write.
 */
package com.brivirix.hd3.data.interactor.message;

import android.content.Context;
import android.text.TextUtils;

import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.exception.SMIMECryptoException;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.model.smime.KeyAlias;
import com.brivirix.hd3.domain.model.smime.KeyPairAlias;
import com.brivirix.hd3.domain.model.smime.PublicCertificate;
import com.brivirix.hd3.domain.model.smime.SMIMERfc822File;
import com.brivirix.hd3.domain.model.smime.SMIMEStatus;
import com.brivirix.hd3.domain.model.smime.SmartCardId;
import com.brivirix.hd3.domain.platform.IRfc822Output;
import com.brivirix.hd3.domain.platform.NxMIMEBuilder;
import com.brivirix.hd3.domain.platform.cypher.file.IFile;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.repository.SMIMERepository;
import com.brivirix.hd3.domain.smime.SMIMERuntimeKeyStoreRepository;
import com.brivirix.hd3.engine.smime.Rfc822SMIMEOutput;
import com.brivirix.hd3.engine.smime.SMIMEManager;
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory;
import com.brivirix.hd3.engine.smime.impl.repo.SmartCardKeyStore;

import java.io.IOException;
import java.util.ArrayList;

class OutgoingSMIMECACInteractor extends OutgoingInteractor {
    private static final String TAG = "SMIMECACOutgoingInteractor";
    private final Context context;
    private final MessageRepository messageRepository;

    private final MailboxRepository mailboxRepository;
    private final DomainFactory domainFactory;
    private final FileManager fileManager;
    /**
     * Passed through SMIMESender to the recipient certificate lookup.
     */
    private final boolean lenientCRLCheck;

    OutgoingSMIMECACInteractor(
            Context context,
            AccountEntity account,
            MessageEntity message,
            String mailFrom,
            boolean lenientCRLCheck,
            DomainFactory domainFactory) {

        super(context, account, message, mailFrom, domainFactory);
        this.context = context;
        this.domainFactory = domainFactory;
        this.lenientCRLCheck = lenientCRLCheck;
        this.messageRepository = domainFactory.getMessageRepository();
        this.fileManager = domainFactory.getFileManager();
        this.mailboxRepository = domainFactory.getMailboxRepository();
    }

    @Override
    protected void executeInternal(AccountEntity account, MessageEntity message, SmartCardId smartCardId) throws MessagingException {
        try {
            // This throw is inside the outer try, so a missing smart card also moves the message
            // to the type-3 mailbox.
            if (smartCardId == null) {
                throw new MessagingException(118, "SmartCardRequired", message);
            }

            // S/MIME encrypt and sign flags
            final int flag = message.getFlags();
            // Example: flags 0x600000 sets both bits, so the message is signed and encrypted; a
            // value with neither bit still goes through the sender with both false.
            final boolean isEncrypt = (flag & 0x400000) != 0;
            final boolean isSign = (flag & 0x200000) != 0;

            if (account == null) {
                throw new IllegalStateException();
            }
            // Unlike SMIMESender, this parse has no 2.5 fallback, so an empty or non-numeric
            // protocol version throws here and ends in the type-3 move.
            final NxMIMEBuilder mimeBuilder = new NxMIMEBuilder(domainFactory,
                    Double.parseDouble(account.getProtocolVersion()),
                    context.getCacheDir());

            final SMIMEManager manager = SMIMEManagerFactory.getOrCreateManager();
            final SMIMERuntimeKeyStoreRepository runtimeRepository = manager.getRuntimeRepo();

            if (runtimeRepository == null) {
                throw new MessagingException("RuntimeKeyStore not supported");
            }

            // Registered before the inner try, so the finally there removes it on success and on
            // every failure.
            final SmartCardKeyStore keyStore = new SmartCardKeyStore(smartCardId);
            runtimeRepository.addKeyStore(keyStore);

            final KeyAlias keyAlias = new KeyAlias(smartCardId);
            final KeyPairAlias keyPairAlias = new KeyPairAlias(keyAlias, keyAlias);
            try {
                mimeBuilder.prepare();

                final SMIMERfc822File saveRfc822out = new SMIMERfc822File(fileManager, message.getAccountKey(), message.getId());

                // Any output file left by an earlier attempt is deleted, so the write starts
                // without an existing file.
                if (saveRfc822out.exists()) {
                    saveRfc822out.delete();
                }
                // The true fills SMIMESender's sendBcc field, which is forwarded unchanged to
                // intWriteTo.
                SMIMESender smimeSender = new SMIMESender(
                        context, domainFactory, messageRepository, account, keyPairAlias,
                        message, true, lenientCRLCheck, domainFactory.getSMIMERepository());
                final SMIMEStatus smimeResult = smimeSender.prepare(saveRfc822out, isSign, isEncrypt);
                if (smimeResult != SMIMEStatus.SUCCESS) {
                    throw new MessagingException(109, "SMIME Error " + smimeResult, smimeResult);
                }

                // Only a SUCCESS status from prepare reaches this move to the mailbox of type 4.
                moveToFolder(message, 4);
            } catch (MessagingException e) {
                throw e;
            } catch (SMIMECryptoException e) {
                // A crypto exception that carries a status becomes the same code 109 as a failed
                // prepare; without a status it is wrapped together with its cause.
                SMIMEStatus status = e.getStatus();

                if (status != null) {
                    throw new MessagingException(109, "SMIME Error " + status, status);
                }
                throw new MessagingException("SMIMECACOutgoingInteractor", e);
            } catch (Exception e) {
                throw new MessagingException("SMIMECACOutgoingInteractor", e);
            } finally {
                // Runs before the outer catch, so the builder and key store are cleaned up before
                // the message is moved to type 3.
                mimeBuilder.onCleared();
                runtimeRepository.removeKeyStore(keyStore);
            }
        } catch (Exception e) {
            moveToFolder(message, 3);
            throw e;
        }
    }

    /**
     * Looks up the account's mailbox of the given type and moves the message into it, updating
     * both the entity and the repository. It does nothing when no such mailbox exists or when the
     * message's mailbox key already equals the found id.
     */
    private void moveToFolder(MessageEntity messageEntity, int folderType) {
        MailboxEntity mailboxEntity = this.mailboxRepository.getMailboxByAccountIdAndType(messageEntity.getAccountKey(), folderType);
        if (mailboxEntity == null) {
            return;
        }
        if (mailboxEntity.getId() == messageEntity.getMailboxKey()) {
            return;
        }
        messageEntity.setMailboxKey(mailboxEntity.getId());
        this.messageRepository.updateMailboxKey(messageEntity, mailboxEntity.getId());
    }


    /**
     * Writes one message to an S/MIME output file; each instance is bound to a single account, key
     * pair alias and message.
     */
    static class SMIMESender {
        private final KeyPairAlias mKeyPairAlias;
        private final AccountEntity mAccount;

        private final MessageRepository mRepo;

        private final Context mContext;
        private final DomainFactory mDomainFactory;
        private final MessageEntity mMessage;
        private final boolean mSendBcc;
        private final SMIMEManager mSMIMEManager;
        private final SMIMERepository mSmimeRepository;

        private boolean mLenientCRLCheck;

        public SMIMESender(Context context, DomainFactory domainFactory, MessageRepository repository,
                           AccountEntity account, KeyPairAlias keyPairAlias, MessageEntity message,
                           boolean sendBcc, boolean lenientCRLCheck, SMIMERepository smimeRepository) {
            this.mSMIMEManager = SMIMEManagerFactory.getOrCreateManager();
            this.mSmimeRepository = smimeRepository;
            this.mDomainFactory = domainFactory;
            this.mRepo = repository;
            this.mContext = context;
            this.mAccount = account;
            this.mKeyPairAlias = keyPairAlias;
            this.mMessage = message;
            this.mLenientCRLCheck = lenientCRLCheck;
            this.mSendBcc = sendBcc;
        }

        /**
         * Returns a status instead of throwing for most failures. Certificate lookup errors map to
         * specific statuses, and an IOException maps to SMIME_UNSPECIFIED_FAILED. A non-success
         * write status is logged and returned as it is.
         */
        public SMIMEStatus prepare(IFile outputFile, final boolean sign,
                                   final boolean encrypt) throws MessagingException {

            // Stays null when not encrypting, and also when the lookup throws a MessagingException
            // of a type other than 100 or 105.
            ArrayList<PublicCertificate> certificates = null;
            if (encrypt) {
                try {
                    certificates = mSmimeRepository.getEasRecipients(mAccount, mMessage.getAllAddresses(), mKeyPairAlias, mLenientCRLCheck);
                } catch (MessagingException e) {
                    // Other error types continue without recipient certificates
                    if (e.getExceptionType() == 100) {
                        // Type 100 gives a recipient certificate error and type 105 gives personal
                        // certificate not found.
                        return SMIMEStatus.SMIME_RECIPIENTS_CERTIFICATE_ERROR;
                    } else if (e.getExceptionType() == 105) {
                        return SMIMEStatus.SMIME_PERSONAL_CERTIFICATE_NOT_FOUND;
                    }
                } catch (Exception e) {
                    // Any other exception from the lookup is treated as a recipient certificate
                    // error.
                    e.printStackTrace();
                    return SMIMEStatus.SMIME_RECIPIENTS_CERTIFICATE_ERROR;
                }
            }

            try {
                // Example: a null or empty protocol version keeps 2.5, and "14.1" parses to 14.1;
                // a non-numeric string throws NumberFormatException, which the IOException clause
                // does not catch.
                double protocolVersion = 2.5;
                if (!TextUtils.isEmpty(mAccount.getProtocolVersion())) {
                    protocolVersion = Double.parseDouble(mAccount.getProtocolVersion());
                }

                final IRfc822Output rfc822Output = mDomainFactory.createRfc822Output(false, protocolVersion, null, false);
                final Rfc822SMIMEOutput out = new Rfc822SMIMEOutput(mSMIMEManager, mDomainFactory.getFileManager(), rfc822Output);
                final SMIMEStatus result = out.intWriteTo(mContext, mAccount, mKeyPairAlias, mMessage.getId(), outputFile,
                        false, mSendBcc, true, sign, encrypt, certificates);
                if (result != SMIMEStatus.SUCCESS) {
                    LogTimber.tag("SMIME").i("send mail - " + result);
                } else {
                    // Body and attachments are dropped only after a successful write; after a
                    // failed one they stay stored.
                    mRepo.removeBody(mMessage.getId());
                    mRepo.removeAttachments(mMessage.getId());
                }
                return result;
            } catch (IOException e) {
                LogTimber.tag("SMIME").e("send mail - " + e.getMessage());
                e.printStackTrace();
            }
            // Reached only after an IOException has been logged.
            return SMIMEStatus.SMIME_UNSPECIFIED_FAILED;
        }
    }
}
