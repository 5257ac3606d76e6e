/*
 * Declares the database facade: one read-only property per generated query set, plus the
 * Transacter methods for grouping calls into transactions. The companion reaches the schema and
 * new instances only through KClass extensions in the data package, so this interface never names
 * its implementing class. RendaVanDbImpl supplies both and builds every property from the one
 * driver passed to RendaVanDb(driver).
 */
package app.rendavan.desktop

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.desktop.data.newInstance
import app.rendavan.desktop.data.schema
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

/**
 * Because this interface extends Transacter, the object that hands out query sets also runs
 * transactions. In RendaVanDbImpl both are built on one driver, so statements issued through any
 * property inside a transaction block go through the same driver that opened it.
 */
public interface RendaVanDb : Transacter {
  /**
   * Each property is a val. RendaVanDbImpl assigns them once in its constructor, so every read
   * returns the same query object. Deleting Account rows through any set fires the eight BEFORE
   * DELETE triggers on Account, which clear that account's mailboxes, host auth, policy and queued
   * work.
   */
  public val accountQueries: AccountQueries

  public val accountExtQueries: AccountExtQueries

  public val attachmentQueries: AttachmentQueries

  public val attendeesQueries: AttendeesQueries

  public val attendeesSearchQueries: AttendeesSearchQueries

  public val cRLQueries: CRLQueries

  public val calendarAlertsQueries: CalendarAlertsQueries

  public val calendarCacheQueries: CalendarCacheQueries

  public val calendarMetaDataQueries: CalendarMetaDataQueries

  public val calendarStateChangeQueries: CalendarStateChangeQueries

  /**
   * A Calendars delete removes the calendar's Events and EventsSearch rows, and those deletes fire
   * the event cleanup triggers in turn.
   */
  public val calendarsQueries: CalendarsQueries

  public val categoriesQueries: CategoriesQueries

  public val chatFileQueries: ChatFileQueries

  public val chatItemQueries: ChatItemQueries

  public val chatLinkPreviewQueries: ChatLinkPreviewQueries

  public val chatMemberQueries: ChatMemberQueries

  public val chatRoomQueries: ChatRoomQueries

  public val clipboardQueries: ClipboardQueries

  public val colorsQueries: ColorsQueries

  public val companyLogoQueries: CompanyLogoQueries

  public val conversationQueries: ConversationQueries

  public val credentialQueries: CredentialQueries

  public val easCommandQueries: EasCommandQueries

  public val easRecipientQueries: EasRecipientQueries

  /**
   * Writes to Events from any set run the schema's event triggers. A delete clears Instances,
   * Attendees, Reminders, alerts and the EventsFts row, and a change of _sync_id or
   * eventColorIndex rewrites dependent columns.
   */
  public val eventsQueries: EventsQueries

  public val eventsRawTimesQueries: EventsRawTimesQueries

  /**
   * EventsSearch has its own child tables with Search in their names, and its delete trigger
   * clears only those, never the children of Events.
   */
  public val eventsSearchQueries: EventsSearchQueries

  public val extendedPropertiesQueries: ExtendedPropertiesQueries

  public val extendedPropertiesSearchQueries: ExtendedPropertiesSearchQueries

  public val graphMetaDataQueries: GraphMetaDataQueries

  /**
   * Removing the last HostAuth row that points at a credential also removes that Credential row,
   * through host_auth_delete.
   */
  public val hostAuthQueries: HostAuthQueries

  public val iRMTemplateQueries: IRMTemplateQueries

  public val initSyncItemsQueries: InitSyncItemsQueries

  public val instancesQueries: InstancesQueries

  public val instancesSearchQueries: InstancesSearchQueries

  public val lDAPServerSettingQueries: LDAPServerSettingQueries

  /**
   * Mailbox holds the counters that the Message triggers maintain. Deleting a mailbox first clears
   * its messages, notes, tasks, contacts and queued state.
   */
  public val mailboxQueries: MailboxQueries

  /**
   * Any statement that inserts, moves, marks read or deletes Message rows keeps
   * Mailbox.unreadCount, Mailbox.messageCount and MessageBridge in step through triggers,
   * whichever query set issues it.
   */
  public val messageQueries: MessageQueries

  public val messageBodyQueries: MessageBodyQueries

  /**
   * MessageBridge rows with flags 1 adjust Mailbox counters on their own insert and delete, so
   * adding or removing them also changes the mailbox totals.
   */
  public val messageBridgeQueries: MessageBridgeQueries

  public val messageDeleteQueries: MessageDeleteQueries

  public val messageMoveQueries: MessageMoveQueries

  public val messageReferencesQueries: MessageReferencesQueries

  public val messageStateChangeQueries: MessageStateChangeQueries

  public val messageUpdateQueries: MessageUpdateQueries

  public val onlineMeetingQueries: OnlineMeetingQueries

  public val organizationDepartmentQueries: OrganizationDepartmentQueries

  public val organizationUserQueries: OrganizationUserQueries

  public val pIMItemMoveQueries: PIMItemMoveQueries

  public val peakScheduleQueries: PeakScheduleQueries

  public val policyQueries: PolicyQueries

  /**
   * Deleting a RawContacts row also deletes its RawContactsData rows and its ContactsFts entry
   * through raw_contacts_delete.
   */
  public val rawContactsQueries: RawContactsQueries

  public val rawContactsDataQueries: RawContactsDataQueries

  public val recentOutgoingContactsQueries: RecentOutgoingContactsQueries

  public val recentSuggestionQueries: RecentSuggestionQueries

  public val remindersQueries: RemindersQueries

  public val remindersSearchQueries: RemindersSearchQueries

  public val signatureQueries: SignatureQueries

  public val suggestContactQueries: SuggestContactQueries

  public val todoListQueries: TodoListQueries

  /**
   * The companion gives the interface static-style entry points. Both members go through
   * RendaVanDb::class, so callers never import the internal implementation.
   */
  public companion object {
    /**
     * A getter, so each read goes through the KClass extension and returns
     * RendaVanDbImpl.Schema. SqlSchema carries the create and migrate steps for the database.
     */
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = RendaVanDb::class.schema

    /**
     * Lets callers write RendaVanDb(driver). Each call builds a new RendaVanDbImpl around the
     * given driver.
     */
    public operator fun invoke(driver: SqlDriver): RendaVanDb = RendaVanDb::class.newInstance(
        driver)
  }
}
