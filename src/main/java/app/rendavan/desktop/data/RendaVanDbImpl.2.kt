package app.rendavan.desktop.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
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

// Holds the query-set properties, which are created from the driver and exposed
// through the database interface, plus the nested schema object that reports the version.
internal class RendaVanDbImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), RendaVanDb {
  /**
   * Every query set below is built once, eagerly, in the constructor and held for the life of this
   * object. Each one gets the same driver that was handed to TransacterImpl, so a transaction
   * opened here covers statements run through any of these properties. Giving one set a different
   * driver would put its statements outside that transaction.
   */
  public override val accountQueries: AccountQueries = AccountQueries(driver)

  public override val accountExtQueries: AccountExtQueries = AccountExtQueries(driver)

  public override val attachmentQueries: AttachmentQueries = AttachmentQueries(driver)

  public override val attendeesQueries: AttendeesQueries = AttendeesQueries(driver)

  public override val attendeesSearchQueries: AttendeesSearchQueries = AttendeesSearchQueries(driver)

  /**
   * The property name keeps the lowercased first letter of the type name, "cRL", and the same
   * pattern appears for the other names that start with capitals. Callers and the RendaVanDb
   * interface refer to these exact spellings, so renaming one here without renaming it there would
   * stop the override from compiling.
   */
  public override val cRLQueries: CRLQueries = CRLQueries(driver)

  public override val calendarAlertsQueries: CalendarAlertsQueries = CalendarAlertsQueries(driver)

  public override val calendarCacheQueries: CalendarCacheQueries = CalendarCacheQueries(driver)

  /**
   * A few initializers wrap onto a second line only because of their length. The wrapping changes
   * nothing about construction order or meaning.
   */
  public override val calendarMetaDataQueries: CalendarMetaDataQueries =
      CalendarMetaDataQueries(driver)

  public override val calendarStateChangeQueries: CalendarStateChangeQueries =
      CalendarStateChangeQueries(driver)

  public override val calendarsQueries: CalendarsQueries = CalendarsQueries(driver)

  public override val categoriesQueries: CategoriesQueries = CategoriesQueries(driver)

  public override val chatFileQueries: ChatFileQueries = ChatFileQueries(driver)

  public override val chatItemQueries: ChatItemQueries = ChatItemQueries(driver)

  public override val chatLinkPreviewQueries: ChatLinkPreviewQueries = ChatLinkPreviewQueries(driver)

  public override val chatMemberQueries: ChatMemberQueries = ChatMemberQueries(driver)

  public override val chatRoomQueries: ChatRoomQueries = ChatRoomQueries(driver)

  public override val clipboardQueries: ClipboardQueries = ClipboardQueries(driver)

  public override val colorsQueries: ColorsQueries = ColorsQueries(driver)

  public override val companyLogoQueries: CompanyLogoQueries = CompanyLogoQueries(driver)

  public override val conversationQueries: ConversationQueries = ConversationQueries(driver)

  public override val credentialQueries: CredentialQueries = CredentialQueries(driver)

  public override val easCommandQueries: EasCommandQueries = EasCommandQueries(driver)

  public override val easRecipientQueries: EasRecipientQueries = EasRecipientQueries(driver)

  public override val eventsQueries: EventsQueries = EventsQueries(driver)

  public override val eventsRawTimesQueries: EventsRawTimesQueries = EventsRawTimesQueries(driver)

  public override val eventsSearchQueries: EventsSearchQueries = EventsSearchQueries(driver)

  public override val extendedPropertiesQueries: ExtendedPropertiesQueries =
      ExtendedPropertiesQueries(driver)

  public override val extendedPropertiesSearchQueries: ExtendedPropertiesSearchQueries =
      ExtendedPropertiesSearchQueries(driver)

  public override val graphMetaDataQueries: GraphMetaDataQueries = GraphMetaDataQueries(driver)

  public override val hostAuthQueries: HostAuthQueries = HostAuthQueries(driver)

  public override val iRMTemplateQueries: IRMTemplateQueries = IRMTemplateQueries(driver)

  public override val initSyncItemsQueries: InitSyncItemsQueries = InitSyncItemsQueries(driver)

  public override val instancesQueries: InstancesQueries = InstancesQueries(driver)

  public override val instancesSearchQueries: InstancesSearchQueries = InstancesSearchQueries(driver)

  public override val lDAPServerSettingQueries: LDAPServerSettingQueries =
      LDAPServerSettingQueries(driver)

  public override val mailboxQueries: MailboxQueries = MailboxQueries(driver)

  /**
   * The declaration order here is not strictly alphabetical: messageQueries comes before
   * messageBodyQueries. Properties are still initialized top to bottom. Since each initializer
   * only takes the driver and none reads another property, the order has no effect on the result.
   */
  public override val messageQueries: MessageQueries = MessageQueries(driver)

  public override val messageBodyQueries: MessageBodyQueries = MessageBodyQueries(driver)

  public override val messageBridgeQueries: MessageBridgeQueries = MessageBridgeQueries(driver)

  public override val messageDeleteQueries: MessageDeleteQueries = MessageDeleteQueries(driver)

  public override val messageMoveQueries: MessageMoveQueries = MessageMoveQueries(driver)

  public override val messageReferencesQueries: MessageReferencesQueries =
      MessageReferencesQueries(driver)

  public override val messageStateChangeQueries: MessageStateChangeQueries =
      MessageStateChangeQueries(driver)

  public override val messageUpdateQueries: MessageUpdateQueries = MessageUpdateQueries(driver)

  public override val onlineMeetingQueries: OnlineMeetingQueries = OnlineMeetingQueries(driver)

  public override val organizationDepartmentQueries: OrganizationDepartmentQueries =
      OrganizationDepartmentQueries(driver)

  public override val organizationUserQueries: OrganizationUserQueries =
      OrganizationUserQueries(driver)

  public override val pIMItemMoveQueries: PIMItemMoveQueries = PIMItemMoveQueries(driver)

  public override val peakScheduleQueries: PeakScheduleQueries = PeakScheduleQueries(driver)

  public override val policyQueries: PolicyQueries = PolicyQueries(driver)

  public override val rawContactsQueries: RawContactsQueries = RawContactsQueries(driver)

  public override val rawContactsDataQueries: RawContactsDataQueries = RawContactsDataQueries(driver)

  public override val recentOutgoingContactsQueries: RecentOutgoingContactsQueries =
      RecentOutgoingContactsQueries(driver)

  public override val recentSuggestionQueries: RecentSuggestionQueries = RecentSuggestionQueries(driver)

  public override val remindersQueries: RemindersQueries = RemindersQueries(driver)

  public override val remindersSearchQueries: RemindersSearchQueries = RemindersSearchQueries(driver)

  public override val signatureQueries: SignatureQueries = SignatureQueries(driver)

  public override val suggestContactQueries: SuggestContactQueries = SuggestContactQueries(driver)

  /**
   * This is the last of the eagerly built sets. Adding a query set means adding a property here
   * that is built from the same driver, and also declaring it on the RendaVanDb interface, or
   * the override will not compile.
   */
  public override val todoListQueries: TodoListQueries = TodoListQueries(driver)

  /**
   * Schema object for this database; the version getter is all that is shown. It always reports
   * 45, so the number has to rise whenever the table layout changes, or a store built under the
   * old layout would be taken as current and never migrated.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Reported as a Long because SqlSchema declares version that way. The value is fixed, so two
    // builds with different tables but the same number cannot be told apart from the version
    // alone.
    public override val version: Long
      get() = 45

  }
}
