/*
 * Exposes the app's SQLDelight database through one object that implements both the generated
 * RendaVanDb interface and DatabaseManager, while the real connection lives in a replaceable
 * DatabaseHolder. Each query-group property and both transaction methods read databaseHolder at
 * call time, so callers reach whichever holder is current. The two change methods close the
 * current holder, delete both database files and load a new holder in the other encryption mode,
 * so no earlier rows survive a switch. The loader in the companion file decides at construction
 * whether the plain or the encrypted file is opened.
 */
package com.brivirix.hd3.data.database

import android.content.Context

import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import app.rendavan.desktop.RendaVanDb
import app.rendavan.desktop.schema.AccountExtQueries
import app.rendavan.desktop.schema.AccountQueries
import app.rendavan.desktop.schema.AttachmentQueries
import app.rendavan.desktop.schema.AttendeesQueries
import app.rendavan.desktop.schema.AttendeesSearchQueries
import app.rendavan.desktop.schema.CRLQueries
import app.rendavan.desktop.schema.CalendarAlertsQueries
import app.rendavan.desktop.schema.CalendarCacheQueries
import app.rendavan.desktop.schema.CalendarMetaDataQueries
import app.rendavan.desktop.schema.CalendarStateChangeQueries
import app.rendavan.desktop.schema.CalendarsQueries
import app.rendavan.desktop.schema.CategoriesQueries
import app.rendavan.desktop.schema.ChatFileQueries
import app.rendavan.desktop.schema.ChatItemQueries
import app.rendavan.desktop.schema.ChatLinkPreviewQueries
import app.rendavan.desktop.schema.ChatMemberQueries
import app.rendavan.desktop.schema.ChatRoomQueries
import app.rendavan.desktop.schema.ClipboardQueries
import app.rendavan.desktop.schema.ColorsQueries
import app.rendavan.desktop.schema.CompanyLogoQueries
import app.rendavan.desktop.schema.ConversationQueries
import app.rendavan.desktop.schema.CredentialQueries
import app.rendavan.desktop.schema.EasCommandQueries
import app.rendavan.desktop.schema.EasRecipientQueries
import app.rendavan.desktop.schema.EventsQueries
import app.rendavan.desktop.schema.EventsRawTimesQueries
import app.rendavan.desktop.schema.EventsSearchQueries
import app.rendavan.desktop.schema.ExtendedPropertiesQueries
import app.rendavan.desktop.schema.ExtendedPropertiesSearchQueries
import app.rendavan.desktop.schema.GraphMetaDataQueries
import app.rendavan.desktop.schema.HostAuthQueries
import app.rendavan.desktop.schema.IRMTemplateQueries
import app.rendavan.desktop.schema.InitSyncItemsQueries
import app.rendavan.desktop.schema.InstancesQueries
import app.rendavan.desktop.schema.InstancesSearchQueries
import app.rendavan.desktop.schema.LDAPServerSettingQueries
import app.rendavan.desktop.schema.MailboxQueries
import app.rendavan.desktop.schema.MessageBodyQueries
import app.rendavan.desktop.schema.MessageBridgeQueries
import app.rendavan.desktop.schema.MessageDeleteQueries
import app.rendavan.desktop.schema.MessageMoveQueries
import app.rendavan.desktop.schema.MessageQueries
import app.rendavan.desktop.schema.MessageReferencesQueries
import app.rendavan.desktop.schema.MessageStateChangeQueries
import app.rendavan.desktop.schema.MessageUpdateQueries
import app.rendavan.desktop.schema.OnlineMeetingQueries
import app.rendavan.desktop.schema.OrganizationDepartmentQueries
import app.rendavan.desktop.schema.OrganizationUserQueries
import app.rendavan.desktop.schema.PIMItemMoveQueries
import app.rendavan.desktop.schema.PeakScheduleQueries
import app.rendavan.desktop.schema.PolicyQueries
import app.rendavan.desktop.schema.RawContactsDataQueries
import app.rendavan.desktop.schema.RawContactsQueries
import app.rendavan.desktop.schema.RecentOutgoingContactsQueries
import app.rendavan.desktop.schema.RecentSuggestionQueries
import app.rendavan.desktop.schema.RemindersQueries
import app.rendavan.desktop.schema.RemindersSearchQueries
import app.rendavan.desktop.schema.SignatureQueries
import app.rendavan.desktop.schema.SuggestContactQueries
import app.rendavan.desktop.schema.TodoListQueries

import com.brivirix.hd3.domain.manager.DatabaseManager
import com.brivirix.hd3.domain.platform.cypher.master.NineMasterKey
import com.brivirix.nfm.NFMCypher

/**
 * Needs a context to resolve database paths and a key object that must really be an NFMCypher.
 * Every load casts it to that type, so any other NineMasterKey implementation fails with
 * ClassCastException. The two names are separate files, one for the plain database and one for the
 * encrypted one.
 */
