/*
 * Carries out the calendar side of moving PIM items between mailboxes. After a successful move it
 * stores the destination message id on the event. When the source id is rejected it deletes the
 * event and the rows tied to it. During remediation it moves the event back to the source
 * mailbox's calendar. Both repositories come from domainFactory on first use and are then shared
 * by every method. Only mailbox kind 2 leads to repository work, and kind 3 always ends in
 * NPDebug.shouldNotBeHere.
 */
package com.brivirix.hd3.data.manager

import android.content.Context

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.PIMItemMoveEntity
import com.brivirix.hd3.domain.manager.PIMManager
import com.brivirix.hd3.domain.manager.PIMOperations
import com.brivirix.hd3.domain.model.CalendarWipeOption
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.repository.EasCommandRepository
import com.brivirix.hd3.engine.adapter.CalendarNineFolderOperations

class PIMManagerImpl(private val context: Context, private val domainFactory: DomainFactory) :
    PIMManager {

    /**
     * Resolved from domainFactory on first access and reused after that, so building this manager
     * touches no repository.
     */
    val repository: CalendarRepository by lazy {
        domainFactory.calendarRepository
    }

    /**
     * Used only by fetchItemIfNeed to queue event downloads.
     */
    val commandRepository: EasCommandRepository by lazy {
        domainFactory.easCommandRepository
    }

    /**
     * Builds a new CalendarNineFolderOperations on each call, bound to the given account.
     */
    override fun createNineCalendarOperation(account: AccountEntity): PIMOperations {
        return CalendarNineFolderOperations(context, domainFactory, account)
    }

    /**
     * The system calendar and contacts factories both hand back the shared EmptyPIMOperations
     * object.
     */
    override fun createSystemCalendarOperations(account: AccountEntity): PIMOperations {
        // No impl.
        return EmptyPIMOperations
    }

    override fun createSystemContactsOperation(account: AccountEntity): PIMOperations {
        // No impl.
        return EmptyPIMOperations
    }

    /**
     * If no event matches the item key, the method returns without queueing anything.
     */
    override fun fetchItemIfNeed(item: PIMItemMoveEntity, accountId: Long, dstMailboxId: Long) {
        val event = repository.getEventById(item.itemKey) ?: return
        // An unknown attachment state also triggers a fetch
        val hasAttachment = event.hasAttachment
        if (hasAttachment == 0L) return

        // Queue the task
        commandRepository.enqueueToFetchEvent(accountId, dstMailboxId, item.itemKey)
    }

    override fun successMoveItem(
        accountName: String,
        accountType: String,
        pimMove: PIMItemMoveEntity,
        dstMsgId: String
    ) {
        // Mailbox kind 2 holds calendar events
        if (pimMove.mailboxKind == 2) {
            // Passes the fixed values 2 and 1L as they are and sets dstMsgId as the event's new
            // sync id.
            repository.updateSyncIdAndFlagsAndReconcileDirty(
                pimMove.itemKey,
                2,
                1L,
                dstMsgId
            )
        } else {
            // Any kind other than 2 throws here, so kind 3 does too.
            throw NPDebug.shouldNotBeHere()
        }
    }

    override fun deleteInvalidSrcId(
        accountName: String,
        accountType: String,
        pimMove: PIMItemMoveEntity
    ) {
        // Kinds other than 2 and 3 pass both checks and return without changes.
        if (pimMove.mailboxKind == 3) {
            throw NPDebug.shouldNotBeHere()
        }

        if (pimMove.mailboxKind == 2) {
            // Deletes the event itself first, then every row that names its key as original id, so
            // nothing keeps pointing at a removed event.
            repository.deleteEventById(pimMove.itemKey)
            repository.deleteEventByOriginalId(pimMove.itemKey)
        }
    }

    override fun remediationMoveItem(
        accountName: String,
        accountType: String,
        pimMove: PIMItemMoveEntity,
        srcMailbox: MailboxEntity
    ) {
        if (pimMove.mailboxKind == 3) {
            throw NPDebug.shouldNotBeHere()
        }

        if (pimMove.mailboxKind == 2) {
            // Looks up the calendar from the account name, account type and source mailbox, so the
            // event returns to where it came from.
            val srcCalendarId = repository.getCalendarId(accountName, accountType, srcMailbox)
            // The event and the rows that reference it by original id both get the same calendar
            // and sync flag 0.
            repository.updateSyncFlagAndCalendarIdByEventId(pimMove.itemKey, srcCalendarId, 0)
            repository.updateSyncFlagAndCalendarIdByOriginalId(pimMove.itemKey, srcCalendarId, 0)
        }
    }

    override fun deleteAccountPIMData(
        accountId: Long,
        emailAddress: String,
        accountType: String,
        shareFlags: Int
    ) {
        // The wipe option comes only from shareFlags; the account id, address and type select
        // whose data is removed.
        repository.wipeAll(
            accountId,
            emailAddress,
            accountType,
            CalendarWipeOption.createAllOption(shareFlags)
        )
    }
}
