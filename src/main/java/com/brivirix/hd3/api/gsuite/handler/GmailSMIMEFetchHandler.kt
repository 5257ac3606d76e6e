/*
 * Makes sure the message's MIME source is on disk, downloading it only if its S/MIME file is
 * missing, and then hands the message to the shared S/MIME manager to decrypt or verify.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.MessageFetchSMIMEOperation
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.smime.SMIMEUiStatus
import com.brivirix.hd3.domain.platform.cypher.file.SMIMEFile
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory

/**
 * Downloads a signed or encrypted Gmail message's MIME source into its S/MIME file, then decrypts or
 * verifies it; 0 when that succeeded.
 */
class GmailSMIMEFetchHandler(
    context: Context,
    account: AccountEntity,
    private val mailbox: MailboxEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
) : GoogleOperation(context, account, commandAlarm, domainFactory), MessageFetchSMIMEOperation {

    override fun performSync(message: MessageEntity): Int {
        return try {
            // The file is keyed by the local message id, not the Gmail id.
            val file = SMIMEFile(domainFactory.fileManager, message.id)
            // An existing file is reused, so repeating the call does not download the message
            // again.
            if (!file.exists()) {
                writeRaw(message.serverId, file)
            }
            val result = SMIMEManagerFactory.getOrCreateManager().decryptOrVerify(account, message, null)
            // Only a result without error counts as success. Any other UI status, or an exception
            // from the download or the manager, gives FAILED.
            if (result.uiStatus == SMIMEUiStatus.SMIME_ERROR_NO) 0 else FAILED
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("S/MIME of %d failed: %s", message.id, e.toString())
            FAILED
        }
    }

    private companion object {
        const val FAILED = 5
    }
}