class RendaVanDatabase(
    private val context: Context,
    private val nfmCypher: NineMasterKey,
    private val databaseName: String,
    private val secureDatabaseName: String,
) : RendaVanDb, DatabaseManager {
    /**
     * Starts with forceEncrypt false, so construction opens whichever file already exists: an
     * existing plain file wins, and the encrypted file is chosen only when it exists alone. It is
     * a var because the change methods replace it, and every delegating member below reads it
     * again on each call.
     */
    private var databaseHolder = databaseLoader(
        context = context,
        nfmCypher = nfmCypher as NFMCypher,
        forceEncrypt = false,
        databaseName = databaseName,
        secureDatabaseName = secureDatabaseName,
    )

    /**
     * Each getter forwards to the current holder on every access rather than caching, so after a
     * switch new calls reach the new connection. A query object fetched before the switch still
     * belongs to the old, closed holder.
     */
    override val accountQueries: AccountQueries
        get() = databaseHolder.accountQueries
    override val accountExtQueries: AccountExtQueries
        get() = databaseHolder.accountExtQueries
    override val attachmentQueries: AttachmentQueries
        get() = databaseHolder.attachmentQueries
    override val attendeesQueries: AttendeesQueries
        get() = databaseHolder.attendeesQueries
    override val cRLQueries: CRLQueries
        get() = databaseHolder.cRLQueries
    override val calendarAlertsQueries: CalendarAlertsQueries
        get() = databaseHolder.calendarAlertsQueries
    override val calendarCacheQueries: CalendarCacheQueries
        get() = databaseHolder.calendarCacheQueries
    override val calendarMetaDataQueries: CalendarMetaDataQueries
        get() = databaseHolder.calendarMetaDataQueries
    override val calendarStateChangeQueries: CalendarStateChangeQueries
        get() = databaseHolder.calendarStateChangeQueries
    override val calendarsQueries: CalendarsQueries
        get() = databaseHolder.calendarsQueries
    override val categoriesQueries: CategoriesQueries
        get() = databaseHolder.categoriesQueries
    override val chatFileQueries: ChatFileQueries
        get() = databaseHolder.chatFileQueries
    override val chatItemQueries: ChatItemQueries
        get() = databaseHolder.chatItemQueries
    override val chatLinkPreviewQueries: ChatLinkPreviewQueries
        get() = databaseHolder.chatLinkPreviewQueries
    override val chatMemberQueries: ChatMemberQueries
        get() = databaseHolder.chatMemberQueries
    override val chatRoomQueries: ChatRoomQueries
        get() = databaseHolder.chatRoomQueries
    override val clipboardQueries: ClipboardQueries
        get() = databaseHolder.clipboardQueries
    override val colorsQueries: ColorsQueries
        get() = databaseHolder.colorsQueries
    override val companyLogoQueries: CompanyLogoQueries
        get() = databaseHolder.companyLogoQueries
    override val conversationQueries: ConversationQueries
        get() = databaseHolder.conversationQueries
    override val credentialQueries: CredentialQueries
        get() = databaseHolder.credentialQueries
    override val easCommandQueries: EasCommandQueries
        get() = databaseHolder.easCommandQueries
    override val easRecipientQueries: EasRecipientQueries
        get() = databaseHolder.easRecipientQueries
    override val eventsQueries: EventsQueries
        get() = databaseHolder.eventsQueries
    override val eventsRawTimesQueries: EventsRawTimesQueries
        get() = databaseHolder.eventsRawTimesQueries
    override val extendedPropertiesQueries: ExtendedPropertiesQueries
        get() = databaseHolder.extendedPropertiesQueries
    override val graphMetaDataQueries: GraphMetaDataQueries
        get() = databaseHolder.graphMetaDataQueries
    override val hostAuthQueries: HostAuthQueries
        get() = databaseHolder.hostAuthQueries
    override val iRMTemplateQueries: IRMTemplateQueries
        get() = databaseHolder.iRMTemplateQueries
    override val initSyncItemsQueries: InitSyncItemsQueries
        get() = databaseHolder.initSyncItemsQueries
    override val instancesQueries: InstancesQueries
        get() = databaseHolder.instancesQueries
    override val lDAPServerSettingQueries: LDAPServerSettingQueries
        get() = databaseHolder.lDAPServerSettingQueries
    override val mailboxQueries: MailboxQueries
        get() = databaseHolder.mailboxQueries
    override val messageQueries: MessageQueries
        get() = databaseHolder.messageQueries
    override val messageBodyQueries: MessageBodyQueries
        get() = databaseHolder.messageBodyQueries
    override val messageBridgeQueries: MessageBridgeQueries
        get() = databaseHolder.messageBridgeQueries
    override val messageDeleteQueries: MessageDeleteQueries
        get() = databaseHolder.messageDeleteQueries
    override val messageMoveQueries: MessageMoveQueries
        get() = databaseHolder.messageMoveQueries
    override val messageReferencesQueries: MessageReferencesQueries
        get() = databaseHolder.messageReferencesQueries
    override val messageStateChangeQueries: MessageStateChangeQueries
        get() = databaseHolder.messageStateChangeQueries
    override val messageUpdateQueries: MessageUpdateQueries
        get() = databaseHolder.messageUpdateQueries
    override val onlineMeetingQueries: OnlineMeetingQueries
        get() = databaseHolder.onlineMeetingQueries
    override val organizationDepartmentQueries: OrganizationDepartmentQueries
        get() = databaseHolder.organizationDepartmentQueries
    override val organizationUserQueries: OrganizationUserQueries
        get() = databaseHolder.organizationUserQueries
    override val pIMItemMoveQueries: PIMItemMoveQueries
        get() = databaseHolder.pIMItemMoveQueries
    override val peakScheduleQueries: PeakScheduleQueries
        get() = databaseHolder.peakScheduleQueries
    override val policyQueries: PolicyQueries
        get() = databaseHolder.policyQueries
    override val recentOutgoingContactsQueries: RecentOutgoingContactsQueries
        get() = databaseHolder.recentOutgoingContactsQueries
    override val recentSuggestionQueries: RecentSuggestionQueries
        get() = databaseHolder.recentSuggestionQueries
    override val remindersQueries: RemindersQueries
        get() = databaseHolder.remindersQueries
    override val signatureQueries: SignatureQueries
        get() = databaseHolder.signatureQueries
    override val suggestContactQueries: SuggestContactQueries
        get() = databaseHolder.suggestContactQueries
    override val todoListQueries: TodoListQueries
        get() = databaseHolder.todoListQueries
    override val attendeesSearchQueries: AttendeesSearchQueries
        get() = databaseHolder.attendeesSearchQueries
    override val eventsSearchQueries: EventsSearchQueries
        get() = databaseHolder.eventsSearchQueries
    override val extendedPropertiesSearchQueries: ExtendedPropertiesSearchQueries
        get() = databaseHolder.extendedPropertiesSearchQueries
    override val instancesSearchQueries: InstancesSearchQueries
        get() = databaseHolder.instancesSearchQueries
    override val remindersSearchQueries: RemindersSearchQueries
        get() = databaseHolder.remindersSearchQueries
    override val rawContactsQueries: RawContactsQueries
        get() = databaseHolder.rawContactsQueries
    override val rawContactsDataQueries: RawContactsDataQueries
        get() = databaseHolder.rawContactsDataQueries

    /**
     * Switches to the unencrypted file and returns true, or returns false and changes nothing when
     * the current holder is already plain.
     */
    override suspend fun changeToPlainDatabase(): Boolean {
        return if (databaseHolder.encryptionMode) {
            // Closing first releases the driver before its files are removed underneath it.
            databaseHolder.close()
            // Both files are deleted, not just the encrypted one, so the stored data is discarded
            // and the reload starts with neither file on disk.
            deleteDatabaseFiles(context, databaseName, secureDatabaseName)
            // With neither file present and forceEncrypt false, the missing encrypted file makes
            // the loader's condition true. The loader therefore takes the plain branch and opens
            // databaseName with a null key.
            databaseHolder = databaseLoader(
                context,
                nfmCypher as NFMCypher,
                false,
                databaseName,
                secureDatabaseName
            )
            true
        } else
            false
    }

    /**
     * Mirror image of changeToPlainDatabase: returns false when already encrypted, otherwise
     * closes, wipes both files and reloads with forceEncrypt true, which always takes the
     * encrypted branch whatever files exist.
     */
    override suspend fun changeToSecureDatabase(): Boolean {
        return if (!databaseHolder.encryptionMode) {
            databaseHolder.close()
            deleteDatabaseFiles(context, databaseName, secureDatabaseName)
            databaseHolder = databaseLoader(
                context,
                nfmCypher as NFMCypher,
                true,
                databaseName,
                secureDatabaseName
            )
            true
        } else
            false
    }

    /**
     * Runs the body inside a transaction on the current holder. noEnclosing is passed through
     * unchanged, and the holder's transaction object becomes the body's receiver.
     */
    override fun transaction(noEnclosing: Boolean, body: TransactionWithoutReturn.() -> Unit) {
        databaseHolder.transaction(noEnclosing) {
            this.body()
        }
    }

    /**
     * Same delegation as transaction, returning whatever bodyWithReturn returns from inside the
     * holder's transaction.
     */
    override fun <R> transactionWithResult(
        noEnclosing: Boolean,
        bodyWithReturn: TransactionWithReturn<R>.() -> R
    ): R {
        return databaseHolder.transactionWithResult(noEnclosing) {
            this.bodyWithReturn()
        }
    }

    /**
     * Reports the mode chosen at the last load: true only when the holder was built on the
     * encrypted file with the cypher's key.
     */
    fun isSecureDatabase() = databaseHolder.encryptionMode

    /**
     * The DatabaseManager view of isSecureDatabase, so the two always agree.
     */
    override val isEncryption: Boolean
        get() = isSecureDatabase()

    companion object {
        // Builds an instance with fixed file names, so every instance created here points at the
        // same two files, which getDatabasePath resolves in the app's database directory.
        fun create(context: Context, masterKey: NineMasterKey): RendaVanDatabase {
            return RendaVanDatabase(
                context, masterKey,
                "office-mail.db", "secure-office-mail.db"
            )
        }
    }
}
