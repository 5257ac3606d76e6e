/*
 * Provides the focused-inbox manager for accounts of the Gmail protocol type, where focus support
 * depends on the provisioning's priority-inbox flag; it reports the Rework service type and keeps
 * the focused UI hidden. Both support checks apply the same gates in the same order: protocol type
 * first, then the compliance and existing-account rule, then the provisioning flag.
 * Priority-sender changes and sync-manager creation are delegated to a PriorityEmailCheckerImpl
 * built from this account, nfalManager and domainFactory. Moving single messages between focused
 * and other is not handled here, so those calls throw.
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

class GooglePriorityFocusedInboxManager(
    private val context: Context,
    private val account: AccountEntity,
    private val nfalManager: NFALManager,
    private val domainFactory: DomainFactory,
) : FocusedInboxManager, PriorityEmailChecker by PriorityEmailCheckerImpl(
    account, nfalManager, domainFactory
) {
    private val accountRepository = domainFactory.accountRepository

    override val isShowUi: Boolean
        get() = false
    override val type: FocusedServiceType
        get() = FocusedServiceType.Rework
    override val extraFlags: Int
        get() = 8
    override val ui: FocusedInboxUi = FocusedInboxUi(
        StringResId.UnsupportPriorityInbox,
        StringResId.ChangePriorityInbox,
        StringResId.AccountSettingsPriorityInbox,
    )

    override fun checkFocusedInbox(): Boolean {
        if (!account.isGmailProtocolType) {
            return false
        }

        // Only a non-compliance account is rejected here, and only while
        // accountRepository.hasAccount() is true; a compliance account always goes on to the
        // provisioning check.
        if (!account.isCompliance && accountRepository.hasAccount()) {
            return false
        }

        // Fetching provisioning or validating the account can throw; any Exception is logged and
        // ends in the final false, so a failed fetch is treated as having no focused inbox.
        try {
            val provision = nfalManager.provisioning(account)

            if (provision.usePriorityInbox) {
                // The priority-inbox flag alone is not enough, because the account must also pass
                // nfalManager's classification check before this returns true.
                return nfalManager.validAccountForClassify(account)
            }
        } catch (e: Exception) {
            LogTimber.wtf(e)
            e.printStackTrace()
        }

        return false
    }

    override fun checkSupport(): Boolean {
        if (!account.isGmailProtocolType) {
            return false
        }

        if (!account.isCompliance && accountRepository.hasAccount()) {
            return false
        }

        // Unlike checkFocusedInbox, this reads the stored provision from workspaceRepository
        // instead of calling provisioning(account), and a null provision counts as unsupported.
        val provision = nfalManager.workspaceRepository.getProvision()
        return provision?.usePriorityInbox ?: false
    }

    override fun checkAccountSupport(): Boolean {
        return account.isGmailProtocolType
    }

    override fun changeFocusInbox(
        message: MessageEntity,
        change: FocusedInbox,
        option: FocusedInboxMoveOption
    ): Boolean {
        // Throws whatever NPDebug.shouldNotBeHere() returns, so callers must not send per-message
        // moves to this manager.
        throw NPDebug.shouldNotBeHere()
    }

    override fun changeFocusInbox(
        messages: List<MessageEntity>,
        change: FocusedInbox
    ): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createSyncManager(mailbox: MailboxEntity): FocusedInboxSyncManager {
        // Delegated to PriorityEmailCheckerImpl, which returns a priority sync manager only for
        // vendor-supported, priority-provisioned, kind-1 mailboxes and noSupportInboxManager in
        // every other case.
        return createPrioritySyncManager(mailbox)
    }
}
