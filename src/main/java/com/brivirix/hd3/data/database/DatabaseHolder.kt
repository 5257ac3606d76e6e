/*
 * Presents a single object that satisfies the generated RendaVanDb interface by forwarding every
 * member to one wrapped instance, while also keeping the SqlDriver so the connection can be shut
 * down. Callers run queries and transactions through the holder just as they would through the
 * database itself, and call close when they are finished. The driver field is mutable while
 * database is not, so close acts on whichever driver is assigned at that moment. The
 * encryptionMode flag is only stored here, and nothing in this class reads it.
 */
package com.brivirix.hd3.data.database

import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.RendaVanDb

/**
 * Wraps the SQLDelight-generated [RendaVanDb] along with its driver so the
 * driver can be closed. Every query accessor and transaction call forwards to
 * the underlying [database].
 */
class DatabaseHolder(
    val database: RendaVanDb,
    var driver: SqlDriver,
    val encryptionMode: Boolean
) : RendaVanDb {
    /**
     * The result is whatever bodyWithReturn returns inside the wrapped database's transaction.
     * noEnclosing is passed through unchanged, so nesting behaviour comes from the wrapped
     * database rather than from the holder. That includes SQLDelight refusing to start when
     * noEnclosing is true and a transaction is already open.
     */
    override fun <R> transactionWithResult(
        noEnclosing: Boolean,
        bodyWithReturn: TransactionWithReturn<R>.() -> R
    ): R = database.transactionWithResult(noEnclosing, bodyWithReturn)

    /**
     * Works the same way as the result-returning variant, for bodies that produce nothing. An
     * exception thrown by body propagates out of the wrapped database's transaction call, so
     * commit or rollback is decided there, not here.
     */
    override fun transaction(
        noEnclosing: Boolean,
        body: TransactionWithoutReturn.() -> Unit
    ) = database.transaction(noEnclosing, body)

    /**
     * Each accessor is a getter rather than a stored value, so every read goes straight to
     * database and the holder caches nothing. One override per generated query group is what lets
     * this class stand in wherever an RendaVanDb is expected.
     */
    override val accountQueries get() = database.accountQueries
    override val accountExtQueries get() = database.accountExtQueries
    override val attachmentQueries get() = database.attachmentQueries
    override val attendeesQueries get() = database.attendeesQueries
    override val attendeesSearchQueries get() = database.attendeesSearchQueries
    override val cRLQueries get() = database.cRLQueries
    override val calendarAlertsQueries get() = database.calendarAlertsQueries
    override val calendarCacheQueries get() = database.calendarCacheQueries
    override val calendarMetaDataQueries get() = database.calendarMetaDataQueries
    override val calendarStateChangeQueries get() = database.calendarStateChangeQueries
    override val calendarsQueries get() = database.calendarsQueries
    override val categoriesQueries get() = database.categoriesQueries
    override val chatFileQueries get() = database.chatFileQueries
    override val chatItemQueries get() = database.chatItemQueries
    override val chatLinkPreviewQueries get() = database.chatLinkPreviewQueries
    override val chatMemberQueries get() = database.chatMemberQueries
    override val chatRoomQueries get() = database.chatRoomQueries
    override val clipboardQueries get() = database.clipboardQueries
    override val colorsQueries get() = database.colorsQueries
    override val companyLogoQueries get() = database.companyLogoQueries
    override val conversationQueries get() = database.conversationQueries
    override val credentialQueries get() = database.credentialQueries
    override val easCommandQueries get() = database.easCommandQueries
    override val easRecipientQueries get() = database.easRecipientQueries
    override val eventsQueries get() = database.eventsQueries
    override val eventsRawTimesQueries get() = database.eventsRawTimesQueries
    override val eventsSearchQueries get() = database.eventsSearchQueries
    override val extendedPropertiesQueries get() = database.extendedPropertiesQueries
    override val extendedPropertiesSearchQueries get() = database.extendedPropertiesSearchQueries
    override val graphMetaDataQueries get() = database.graphMetaDataQueries
    override val hostAuthQueries get() = database.hostAuthQueries
    override val iRMTemplateQueries get() = database.iRMTemplateQueries
    override val initSyncItemsQueries get() = database.initSyncItemsQueries
    override val instancesQueries get() = database.instancesQueries
    override val instancesSearchQueries get() = database.instancesSearchQueries
    override val lDAPServerSettingQueries get() = database.lDAPServerSettingQueries
    override val mailboxQueries get() = database.mailboxQueries
    override val messageQueries get() = database.messageQueries
    override val messageBodyQueries get() = database.messageBodyQueries
    override val messageBridgeQueries get() = database.messageBridgeQueries
    override val messageDeleteQueries get() = database.messageDeleteQueries
    override val messageMoveQueries get() = database.messageMoveQueries
    override val messageReferencesQueries get() = database.messageReferencesQueries
    override val messageStateChangeQueries get() = database.messageStateChangeQueries
    override val messageUpdateQueries get() = database.messageUpdateQueries
    override val onlineMeetingQueries get() = database.onlineMeetingQueries
    override val organizationDepartmentQueries get() = database.organizationDepartmentQueries
    override val organizationUserQueries get() = database.organizationUserQueries
    override val pIMItemMoveQueries get() = database.pIMItemMoveQueries
    override val peakScheduleQueries get() = database.peakScheduleQueries
    override val policyQueries get() = database.policyQueries
    override val rawContactsQueries get() = database.rawContactsQueries
    override val rawContactsDataQueries get() = database.rawContactsDataQueries
    override val recentOutgoingContactsQueries get() = database.recentOutgoingContactsQueries
    override val recentSuggestionQueries get() = database.recentSuggestionQueries
    override val remindersQueries get() = database.remindersQueries
    override val remindersSearchQueries get() = database.remindersSearchQueries
    override val signatureQueries get() = database.signatureQueries
    override val suggestContactQueries get() = database.suggestContactQueries
    /**
     * Because the class implements RendaVanDb, any query group added to the schema becomes an
     * abstract member here. The class will not compile until a matching forwarding line is written
     * in this list.
     */
    override val todoListQueries get() = database.todoListQueries

    /**
     * Only the driver is closed. The database and every accessor above stay reachable afterwards,
     * so callers should stop issuing queries once this has run.
     */
    fun close() {
        // driver is read at call time. If it was reassigned after construction, the newer driver
        // is closed and the earlier one is left as it was.
        driver.close()
    }
}
