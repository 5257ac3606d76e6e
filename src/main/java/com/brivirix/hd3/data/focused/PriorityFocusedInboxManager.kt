/*
 * Decides whether priority inbox classification applies to an account and hands sync work to a
 * priority sync manager. Priority email checks are delegated to a PriorityEmailCheckerImpl built
 * from the same account, nfalManager and domainFactory. checkFocusedInbox asks the server for
 * provisioning on each call, checkSupport reads the stored provision, and checkAccountSupport only
 * checks the protocol type. Moving single messages or lists between focused inboxes is not handled
 * here and throws.
 */
package com.brivirix.hd3.data.focused

import android.content.Context

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.manager.FocusedInboxManager
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.PriorityEmailChecker
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.FocusedInboxMoveOption
import com.brivirix.hd3.domain.model.FocusedInboxUi
import com.brivirix.hd3.domain.model.FocusedServiceType

class PriorityFocusedInboxManager(
    private val context: Context,
    private val account: AccountEntity,
    private val nfalManager: NFALManager,
    private val domainFactory: DomainFactory
) : FocusedInboxManager,
    PriorityEmailChecker by PriorityEmailCheckerImpl(
        account, nfalManager, domainFactory
    ) {
    override val type: FocusedServiceType = FocusedServiceType.Rework

    private val accountRepository = domainFactory.accountRepository
    /**
     * Only this class can set it, and the shown code never does, so it reads false.
     */
    override var isShowUi: Boolean = false
        private set
    override val extraFlags: Int = 8


    override val ui: FocusedInboxUi = FocusedInboxUi(
        StringResId.UnsupportPriorityInbox,
        StringResId.ChangePriorityInbox,
        StringResId.AccountSettingsPriorityInbox,
    )

    override fun checkFocusedInbox(): Boolean {
        if (!account.isPersonalProtocolType) {
            return false
        }

        // Passes when the account is compliant, or when the repository has no account at all. A
        // non-compliant account while accounts exist returns false.
        if (!(account.isCompliance || !accountRepository.hasAccount())) {
            return false
        }

        // Any exception from provisioning or validation is logged, and the method falls through to
        // false.
        try {
            val provision = nfalManager.provisioning(account)
            if (provision.usePriorityInbox) {
                // The priority inbox flag on its own is not enough; the account must also be valid
                // for classification.
                return nfalManager.validAccountForClassify(account)
            }
        } catch (e: Exception) {
            LogTimber.wtf(e)
            e.printStackTrace()
        }

        return false
    }

    override fun checkSupport(): Boolean {
        if (!account.isPersonalProtocolType) {
            return false
        }

        if (!(account.isCompliance || !accountRepository.hasAccount())) {
            return false
        }

        // Uses the stored workspace provision instead of a network provisioning call. A null
        // provision counts as unsupported.
        val provision = nfalManager.workspaceRepository.getProvision()
        return provision?.usePriorityInbox ?: false
    }

    override fun checkAccountSupport(): Boolean {
        return account.isPersonalProtocolType
    }

    override fun changeFocusInbox(message: MessageEntity, change: FocusedInbox, option: FocusedInboxMoveOption): Boolean {
        // Throws on every call, so callers must not route per-message moves to this manager.
        throw NPDebug.shouldNotBeHere()
    }

    override fun changeFocusInbox(messages: List<MessageEntity>, change: FocusedInbox): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createSyncManager(mailbox: MailboxEntity): FocusedInboxSyncManager {
        return createPrioritySyncManager(mailbox)
    }
}
