/*
 * Maps the EWSManager interface onto the EWS operation and handler classes. Each call builds a
 * fresh operation with the stored context and DomainFactory and returns its result directly, so no
 * state is kept between calls. Only sendMeetingForward runs under the caller's CommandAlarm;
 * fetchMessage, connectedEasFolders and updateAccountExtraIfNeed pass CommandAlarm.NoAlarm().
 */
package com.brivirix.hd3.data.manager

import android.content.Context

import com.brivirix.hd3.api.base.protocol.namespace.AirSyncBase.TypeElement
import com.brivirix.hd3.api.ews.EWSUtils
import com.brivirix.hd3.api.ews.handler.EWSAccountPersonHandler
import com.brivirix.hd3.api.ews.ops.EWSConnectEasFolders
import com.brivirix.hd3.api.ews.ops.EWSFetchItem
import com.brivirix.hd3.api.ews.ops.EWSSendMeetingResponse
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.manager.EWSManager
import com.brivirix.hd3.domain.model.OriginalMessageInfo
import com.brivirix.hd3.domain.restriction.ICompliance

import java.security.cert.X509Certificate

class EWSManagerImpl(
    val context: Context,
    val domainFactory: DomainFactory
) : EWSManager {
    override fun sendMeetingForward(
        account: AccountEntity,
        commandAlarm: CommandAlarm,
        referenceInfo: OriginalMessageInfo,
        v16Body: String,
        v16BodyType: String,
        v16Forwardees: HashMap<String, String>
    ): Int {
        val ewsOps = EWSSendMeetingResponse(context, account, commandAlarm, domainFactory)

        // The original item is identified by its collection, item and instance id from
        // referenceInfo. The body is flagged as HTML only when v16BodyType equals
        // TypeElement.HTML's value exactly; any other string, including a differently cased one,
        // is sent as non-HTML.
        return ewsOps.sendMeetingForward(
            referenceInfo.collectionId,
            referenceInfo.itemId,
            referenceInfo.instanceId,
            v16Body,
            TypeElement.HTML.value() == v16BodyType,
            v16Forwardees
        )
    }

    override fun parseEmailAddressFromCert(cert: X509Certificate): String {
        return EWSUtils.parseEmailAddressFromCert(cert)
    }

    override fun fetchMessage(searchMailbox: MailboxEntity, ewsId: String): MessageEntity? {
        // The account is not passed in but looked up by the mailbox's accountKey, so the mailbox
        // must belong to an account the repository can return.
        val accountRepo = domainFactory.accountRepository
        val account = accountRepo.getAccount(searchMailbox.accountKey)
        val fetchItem = EWSFetchItem(context, account, CommandAlarm.NoAlarm(), domainFactory)
        return fetchItem.execute(searchMailbox, ewsId)
    }

    override fun connectedEasFolders(account: AccountEntity): Int {
        // The task's Int result is returned unchanged.
        return EWSConnectEasFolders(context, account, CommandAlarm.NoAlarm(), domainFactory).runTask()
    }

    override fun updateAccountExtraIfNeed(
        account: AccountEntity,
        version: Double,
        hostAuth: HostAuthEntity,
        compliance: ICompliance?
    ): Boolean {
        // The EWS version and the compliance object, which may be null, are handed through to the
        // handler. The handler decides whether the account extra needs updating and reports that
        // as the Boolean result.
        val ewsPerson = EWSAccountPersonHandler(
            context,
            account,
            version,
            hostAuth,
            compliance,
            CommandAlarm.NoAlarm(),
            domainFactory
        )
        return ewsPerson.updateAccountExtraIfNeed()
    }
}
