/*
 * Lists the account's send-as addresses from Gmail settings and stores each non-empty signature as
 * a local signature. Each stored signature's server id is built from the account address and the
 * send-as address, and refreshSignature goes back from such an id to its address.
 */
package com.brivirix.hd3.api.gsuite.legacy

import android.content.Context
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.data.model.SignatureProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.signature.SignatureServerId
import kotlinx.coroutines.runBlocking
import com.google.api.services.gmail.model.SendAs

/** Brings the signatures of a Gmail account's send-as addresses into the local signatures. */
class GmailSendAsWorker(context: Context, account: AccountEntity, domainFactory: DomainFactory) :
    GoogleOperation(context, account, null, domainFactory) {

    private val signatures get() = domainFactory.signatureRepository

    /**
     * This is one call, without paging; a null list is read as empty.
     */
    private fun sendAsList(): List<SendAs> = gmail().users().settings().sendAs().list(ME).execute().sendAs.orEmpty()

    /** Replaces the account's Gmail signatures with those the server holds now. */
    fun refreshAllSignature() {
        // The list is fetched before the delete, so a failed listing throws before the stored
        // signatures are removed.
        val list = sendAsList()
        signatures.deleteGmailSignature(account.emailAddress)
        list.forEach { store(it) }
    }

    /** Fetches the one send-as address the signature's uid names and stores its signature again. */
    fun refreshSignature(uid: String?): Boolean {
        uid ?: return false
        val login = SignatureProxy.getGmailByUid(uid) ?: return false
        val sendAs = runCatching { sendAsList() }.getOrNull()?.firstOrNull { it.sendAsEmail == login } ?: return false
        return store(sendAs)
    }

    private fun store(sendAs: SendAs): Boolean {
        val body = sendAs.signature.orEmpty()
        if (body.isEmpty()) return false
        val email = sendAs.sendAsEmail
        val serverId = SignatureServerId(SignatureProxy.createGmailUid(account.emailAddress, email))
        // runBlocking holds the calling thread until the suspending create returns.
        runBlocking { signatures.createSignature(email, body, serverId, emptyList(), 0) }
        return true
    }
}
