/*
 * Implements the domain S/MIME interface purely by delegation. Preparing an outgoing message or
 * draft builds a new SMIMESender for each call. Every other operation goes to the manager returned
 * by SMIMEManagerFactory.getOrCreateManager(), which is fetched again on each call. Apart from the
 * context and domain factory, which are handed to each sender, this class holds no state.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.SMIMEManager
import com.brivirix.hd3.domain.model.smime.KeyAlias
import com.brivirix.hd3.domain.model.smime.ResultVerifyOrDecrypt
import com.brivirix.hd3.domain.model.smime.SMIMEStatus
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory
import com.brivirix.hd3.engine.smime.SMIMESender
import java.security.PublicKey

class SMIMEManagerImpl(val context: Context, val domainFactory: DomainFactory) : SMIMEManager {

    override val isSmartCard: Boolean
        get() {
            // This is read on every access rather than cached, so it reflects whatever manager the
            // factory returns at that moment.
            return SMIMEManagerFactory.getOrCreateManager().isSmartCard
        }

    override fun makeRfc822Output(accountEntity: AccountEntity, messageEntity: MessageEntity,
                                  displayName: String?, sendBcc: Boolean, mimeFile: IFile,
                                  smimeSigned: Boolean, smimeSecured: Boolean, draft: Boolean): SMIMEStatus {
        // The sender is bound to this account, this message and the sendBcc choice, and is
        // discarded after the call.
        val smimeSender = SMIMESender(context, domainFactory, accountEntity, messageEntity, null, sendBcc)
        // Drafts go through prepareDraft and all other messages through prepare. Both receive the
        // same file and sign/encrypt flags, and the sender's status is returned unchanged.
        return if (draft) {
            smimeSender.prepareDraft(mimeFile, smimeSigned, smimeSecured)
        } else {
            smimeSender.prepare(mimeFile, smimeSigned, smimeSecured)
        }
    }

    override fun decryptOrVerify(account: AccountEntity, message: MessageEntity, alias: KeyAlias?): ResultVerifyOrDecrypt {
        // alias may be null and is passed through as it is.
        return SMIMEManagerFactory.getOrCreateManager().decryptOrVerify(account, message, alias)
    }

    override fun oaepEncrypt(publicKey: String, jsonData: ByteArray): ByteArray {
        return SMIMEManagerFactory.getOrCreateManager().oaepEncrypt(publicKey, jsonData)
    }

    override fun pemToPublicKey(toByteArray: ByteArray): PublicKey {
        return SMIMEManagerFactory.getOrCreateManager().pemToPublicKey(toByteArray)
    }

    override fun hasCertificates(useVerify: Boolean): Boolean {
        return SMIMEManagerFactory.getOrCreateManager().hasCertificates(useVerify)
    }
}
