/*
 * Manages rights-management protection for ActiveSync accounts: it removes protection from single
 * messages and refreshes an account's template list and its support flag. refreshIRM reads the
 * settings from the server and first sets or clears bit 0x1000000 on the account flags to match
 * the result. On success or not-supported it then deletes the account's stored templates, inserts
 * the returned ones in a single transaction, and maps the server status to an app code.
 * removeProtection contacts the server only when the message has policy flags and the account has
 * that same bit set.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import app.rendavan.desktop.schema.IRMTemplateQueries
import app.rendavan.desktop.schema.IRMTemplte
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ops.EasItemOperations
import com.brivirix.hd3.api.activesync.ops.EasSettings
import com.brivirix.hd3.api.base.ops.SettingOperation
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.IRMManager
import com.brivirix.hd3.domain.model.RightsManagementResult
import com.brivirix.hd3.domain.repository.AccountRepository

class IRMManagerImpl(
    val context: Context,
    val database: RendaVanDatabase,
    val accountRepository: AccountRepository,
    val domainFactory: DomainFactory,
) : IRMManager {

    private val irmTemplateQueries: IRMTemplateQueries
        get() = database.iRMTemplateQueries

    override fun removeProtection(messageId: Long): Boolean {
        val emailConnectionPoolProtocol = domainFactory.messageRepository
        val mailboxRepository = domainFactory.mailboxRepository

        // A missing message, mailbox or account each ends the call with false.
        val message = emailConnectionPoolProtocol.getMessage(messageId) ?: return false
        val mailbox = mailboxRepository.getMailbox(message.mailboxKey) ?: return false
        val account = accountRepository.getAccount(message.accountKey) ?: return false

        // 0x1000000: account supports rights management
        if (message.irmPolicyFlags > 0 && (account.flags and 0x1000000) != 0) {
            val easItemOperations = EasItemOperations(context, account, null, domainFactory)
            val result = easItemOperations.removeRightsManagementProtection(mailbox, message)
            // Only a return value of 0 from the server operation counts as success.
            return result == 0
        } else {
            LogTimber.Forest.w("Can not remove IRM policy. [Policy:%d, Account Flag:%d]", message.irmPolicyFlags, account.flags)
        }

        return false
    }

    /**
     * Maps server statuses to app codes: 1 becomes 0 (success), 169 and 170 both become 65681, and
     * any unlisted status becomes 65632.
     */
    private fun translateErrorCode(err: Int): Int {
        return when (err) {
            1 -> 0
            168 -> 65680
            169,
            170 -> 65681
            171,
            172 -> 65682
            else -> 65632
        }
    }

    override fun refreshIRM(accountId: Long): Int {
        // An unknown account returns 65654 without contacting the server.
        val account = accountRepository.getAccount(accountId) ?: return 65654

        val easSetting = EasSettings(context, account, null, domainFactory)
        val result = easSetting
            .doRightsManagement(SettingOperation.Method.GET, true)

        updateAccountIRMFlag(context, result, account)

        if (result != null && (result.isSuccess || result.isNotSupported)) {
            irmTemplateQueries.deleteByAccountId(accountId)
        }

        // Inserts run whenever a result exists, including statuses for which the delete above was
        // skipped.
        if (result != null) {
            irmTemplateQueries.transaction {
                result.RMData.forEach { f ->
                    val templateEntity = IRMTemplte(
                        _id = -1,
                        account = accountId,
                        tid = f["tid"],
                        name = f["name"],
                        description = f["description"]
                    )
                    // Each row takes the "tid", "name" and "description" entries of one RMData
                    // map, with _id set to -1.
                    irmTemplateQueries.insert(templateEntity)
                }
            }

            return translateErrorCode(result.error)
        }

        // A null result from the server gives 65632, the same code as an unlisted status.
        return 65632
    }

    private fun updateAccountIRMFlag(
        context: Context,
        result: RightsManagementResult?,
        account: AccountEntity
    ) {
        // Returns without changes when there is no result or the account id is -1.
        if (result == null || account.id == -1L) {
            return
        }

        // True when the support bit is currently set.
        val needsUpdate = (account.flags and 0x1000000) != 0

        // The bit is turned on after a success only if it is off, and turned off after
        // not-supported only if it is on; any other outcome leaves the flags unchanged.
        if (!needsUpdate && result.isSuccess) {
            LogTimber.Forest.i("IRM Supported flag ON.")
            accountRepository.updateFlags(
                account.flags or 0x1000000,
                account.id
            )
        } else if (needsUpdate && result.isNotSupported) {
            LogTimber.Forest.i("IRM Supported flag OFF.")
            accountRepository.updateFlags(
                account.flags and (0x1000000.inv()),
                account.id
            )
        }
    }
}
