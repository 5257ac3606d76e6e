/*
 * Wraps EWS calls: forwarding a meeting, reading the email address in an X.509 certificate and
 * fetching one message by EWS id. It also counts connected EAS folders and updates account extras
 * for a server version and compliance.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.OriginalMessageInfo
import com.brivirix.hd3.domain.restriction.ICompliance
import java.security.cert.X509Certificate

interface EWSManager {
    /**
     * The forwardees map and the v16 body fields carry the forward content, and the Int result
     * reports the outcome.
     */
    fun sendMeetingForward(account: AccountEntity, commandAlarm: CommandAlarm, referenceInfo: OriginalMessageInfo, v16Body: String, v16BodyType: String, v16Forwardees: HashMap<String, String>): Int
    fun parseEmailAddressFromCert(cert: X509Certificate): String
    fun fetchMessage(searchMailbox: MailboxEntity, ewsId: String): MessageEntity?
    fun connectedEasFolders(account: AccountEntity): Int
    fun updateAccountExtraIfNeed(account: AccountEntity, version: Double, hostAuth: HostAuthEntity, compliance: ICompliance?): Boolean
}
