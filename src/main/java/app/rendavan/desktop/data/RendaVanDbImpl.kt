/*
 * Supplies the concrete database. RendaVanDbImpl hands out query sets built from the caller's
 * driver and inherits transactions from TransacterImpl; its nested Schema object owns version 45,
 * the create script and the upgrade path. The two KClass extensions at the top are the only way
 * RendaVanDb's companion reaches this internal class. Order matters in both paths: create defines
 * each table before the views, triggers and indexes that name it, and migrate applies numbered
 * blocks in ascending order, running any AfterVersion callbacks between them.
 */
package app.rendavan.desktop.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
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
import kotlin.Unit
import kotlin.reflect.KClass

/**
 * Returns the Schema object itself. RendaVanDb.Schema reads through this getter on every access,
 * so both names resolve to the same singleton.
 */
public val KClass<RendaVanDb>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = RendaVanDbImpl.Schema

/**
 * Each call builds a new RendaVanDbImpl and nothing caches it. Two calls with one driver give two
 * facades whose query objects all share that driver.
 */
public fun KClass<RendaVanDb>.newInstance(driver: SqlDriver): RendaVanDb = RendaVanDbImpl(driver)

// The nested Schema creates the database's tables, views, triggers, indexes and virtual tables in order.
// Schema runs the database migrations from one version to the next, step by step, and applies
// the callbacks that fall between the old and the new version.

// Holds the query-set properties, which are created from the driver and exposed
// through the database interface, plus the nested schema object that reports the version.
internal class RendaVanDbImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), RendaVanDb {
  // Account sits at the top of the delete cascades. Removing one Account row fires eight BEFORE
  // DELETE triggers that clear its mailboxes, host auth, policy, queued commands and other
  // per-account rows. The mailbox deletes then cascade further into messages.
  public override val accountQueries: AccountQueries = AccountQueries(driver)

  public override val accountExtQueries: AccountExtQueries = AccountExtQueries(driver)

  public override val attachmentQueries: AttachmentQueries = AttachmentQueries(driver)

  // Attendees rows have no foreign key to Events. They are kept consistent only by
  // events_cleanup_delete, which removes them when their event is deleted.
  public override val attendeesQueries: AttendeesQueries = AttendeesQueries(driver)

  public override val attendeesSearchQueries: AttendeesSearchQueries = AttendeesSearchQueries(driver)

  /**
   * The property name keeps the lowercased first letter of the type name, "cRL", and the same
   * pattern appears for the other names that start with capitals. Callers and the RendaVanDb
   * interface refer to these exact spellings, so renaming one here without renaming it there would
   * stop the override from compiling.
   */
  public override val cRLQueries: CRLQueries = CRLQueries(driver)

  // An alert row is unique per (alarmTime, begin, eventId). Writing a duplicate through this set
  // fails unless the statement resolves the conflict itself.
  public override val calendarAlertsQueries: CalendarAlertsQueries = CalendarAlertsQueries(driver)

  public override val calendarCacheQueries: CalendarCacheQueries = CalendarCacheQueries(driver)

  public override val calendarMetaDataQueries: CalendarMetaDataQueries =
      CalendarMetaDataQueries(driver)

  public override val calendarStateChangeQueries: CalendarStateChangeQueries =
      CalendarStateChangeQueries(driver)

  // Deleting a calendar through this set also deletes its Events and EventsSearch rows through
  // calendar_cleanup and calendar_cleanup_search.
  public override val calendarsQueries: CalendarsQueries = CalendarsQueries(driver)

  public override val categoriesQueries: CategoriesQueries = CategoriesQueries(driver)

  public override val chatFileQueries: ChatFileQueries = ChatFileQueries(driver)

  // Deleting a ChatItem also removes the items whose parentType is 0 and whose parentId equals its
  // _id, through ChatItem_delete.
  public override val chatItemQueries: ChatItemQueries = ChatItemQueries(driver)

  public override val chatLinkPreviewQueries: ChatLinkPreviewQueries = ChatLinkPreviewQueries(driver)

  public override val chatMemberQueries: ChatMemberQueries = ChatMemberQueries(driver)

  public override val chatRoomQueries: ChatRoomQueries = ChatRoomQueries(driver)

  public override val clipboardQueries: ClipboardQueries = ClipboardQueries(driver)

  public override val colorsQueries: ColorsQueries = ColorsQueries(driver)

  public override val companyLogoQueries: CompanyLogoQueries = CompanyLogoQueries(driver)

  public override val conversationQueries: ConversationQueries = ConversationQueries(driver)

  // Credential rows can be shared by several HostAuth rows through credentialKey. A credential is
  // dropped automatically only when the last HostAuth pointing at it is deleted.
  public override val credentialQueries: CredentialQueries = CredentialQueries(driver)

  // EasCommand rows are also changed by triggers. Resetting syncMark to 0 increments tryCount, and
  // reaching maxTryCount deletes the row, so a row read earlier may be gone by the next read.
  public override val easCommandQueries: EasCommandQueries = EasCommandQueries(driver)

  public override val easRecipientQueries: EasRecipientQueries = EasRecipientQueries(driver)

  // Deleting an event here also clears its instances, raw times, attendees, reminders, alerts,
  // event-only attachments, extended properties and EventsFts row.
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

  // Mailbox.unreadCount and messageCount are maintained by triggers on Message and MessageBridge.
  // A write through this set that overwrites them is changed again by the next trigger.
  public override val mailboxQueries: MailboxQueries = MailboxQueries(driver)

  public override val messageQueries: MessageQueries = MessageQueries(driver)

  public override val messageBodyQueries: MessageBodyQueries = MessageBodyQueries(driver)

  // A bridge row with flags 1 changes its mailbox's unreadCount and messageCount when inserted or
  // deleted. Rows the Message insert trigger creates carry flags 0 and change no counts.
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

  // Policy rows are reached from Account.policyKey, and account_delete removes the one an account
  // points to.
  public override val policyQueries: PolicyQueries = PolicyQueries(driver)

  public override val rawContactsQueries: RawContactsQueries = RawContactsQueries(driver)

  public override val rawContactsDataQueries: RawContactsDataQueries = RawContactsDataQueries(driver)

  public override val recentOutgoingContactsQueries: RecentOutgoingContactsQueries =
      RecentOutgoingContactsQueries(driver)

  // RecentSuggestion replaces rows on a duplicate suggestionData. An insert through this set can
  // delete an existing row and give the value a new _id.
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

  // Schema is an object, so there is a single instance with no fields. create and migrate keep
  // nothing between calls and take everything from the driver and version arguments they receive.
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Version 45 is what create builds in one pass, and migrate's highest block handles the step
    // from 44 to 45. Raising this number means adding a block for the new step and updating create
    // so both paths end at the same version.
    public override val version: Long
      get() = 45

    // Issues every statement through driver.execute with parameters = 0 and no binder, in one
    // fixed order, then returns QueryResult.Unit. Tables come first, then the views, then each
    // table's triggers and indexes, then a CalendarMetaData insert, and last the five FTS4 virtual
    // tables. create opens no transaction of its own, so if a statement throws, the ones before it
    // stay applied unless the caller wrapped the call in one.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Account is the root of most per-account data. The Account delete triggers below match
      // other tables on their accountKey, accountId or account_key column, and match HostAuth and
      // Policy through this row's hostAuthKeyRecv, hostAuthKeySend and policyKey. The NOT NULL
      // DEFAULT columns let an insert name only what it needs; for example, a row inserted without
      // accountOrder gets 1000, and one without defaultSendMailId gets -1.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Account (
          |    _id integer PRIMARY KEY AUTOINCREMENT,
          |    displayName text,
          |    emailAddress text,
          |    syncKey text,
          |    syncLookback integer,
          |    syncInterval integer,
          |    hostAuthKeyRecv integer,
          |    hostAuthKeySend integer,
          |    flags integer,
          |    flags2 integer,
          |    extraData text,
          |    isDefault integer,
          |    compatibilityUuid text,
          |    senderName text,
          |    ringtoneUri text,
          |    protocolVersion text,
          |    newMessageCount integer,
          |    securityFlags integer,
          |    securitySyncKey text,
          |    signature text,
          |    policyKey integer,
          |    pingDuration integer,
          |    bodyTruncationSize integer NOT NULL DEFAULT 8,
          |    userManualWhenRoaming integer NOT NULL DEFAULT 0,
          |    userAllowHtmlEmail integer NOT NULL DEFAULT 1,
          |    calendarInterval integer NOT NULL DEFAULT 5,
          |    galSearchRange integer NOT NULL DEFAULT 10,
          |    messageFormat integer NOT NULL DEFAULT 1,
          |    downloadOption integer NOT NULL DEFAULT 1,
          |    maxPingFolder integer NOT NULL DEFAULT 0,
          |    syncSMS integer NOT NULL DEFAULT 0,
          |    certAlias text,
          |    useSMIMEFlags integer NOT NULL DEFAULT 0,
          |    signedAlgorithm integer NOT NULL DEFAULT 0,
          |    encryptedAlgorithm integer NOT NULL DEFAULT 0,
          |    autoSyncEnabled integer NOT NULL DEFAULT 1,
          |    lastWakeupTriggerTime integer NOT NULL DEFAULT 0,
          |    syncMark integer NOT NULL DEFAULT 0 ,
          |    alias text ,
          |    primaryEmail text ,
          |    initialName text ,
          |    serverType text,
          |    usePlainQuery integer NOT NULL DEFAULT 0,
          |    useBackgroundSystemData integer NOT NULL DEFAULT 1,
          |    accountColor integer NOT NULL DEFAULT 0,
          |    signedCertKey text,
          |    encryptedCertKey text,
          |    accountOrder integer NOT NULL DEFAULT 1000,
          |    syncFlags integer NOT NULL DEFAULT 0,
          |    migrationInfo integer NOT NULL DEFAULT 0,
          |    deviceId text,
          |    photoKey text,
          |    newSignatureKey integer,
          |    replySignatureKey integer,
          |    protocolType INTEGER NOT NULL DEFAULT 0,
          |    autoDownloadSizeLimit INTEGER NOT NULL DEFAULT 0,
          |    autoDownloadNetworkMode INTEGER NOT NULL DEFAULT 0,
          |    connectedAccount text,
          |    ewsUrl text,
          |    useHexFormatDeviceId integer NOT NULL DEFAULT 0,
          |    exchangeBuildNumber text,
          |    evUrl text,
          |    evUseTrustAll integer,
          |    ewsUseTrustAll integer,
          |    categorySyncKey text,
          |    ownerAccountKey integer,
          |    extraFlags integer,
          |    nfalValue text,
          |    connectedDavInfo text,
          |    connectedEwsInfo text,
          |    focusedServiceType integer,
          |    sendMailAs text,
          |    defaultSendMailId INTEGER NOT NULL DEFAULT -1
          |)
          """.trimMargin(),
          parameters = 0
      )
      // AccountExt stores free-form key/value pairs per account. All three data columns are NOT
      // NULL with no default, so an insert must give accountKey, propertyKey and propertyData.
      // account_delete_with_account_ext removes an account's pairs when the account row is
      // deleted.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE AccountExt (_id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    accountKey INTEGER NOT NULL,
          |    propertyKey TEXT NOT NULL,
          |    propertyData TEXT NOT NULL
          |)
          """.trimMargin(),
          parameters = 0
      )
      // An Attachment row can belong to a message through messageKey or to an event through
      // eventKey, which defaults to 0. The cleanup triggers tell them apart. message_delete
      // removes by messageKey; events_cleanup_delete removes by eventKey only where messageKey <=
      // 0, so an attachment with a positive messageKey survives the delete of an event it also
      // names.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Attachment (_id INTEGER PRIMARY KEY AUTOINCREMENT, fileName text, mimeType text, size integer, contentId text, contentUri text, messageKey integer, location text, encoding text, content text,
          |    flags integer, content_bytes blob, accountKey integer, uiState integer, uiDestination integer, uiDownloadedSize integer, eventKey integer DEFAULT 0, cachedFile text,
          |    ewsAttachmentId text, synapKey text, webUrl text, attachmentSource integer DEFAULT 0, originId text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Attendees links to Events only through eventId, with no foreign key. events_cleanup_delete
      // removes the rows for a deleted event, and attendeesEventIdIndex keeps that delete and
      // per-event reads from scanning the table.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Attendees (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    attendeeName TEXT,
          |    attendeeEmail TEXT,
          |    attendeeStatus INTEGER,
          |    attendeeRelationship INTEGER,
          |    attendeeType INTEGER,
          |    attendeeIdentity TEXT,
          |    attendeeIdNamespace TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Same columns as Attendees, but these rows pair with EventsSearch. Only
      // events_search_cleanup_delete removes them, and nothing on Events touches them, so the two
      // attendee sets stay separate.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE AttendeesSearch (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    attendeeName TEXT,
          |    attendeeEmail TEXT,
          |    attendeeStatus INTEGER,
          |    attendeeRelationship INTEGER,
          |    attendeeType INTEGER,
          |    attendeeIdentity TEXT,
          |    attendeeIdNamespace TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Crl keeps a url with an updateTime. No trigger, index or view in this schema refers to it,
      // so its rows change only through explicit statements.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Crl (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    url TEXT,
          |    updateTime INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      // The UNIQUE (alarmTime, begin, eventId) constraint allows one alert per event occurrence
      // per alarm time. A second insert with the same three values aborts under SQLite's default
      // conflict handling unless the statement says OR IGNORE or OR REPLACE. The trailing -- notes
      // stay inside the SQL text, and SQLite skips them as comments.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE CalendarAlerts (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    eventId INTEGER NOT NULL,
          |    begin INTEGER NOT NULL, -- UTC millis
          |    end INTEGER NOT NULL, -- UTC millis
          |    alarmTime INTEGER NOT NULL, -- UTC millis
          |    creationTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
          |    receivedTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
          |    notifyTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
          |    state INTEGER NOT NULL,
          |    minutes INTEGER,
          |    UNIQUE (alarmTime, begin, eventId)
          |)
          """.trimMargin(),
          parameters = 0
      )
      // This is the one CREATE TABLE in create written with IF NOT EXISTS. Running create where
      // CalendarCache already exists skips this statement, unlike the other table statements here.
      // key is NOT NULL; value may be NULL.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE IF NOT EXISTS CalendarCache (
          |    _id INTEGER PRIMARY KEY,
          |    key TEXT NOT NULL,
          |    value TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // CalendarMetaData holds the local time zone and the min_instance and max_instance bounds.
      // _id is a plain INTEGER PRIMARY KEY, so an insert without _id gets the next rowid.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE CalendarMetaData (
          |     _id INTEGER PRIMARY KEY,
          |     local_timezone TEXT,
          |     min_instance INTEGER, -- UTC millis
          |     max_instance INTEGER -- UTC millis
          | )
          """.trimMargin(),
          parameters = 0
      )
      // CalendarStateChange rows are removed by both account_delete (accountKey) and
      // mailbox_delete (mailboxKey). Deleting either parent drops the pending calendar changes
      // recorded for it.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE CalendarStateChange (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    accountKey INTEGER,
          |    mailboxKey INTEGER,
          |    stateType INTEGER,
          |    arg1 INTEGER,
          |    arg2 TEXT,
          |    arg3 TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Calendars links to Account through accountKey and to Mailbox through mailboxKey, and both
      // parents' delete triggers remove it. Deleting a calendar fires calendar_cleanup and
      // calendar_cleanup_search, whose Events and EventsSearch deletes fire the event cleanup
      // triggers. One Mailbox delete can therefore reach Instances and Reminders. Setting
      // calendarColorIndex to a non-null value fires calendarColor_update, which rewrites
      // calendarColor.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Calendars (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    accountName TEXT,
          |    accountType TEXT,
          |    _sync_id TEXT,
          |    mailboxKey INTEGER,
          |    accountKey INTEGER,
          |    capabilities INTEGER,
          |    dirty INTEGER,
          |    mutators TEXT,
          |    name TEXT,
          |    calendarDisplayName TEXT,
          |    calendarColor INTEGER,
          |    calendarColorIndex TEXT, -- calendar_color_index
          |    calendarAccessLevel INTEGER,
          |    visible INTEGER NOT NULL DEFAULT 1,
          |    sync_events INTEGER NOT NULL DEFAULT 0,
          |    calendarLocation TEXT,
          |    calendarTimezone TEXT,
          |    ownerAccount TEXT,
          |    isPrimary INTEGER,
          |    canOrganizerRespond INTEGER NOT NULL DEFAULT 1,
          |    canModifyTimeZone INTEGER DEFAULT 1,
          |    canPartiallyUpdate INTEGER DEFAULT 0,
          |    maxReminders INTEGER DEFAULT 5,
          |    allowedReminders TEXT DEFAULT '0,1',
          |    allowedAvailability TEXT DEFAULT '0,1',
          |    allowedAttendeeTypes TEXT DEFAULT '0,1,2',
          |    deleted INTEGER NOT NULL DEFAULT 0,
          |    shareFlags INTEGER NOT NULL DEFAULT 0,
          |    sharerName TEXT,
          |    sharerEmailAddress TEXT,
          |    extraFlags INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Categories rows carry an accountId and an optional mailboxId. account_delete removes them
      // by account. mailbox_delete removes them only where mailboxId matches a deleted mailbox and
      // is above 0, so rows with a NULL or zero mailboxId are never matched by a mailbox delete.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Categories (
          |    _id integer PRIMARY KEY AUTOINCREMENT, accountId INTEGER NOT NULL, displayName TEXT, color INTEGER NOT NULL, isDeleted INTEGER DEFAULT 0, orderItem INTEGER DEFAULT 1000,
          |    textColor INTEGER DEFAULT 0, syncId TEXT, extraInfo TEXT, mailboxId INTEGER, resourceName TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // ChatFile has accountKey NOT NULL DEFAULT 0, so a row inserted without an account gets 0.
      // Its only index, chatfile_chatRoomId, covers chatParentId. No trigger removes ChatFile
      // rows, so deleting a room or item leaves them until an explicit delete.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ChatFile (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,
          |    fileName TEXT,fileKey TEXT,chatParentId INTEGER,chatParentType INTEGER,contentType TEXT,contentUri TEXT,
          |    dimension TEXT,verify TEXT,tempDigest TEXT,updateTime INTEGER, size INTEGER,fileLink Text, storageProvider Text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // parentType and parentId let one ChatItem hang under another. ChatItem_delete removes rows
      // with parentType 0 whose parentId equals the deleted _id. parentType defaults to -1, so
      // items inserted without a parent never match that trigger. draftStatus defaults to 0.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ChatItem (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,sender TEXT,content TEXT,messageId TEXT,
          |    contentType INTEGER,createdTime INTEGER,sendStatus INTEGER,contentId TEXT,flags INTEGER,hasAttachment INTEGER,commentCount INTEGER, metaData TEXT,
          |    updatedTime INTEGER,reactions TEXT,systemInfo TEXT,chatReply TEXT,mentions TEXT,draftStatus INTEGER NOT NULL DEFAULT 0,
          |    linkPreviewUrl TEXT, parentType INTEGER NOT NULL DEFAULT -1, parentId TEXT
          | )
          """.trimMargin(),
          parameters = 0
      )
      // ChatLinkPreview has the same columns as LinkPreview further down. url is the only required
      // field, and create adds no index on it, so lookups by url scan the table.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ChatLinkPreview (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
          |    url TEXT NOT NULL,
          |    title TEXT,
          |    description TEXT,
          |    timestamp INTEGER,
          |    imageUrl TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // ChatMember rows are removed with their account by account_delete. email carries no UNIQUE
      // constraint, so the same member can be stored more than once.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ChatMember (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,
          |    email TEXT,name TEXT,avatarUrl TEXT,createdAt INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      // ChatRoom has both its own _id and a separate chatRoomId. ChatRoom_delete and the ChatItem
      // and ChatFile columns use chatRoomId, not _id, so ChatItem rows are matched by that value.
      // chatEnable defaults to 1, and accessRole and archive default to 0.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ChatRoom (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,workspaceId INTEGER,chatRoomDisplayName TEXT,
          |    chatRoomCreatedAt INTEGER,chatRoomUpdatedAt INTEGER,chatMembers TEXT,metaData TEXT,latestMessageId TEXT,latestMessageType INTEGER,latestMessageTime INTEGER,
          |    snippet TEXT,sender TEXT,selfMemberStatus INTEGER,selfMemberType TEXT,roomType INTEGER,unreadFlags INTEGER,favorite INTEGER,chatRoomOrder INTEGER,chatEnable INTEGER NOT NULL DEFAULT 1,
          |    accessRole INTEGER NOT NULL DEFAULT 0,description TEXT, notification TEXT,lastReadMessageId TEXT, chatMemberLastMessages TEXT, photoDigest TEXT, archive INTEGER NOT NULL DEFAULT 0, primaryId TEXT
          | )
          """.trimMargin(),
          parameters = 0
      )
      // Clipboard keys on id rather than _id and has no trigger or index, so its rows are added
      // and removed only by explicit statements.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE Clipboard (id integer PRIMARY KEY AUTOINCREMENT, clipTextData text, clipHtmlData text )",
          parameters = 0
      )
      // The two color triggers read from Colors. colorType 0 rows feed calendarColor_update and
      // colorType 1 rows feed event_color_update, both matched on accountName, accountType and
      // colorKey. Every column except data is NOT NULL, so a color row needs all of them.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Colors (
          |    _id INTEGER PRIMARY KEY,
          |    accountName TEXT NOT NULL,
          |    accountType TEXT NOT NULL,
          |    data TEXT,
          |    colorType INTEGER NOT NULL,
          |    colorKey TEXT NOT NULL,
          |    color INTEGER NOT NULL
          |)
          """.trimMargin(),
          parameters = 0
      )
      // CompanyLogo needs a domain, and companylog_domain indexes that column for lookups. The
      // same table definition is recreated by migration block 4, so both paths give the same
      // columns.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE CompanyLogo (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    domain TEXT NOT NULL,
          |    filePath TEXT,
          |    eTag TEXT,
          |    BIMI TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // ContactStateChange rows are cleared by both account_delete and mailbox_delete. Deleting
      // either parent removes the pending contact changes recorded for it.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE ContactStateChange (_id INTEGER PRIMARY KEY AUTOINCREMENT, mailboxKey INTEGER, accountKey INTEGER, stateType INTEGER, arg1 INTEGER, arg2 TEXT)",
          parameters = 0
      )
      // Contacts is indexed on (isDeleted, mailboxKey), so a query for live rows in one mailbox
      // can use both columns in order; a second index covers flagsLoad. mailbox_delete removes a
      // mailbox's rows. bodyType defaults to 1, and syncDirty, isDeleted, tryCount and syncFlags
      // default to 0.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Contacts (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT, mailboxKey INTEGER, accountKey INTEGER, serverId TEXT, ewsChangeKey TEXT, etag TEXT, body TEXT, bodyType INTEGER DEFAULT 1,
          |    size INTEGER, syncDirty INTEGER DEFAULT 0, isDeleted INTEGER DEFAULT 0, status INTEGER, tryCount INTEGER DEFAULT 0, syncFlags INTEGER DEFAULT 0,
          |    firstName TEXT, middleName TEXT, lastName TEXT, nickName TEXT, fileas TEXT, company TEXT, companyPhone TEXT, department TEXT, jobTitle TEXT, customerId TEXT,
          |    governmentId TEXT, picture TEXT, pictureBytes blob, birthDay TEXT, anniversary TEXT, accountName TEXT, managerName TEXT, assistantName TEXT, assistantPhone TEXT,
          |    spouse TEXT, suffix TEXT, title TEXT, webPage TEXT, yomiCompany TEXT, yomiFirstNname TEXT, yomiLastName TEXT, workPhone TEXT, work2Phone TEXT, workFax TEXT, homePhone TEXT,
          |    home2Phone TEXT, homeFax TEXT, mobilePhone TEXT, carPhone TEXT, pager TEXT, mms TEXT, radioPhone TEXT, officeLocation TEXT, email1 TEXT, email2 TEXT, email3 TEXT, email1Address TEXT,
          |    email2Address TEXT, email3Address TEXT, imAddress TEXT, imAddress2 TEXT, imAddress3 TEXT, workStreet TEXT, workState TEXT, workCity TEXT, workPostalCode TEXT, workCountry TEXT, homeStreet TEXT,
          |    homeState TEXT, homeCity TEXT, homePostalCode TEXT, homeCountry TEXT, otherStreet TEXT, otherState TEXT, otherCity TEXT, otherPostalCode TEXT, otherCountry TEXT, flagsLoad INTEGER, clientId INTEGER,
          |    categories TEXT, display_name TEXT, display_name_alt TEXT, sort_key TEXT, sort_key_alt TEXT, flags INTEGER DEFAULT 0, custom_ringtone TEXT, pictureSize INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,
          |    children TEXT, ldap_contact_sync_time INTEGER DEFAULT 0, ldap_contact TEXT, jsonData TEXT, diffJsonData TEXT, contact_list TEXT , extraData TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Credential rows can be shared. HostAuth.credentialKey points here, and host_auth_delete
      // removes a credential only after the last HostAuth row referencing it is gone.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Credential (
          |    _id integer PRIMARY KEY AUTOINCREMENT, provider text,accessToken text,
          |    refreshToken text,expiration integer
          |)
          """.trimMargin(),
          parameters = 0
      )
      // EasCommand rows are retried work items. tryCount starts at 0 and maxTryCount at 8. The two
      // EasCommand triggers below raise tryCount each time syncMark is set to 0, and delete the
      // row once tryCount reaches maxTryCount. account_delete and mailbox delete triggers also
      // clear rows by accountId and mailboxId.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE EasCommand (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,command INTEGER NOT NULL,mailboxId INTEGER NOT NULL DEFAULT 0,
          |    mailboxType INTEGER NOT NULL DEFAULT 0,accountId INTEGER NOT NULL DEFAULT 0,tryCount INTEGER NOT NULL DEFAULT 0,maxTryCount INTEGER NOT NULL DEFAULT 8,
          |    syncMark INTEGER NOT NULL DEFAULT 0,lastSyncTime INTEGER NOT NULL DEFAULT 0, arg1 INTEGER NOT NULL DEFAULT 0, arg2 TEXT, syncFrom TEXT, arg3 TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // EasRecipient defaults isValid, the validity window, flags, lastUpdate, keyUsage and
      // isRevoked to 0, so an insert with only an address gives a row with isValid 0.
      // account_delete removes an account's recipients.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE EasRecipient (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT, accountKey INTEGER, emailAddress TEXT, certificates TEXT,
          |    isValid INTEGER DEFAULT 0, validFrom INTEGER DEFAULT 0, validTo INTEGER DEFAULT 0,
          |    flags INTEGER DEFAULT 0, lastUpdate INTEGER DEFAULT 0, keyUsage INTEGER DEFAULT 0, isRevoked INTEGER DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Events is the main event table. originalId and originalSyncId tie an exception to its
      // recurring parent, and original_sync_update keeps originalSyncId in step with the parent's
      // _sync_id. calendarId is NOT NULL; it is the join key for ViewEvents and is covered by two
      // indexes. A delete here fires both events_cleanup_delete and events_fts_delete, and each
      // removes the EventsFts row with the same rowid.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Events (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    _sync_id TEXT,
          |    dirty INTEGER,
          |    mutators TEXT,
          |    lastSynced INTEGER DEFAULT 0,
          |    calendarId INTEGER NOT NULL,
          |    title TEXT,
          |    eventLocation TEXT,
          |    description TEXT,
          |    eventColor INTEGER,
          |    eventColorIndex TEXT,
          |    eventStatus INTEGER,
          |    selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
          |    dtStart INTEGER, -- dtstart in millis since epoch
          |    dtEnd INTEGER, -- dtend in millis since epoch
          |    eventTimezone TEXT, -- timezone for event
          |    duration TEXT,
          |    allDay INTEGER NOT NULL DEFAULT 0,
          |    accessLevel INTEGER NOT NULL DEFAULT 0,
          |    availability INTEGER NOT NULL DEFAULT 0,
          |    hasAlarm INTEGER NOT NULL DEFAULT 0,
          |    hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
          |    rrule TEXT,
          |    rdate TEXT,
          |    exrule TEXT,
          |    exdate TEXT,
          |    originalId INTEGER,
          |    originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
          |    originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
          |    originalAllDay INTEGER,
          |    lastDate INTEGER, -- lastDate is in millis since epoch
          |    hasAttendeeData INTEGER NOT NULL DEFAULT 0,
          |    guestsCanModify INTEGER NOT NULL DEFAULT 0,
          |    guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
          |    guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
          |    organizer TEXT,
          |    isOrganizer INTEGER,
          |    deleted INTEGER NOT NULL DEFAULT 0,
          |    reconcileDirty INTEGER NOT NULL DEFAULT 0,
          |    reconcileId TEXT,
          |    eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
          |    customAppPackage TEXT,
          |    customAppUri TEXT,
          |    uid2445 TEXT,
          |    hasAttachment INTEGER DEFAULT 0,
          |    disAllowNewTimeProposal INTEGER DEFAULT 0,
          |    responseRequested INTEGER DEFAULT 1,
          |    appointmentReplyTime INTEGER DEFAULT 0,
          |    categories TEXT,
          |    onlineMeetingConfLink TEXT,
          |    onlineMeetingExternalLink TEXT,
          |    onlineMeetingFlags INTEGER DEFAULT 0,
          |    onlineMeetingExtraData TEXT,
          |    syncFlags INTEGER DEFAULT 0,
          |    bodyType INTEGER DEFAULT 0,
          |    localChangeFlags INTEGER DEFAULT 0,
          |    snippet TEXT,
          |    customUid TEXT,
          |    etag TEXT,
          |    eventSavedTimeZone TEXT,
          |    flags INTEGER DEFAULT 0,
          |    extraUserAction TEXT,
          |    extendJsonData TEXT,
          |    sync_data1 TEXT,
          |    sync_data2 TEXT, -- CUSTOM_UID
          |    sync_data3 TEXT,
          |    sync_data4 TEXT,
          |    sync_data5 TEXT,
          |    sync_data6 TEXT,
          |    sync_data7 TEXT, -- CUSTOM_ETAG
          |    sync_data8 TEXT,
          |    sync_data9 TEXT,
          |    sync_data10 TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // UNIQUE (eventId) allows at most one raw-times row per event. A second insert for the same
      // event fails unless the statement resolves the conflict, and events_cleanup_delete removes
      // the row with its event.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE EventsRawTimes (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER NOT NULL,
          |    dtstart_2445 TEXT,
          |    dtend_2445 TEXT,
          |    original_instance_time_2445 TEXT,
          |    last_date_2445 TEXT,
          |    UNIQUE (eventId)
          |)
          """.trimMargin(),
          parameters = 0
      )
      // EventsSearch has the same columns as Events, but _id has no AUTOINCREMENT and _sync_id is
      // UNIQUE. At most one row holds each non-null sync id, while SQLite lets any number of NULL
      // sync ids coexist. Without AUTOINCREMENT, the _id of a deleted highest row can be handed
      // out again by the next insert.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE EventsSearch (
          |    _id INTEGER PRIMARY KEY,
          |    _sync_id TEXT UNIQUE,
          |    dirty INTEGER,
          |    mutators TEXT,
          |    lastSynced INTEGER DEFAULT 0,
          |    calendarId INTEGER NOT NULL,
          |    title TEXT,
          |    eventLocation TEXT,
          |    description TEXT,
          |    eventColor INTEGER,
          |    eventColorIndex TEXT,
          |    eventStatus INTEGER,
          |    selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
          |    dtStart INTEGER, -- dtstart in millis since epoch
          |    dtEnd INTEGER, -- dtend in millis since epoch
          |    eventTimezone TEXT, -- timezone for event
          |    duration TEXT,
          |    allDay INTEGER NOT NULL DEFAULT 0,
          |    accessLevel INTEGER NOT NULL DEFAULT 0,
          |    availability INTEGER NOT NULL DEFAULT 0,
          |    hasAlarm INTEGER NOT NULL DEFAULT 0,
          |    hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
          |    rrule TEXT,
          |    rdate TEXT,
          |    exrule TEXT,
          |    exdate TEXT,
          |    originalId INTEGER,
          |    originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
          |    originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
          |    originalAllDay INTEGER,
          |    lastDate INTEGER, -- lastDate is in millis since epoch
          |    hasAttendeeData INTEGER NOT NULL DEFAULT 0,
          |    guestsCanModify INTEGER NOT NULL DEFAULT 0,
          |    guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
          |    guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
          |    organizer TEXT,
          |    isOrganizer INTEGER,
          |    deleted INTEGER NOT NULL DEFAULT 0,
          |    reconcileDirty INTEGER NOT NULL DEFAULT 0,
          |    reconcileId TEXT,
          |    eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
          |    customAppPackage TEXT,
          |    customAppUri TEXT,
          |    uid2445 TEXT,
          |    hasAttachment INTEGER DEFAULT 0,
          |    disAllowNewTimeProposal INTEGER DEFAULT 0,
          |    responseRequested INTEGER DEFAULT 1,
          |    appointmentReplyTime INTEGER DEFAULT 0,
          |    categories TEXT,
          |    onlineMeetingConfLink TEXT,
          |    onlineMeetingExternalLink TEXT,
          |    onlineMeetingFlags INTEGER DEFAULT 0,
          |    onlineMeetingExtraData TEXT,
          |    syncFlags INTEGER DEFAULT 0,
          |    bodyType INTEGER DEFAULT 0,
          |    localChangeFlags INTEGER DEFAULT 0,
          |    snippet TEXT,
          |    customUid TEXT,
          |    etag TEXT,
          |    eventSavedTimeZone TEXT,
          |    flags INTEGER DEFAULT 0,
          |    extraUserAction TEXT,
          |    extendJsonData TEXT,
          |    sync_data1 TEXT,
          |    sync_data2 TEXT, -- CUSTOM_UID
          |    sync_data3 TEXT,
          |    sync_data4 TEXT,
          |    sync_data5 TEXT,
          |    sync_data6 TEXT,
          |    sync_data7 TEXT, -- CUSTOM_ETAG
          |    sync_data8 TEXT,
          |    sync_data9 TEXT,
          |    sync_data10 TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // ExtendedProperties holds name/value pairs per event. events_cleanup_delete removes them
      // with their event, and extendedPropertiesEventIdIndex serves that delete and per-event
      // reads.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ExtendedProperties (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    name TEXT,
          |    value TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // This is the search-side twin of ExtendedProperties. Only events_search_cleanup_delete
      // removes its rows.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE ExtendedPropertiesSearch (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    name TEXT,
          |    value TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Flags rows point at a message through message_id, and Flags_flags deletes them before
      // their message row goes. reminder_set defaults to 0; the date columns are free text.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Flags (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,message_id INTEGER NOT NULL, subject TEXT, status INTEGER, date_completed TEXT,
          |    complete_time TEXT, start_date TEXT, due_date TEXT, utc_start_date TEXT, utc_end_date TEXT, reminder_set INTEGER DEFAULT 0, reminder_time INTEGER,
          |    ordinal_date TEXT, sub_ordinal_date TEXT, type TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Message.metaGraphKey points at this table's _id. message_delete removes the GraphMetaData
      // row a deleted message points to, and mailbox_delete removes rows by mailboxKey.
      // accountKey, mailboxKey and graphId are all required.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE GraphMetaData (
          |    _id integer PRIMARY KEY AUTOINCREMENT, accountKey INTEGER NOT NULL,
          |    mailboxKey INTEGER NOT NULL, graphId TEXT NOT NULL, flags INTEGER, internetMessageId TEXT, focused INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      // HostAuth rows are reached from Account through hostAuthKeyRecv and hostAuthKeySend rather
      // than through a key on this side, so account_delete deletes them by _id. deviceType is NOT
      // NULL with a text default, so an insert may leave it out. credentialKey links to Credential
      // for host_auth_delete.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE HostAuth (_id integer PRIMARY KEY AUTOINCREMENT, protocol text, address text, port integer, flags integer, login text, password text,
          |    domain text, accountKey integer,certAlias text,serverCert blob,deviceType text NOT NULL DEFAULT 'Android',
          |    userAgent text, userAgentExtra text, ip text, type text, extra1 text, extra2 text, extra3 text, nfalToken text,
          |    graphToken text, proxyInfo text, credentialKey integer
          |)
          """.trimMargin(),
          parameters = 0
      )
      // The table is created under the name IRMTemplte, and statements that read or write it must
      // use that spelling. No trigger touches it.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE IRMTemplte (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    account INTEGER,
          |    tid TEXT,
          |    name TEXT,
          |    description TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // InitSyncItem needs mailboxKey, accountKey and serverId. An index on (mailboxKey, serverId)
      // serves lookups within one mailbox, and both account_delete and mailbox_delete clear its
      // rows.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE InitSyncItem (
          |    _id INTEGER PRIMARY KEY,
          |    mailboxKey INTEGER NOT NULL,
          |    accountKey INTEGER NOT NULL,
          |    serverId TEXT NOT NULL
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Instances allows one row per (eventId, begin, end); a duplicate insert fails unless
      // resolved. instancesStartDayIndex serves day-range reads on startDay, and
      // events_cleanup_delete removes an event's rows.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Instances (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    begin INTEGER, -- UTC millis
          |    end INTEGER, -- UTC millis
          |    startDay INTEGER, -- Julian start day
          |    endDay INTEGER, -- Julian end day
          |    startMinute INTEGER, -- minutes from midnight
          |    endMinute INTEGER, -- minutes from midnight
          |    UNIQUE (eventId, begin, end)
          |)
          """.trimMargin(),
          parameters = 0
      )
      // This is the search-side twin of Instances, with the same uniqueness rule. Only
      // events_search_cleanup_delete removes its rows.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE InstancesSearch (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    begin INTEGER, -- UTC millis
          |    end INTEGER, -- UTC millis
          |    startDay INTEGER, -- Julian start day
          |    endDay INTEGER, -- Julian end day
          |    startMinute INTEGER, -- minutes from midnight
          |    endMinute INTEGER, -- minutes from midnight
          |    UNIQUE (eventId, begin, end)
          |)
          """.trimMargin(),
          parameters = 0
      )
      // LDAPServerSetting rows are removed with their account by account_delete. flags, NOT NULL
      // DEFAULT 0, is the only constrained column besides _id.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE LDAPServerSetting (
          |    _id integer PRIMARY KEY AUTOINCREMENT, accountKey integer, serverId TEXT, serverAddress TEXT,
          |    serverPort integer, securityType integer, bindDN TEXT, bindPassword TEXT,
          |    flags integer NOT NULL DEFAULT 0, baseDN TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // LinkPreview has the same columns as ChatLinkPreview. No trigger or index refers to it.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE LinkPreview ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,url TEXT NOT NULL,title TEXT,description TEXT,timestamp INTEGER,imageUrl TEXT)",
          parameters = 0
      )
      // type and flags are NOT NULL with no default, so every Mailbox insert must give them;
      // messageCount defaults to 0. unreadCount and messageCount are then adjusted by the Message
      // and MessageBridge triggers. mailbox_delete and EasCommand_delete_mailbox clear per-mailbox
      // rows before a mailbox row is removed.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Mailbox (
          |    _id integer PRIMARY KEY AUTOINCREMENT, displayName text, serverId text, parentServerId text, parentKey integer, accountKey integer, type integer NOT NULL,
          |    delimiter integer, syncKey text, syncLookback integer, syncInterval integer, syncTime integer, unreadCount integer, flagVisible integer, flags integer NOT NULL, visibleLimit integer,
          |    syncStatus text, messageCount integer NOT NULL DEFAULT 0, lastTouchedTime integer DEFAULT 0, uiSyncStatus integer DEFAULT 0, uiLastSyncResult integer DEFAULT 0, lastNotifiedMessageKey integer NOT NULL DEFAULT 0,
          |    lastNotifiedMessageCount integer NOT NULL DEFAULT 0, totalCount integer, hierarchicalName text, lastFullSyncTime integer, suspendSync integer NOT NULL DEFAULT 0, attemptDate integer NOT NULL DEFAULT 0,
          |    earliestDate integer NOT NULL DEFAULT 0, favoriteFlags integer NOT NULL DEFAULT 0, isExpended integer NOT NULL DEFAULT 1, favoriteOrder integer NOT NULL DEFAULT -1, viewOption integer NOT NULL DEFAULT 0,
          |    shareFlags integer NOT NULL DEFAULT 0, syncResult text, syncErrorDetails text, ewsInfo text, folderPermission text, color integer, lastSyncLookback integer, flags2 integer NOT NULL DEFAULT 0 ,eTag text,
          |    extraGsuite text, inboxCategory integer, connectedEwsId text, extraDav text, nextPageToken text, shortDisplayName text, remoteMailboxInfo text, syncStateInfo text, initSyncData text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Message is the central table, and most of its triggers branch on messageType. Rows with
      // messageType 1 get no bridge row from normal_message_bridge_insert and skip the per-mailbox
      // unread triggers; their read changes are counted through their bridge rows. Only
      // messageType 0 changes messageCount. The flag date and reminder columns share one negative
      // default, so unset dates are never NULL.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Message (_id INTEGER PRIMARY KEY AUTOINCREMENT, syncServerId text, syncServerTimeStamp integer, displayName text, timeStamp integer, subject text, flagRead integer, flagLoaded integer,
          |flagFavorite integer, flagAttachment integer, flags integer, clientId integer, messageId text, mailboxKey integer, accountKey integer, fromList text,
          |toList text, ccList text, bccList text, replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, threadTopic text,
          |syncData text, flagSeen integer,priority text, smimeFlags integer, smimeSignature text, flagsFetchError integer, bodyType integer, newMeetingInfo text,
          |conversationId text, conversationIndex text, smimeSignatureState integer, flagFavoriteComplete integer, failedRecipients text, smimeError integer, categories text,
          |trackingFlags integer, flags2 integer, lastReplyTime integer, sourceMailboxKey integer, flagStartDate integer NOT NULL DEFAULT -62135769600000,flagDueDate integer NOT NULL DEFAULT -62135769600000,
          |flagCompleteDate integer NOT NULL DEFAULT -62135769600000,flagInfo text , flagInlineAttachments integer NOT NULL DEFAULT 0, markView integer NOT NULL DEFAULT 0,
          |flagViewStartDate integer NOT NULL DEFAULT -62135769600000,flagViewEndDate integer NOT NULL DEFAULT -62135769600000,flagViewCompleteDate integer NOT NULL DEFAULT -62135769600000,
          |flagReminder integer NOT NULL DEFAULT -62135769600000,flagReminderStatus integer NOT NULL DEFAULT 0, searchKeyword text, flagCalendarLoaded integer NOT NULL DEFAULT 0,
          |displayTo text, fromAddress text, flagNewMail integer, fromDomain text, flagError integer NOT NULL DEFAULT 0, irmId TEXT, irmName TEXT, irmDescription TEXT, irmContentOwner TEXT,
          |irmExpiryDate INTEGER, irmPolicyFlags INTEGER, flagSubject TEXT, flagType TEXT, delaySendTime integer, delaySendType integer, sensitivity integer NOT NULL DEFAULT 0, srvMessageId TEXT,
          |srvInReplyTo TEXT, messageHeader TEXT, signatureKey INTEGER, flagErrorDetail INTEGER, mainMailboxKey INTEGER, connectedAccountId TEXT, classification TEXT, senderTimestamp INTEGER NOT NULL DEFAULT 0,
          |referredConversationIndex text, referredMessageDateReceived integer, messageClientId text, linkEwsId text, deleteFlags integer NOT NULL DEFAULT 0, tryCount integer ,ewsChangeKey text ,historyId integer,
          |messageType integer, draftId text, messageReferences text, nrlLink TEXT, flagsDMS INTEGER, uid TEXT, metaGraphKey INTEGER, inboxFocused INTEGER, flagMimeLoaded INTEGER, primaryMessageId TEXT, messageAttribute INTEGER,
          |gmailOption integer, primaryFocusInbox integer, sendMailAsId integer, aiEmailClassification TEXT, aiFeedback INTEGER, aiEmailStatus INTEGER NOT NULL DEFAULT 0, aiExtraction TEXT, aiExtractionFeedback INTEGER,
          |isHidden INTEGER NOT NULL DEFAULT 0, syncMark INTEGER NOT NULL DEFAULT 0, unifiedIgnoreTaskIds TEXT, aiTaskStartDate INTEGER NOT NULL DEFAULT 0, aiTaskEndDate INTEGER NOT NULL DEFAULT 0,
          |aiExtractionFlag INTEGER NOT NULL DEFAULT 0, aiSummaryRequestTime INTEGER NOT NULL DEFAULT 0, sourceOrgMessageId TEXT, unifiedIgnoreEventIds TEXT, rfc822size INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Message_Updates has the Message column list, except that the spellings smime_error and
      // Sensitivity appear in place of smimeError and sensitivity. None of the Message triggers
      // fire on it. mailbox_delete clears its rows by mailboxKey.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Message_Updates (_id INTEGER PRIMARY KEY AUTOINCREMENT, syncServerId text, syncServerTimeStamp integer, displayName text, timeStamp integer, subject text, flagRead integer, flagLoaded integer,
          |flagFavorite integer, flagAttachment integer, flags integer, clientId integer, messageId text, mailboxKey integer, accountKey integer, fromList text,
          |toList text, ccList text, bccList text, replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, threadTopic text,
          |syncData text, flagSeen integer,priority text, smimeFlags integer, smimeSignature text, flagsFetchError integer, bodyType integer, newMeetingInfo text,
          |conversationId text, conversationIndex text, smimeSignatureState integer, flagFavoriteComplete integer, failedRecipients text, smime_error integer, categories text,
          |trackingFlags integer, flags2 integer, lastReplyTime integer, sourceMailboxKey integer, flagStartDate integer NOT NULL DEFAULT -62135769600000,flagDueDate integer NOT NULL DEFAULT -62135769600000,
          |flagCompleteDate integer NOT NULL DEFAULT -62135769600000,flagInfo text , flagInlineAttachments integer NOT NULL DEFAULT 0, markView integer NOT NULL DEFAULT 0,
          |flagViewStartDate integer NOT NULL DEFAULT -62135769600000,flagViewEndDate integer NOT NULL DEFAULT -62135769600000,flagViewCompleteDate integer NOT NULL DEFAULT -62135769600000,
          |flagReminder integer NOT NULL DEFAULT -62135769600000,flagReminderStatus integer NOT NULL DEFAULT 0, searchKeyword text, flagCalendarLoaded integer NOT NULL DEFAULT 0,
          |displayTo text, fromAddress text, flagNewMail integer, fromDomain text, flagError integer NOT NULL DEFAULT 0, irmId TEXT, irmName TEXT, irmDescription TEXT, irmContentOwner TEXT,
          |irmExpiryDate INTEGER, irmPolicyFlags INTEGER, flagSubject TEXT, flagType TEXT, delaySendTime integer, delaySendType integer, Sensitivity integer NOT NULL DEFAULT 0, srvMessageId TEXT,
          |srvInReplyTo TEXT, messageHeader TEXT, signatureKey INTEGER, flagErrorDetail INTEGER, mainMailboxKey INTEGER, connectedAccountId TEXT, classification TEXT, senderTimestamp INTEGER NOT NULL DEFAULT 0,
          |referredConversationIndex text, referredMessageDateReceived integer, messageClientId text, linkEwsId text, deleteFlags integer NOT NULL DEFAULT 0, tryCount integer ,ewsChangeKey text ,historyId integer,
          |messageType integer, draftId text, messageReferences text, nrlLink TEXT, flagsDMS INTEGER, uid TEXT, metaGraphKey INTEGER, inboxFocused INTEGER, flagMimeLoaded INTEGER, primaryMessageId TEXT, messageAttribute INTEGER,
          |gmailOption integer, primaryFocusInbox integer, sendMailAsId integer, aiEmailClassification TEXT, aiFeedback INTEGER, aiEmailStatus INTEGER NOT NULL DEFAULT 0, aiExtraction TEXT, aiExtractionFeedback INTEGER,
          |isHidden INTEGER NOT NULL DEFAULT 0, syncMark INTEGER NOT NULL DEFAULT 0, unifiedIgnoreTaskIds TEXT, aiTaskStartDate INTEGER NOT NULL DEFAULT 0, aiTaskEndDate INTEGER NOT NULL DEFAULT 0,
          |aiExtractionFlag INTEGER NOT NULL DEFAULT 0, aiSummaryRequestTime INTEGER NOT NULL DEFAULT 0, sourceOrgMessageId TEXT, unifiedIgnoreEventIds TEXT, rfc822size INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Message_Deletes uses the same column list as Message_Updates, including smime_error. Like
      // that table, it has no triggers of its own and loses rows only through mailbox_delete or
      // explicit deletes.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Message_Deletes (_id INTEGER PRIMARY KEY AUTOINCREMENT, syncServerId text, syncServerTimeStamp integer, displayName text, timeStamp integer, subject text, flagRead integer, flagLoaded integer,
          |flagFavorite integer, flagAttachment integer, flags integer, clientId integer, messageId text, mailboxKey integer, accountKey integer, fromList text,
          |toList text, ccList text, bccList text, replyToList text, meetingInfo text, snippet text, protocolSearchInfo text, threadTopic text,
          |syncData text, flagSeen integer,priority text, smimeFlags integer, smimeSignature text, flagsFetchError integer, bodyType integer, newMeetingInfo text,
          |conversationId text, conversationIndex text, smimeSignatureState integer, flagFavoriteComplete integer, failedRecipients text, smime_error integer, categories text,
          |trackingFlags integer, flags2 integer, lastReplyTime integer, sourceMailboxKey integer, flagStartDate integer NOT NULL DEFAULT -62135769600000,flagDueDate integer NOT NULL DEFAULT -62135769600000,
          |flagCompleteDate integer NOT NULL DEFAULT -62135769600000,flagInfo text , flagInlineAttachments integer NOT NULL DEFAULT 0, markView integer NOT NULL DEFAULT 0,
          |flagViewStartDate integer NOT NULL DEFAULT -62135769600000,flagViewEndDate integer NOT NULL DEFAULT -62135769600000,flagViewCompleteDate integer NOT NULL DEFAULT -62135769600000,
          |flagReminder integer NOT NULL DEFAULT -62135769600000,flagReminderStatus integer NOT NULL DEFAULT 0, searchKeyword text, flagCalendarLoaded integer NOT NULL DEFAULT 0,
          |displayTo text, fromAddress text, flagNewMail integer, fromDomain text, flagError integer NOT NULL DEFAULT 0, irmId TEXT, irmName TEXT, irmDescription TEXT, irmContentOwner TEXT,
          |irmExpiryDate INTEGER, irmPolicyFlags INTEGER, flagSubject TEXT, flagType TEXT, delaySendTime integer, delaySendType integer, Sensitivity integer NOT NULL DEFAULT 0, srvMessageId TEXT,
          |srvInReplyTo TEXT, messageHeader TEXT, signatureKey INTEGER, flagErrorDetail INTEGER, mainMailboxKey INTEGER, connectedAccountId TEXT, classification TEXT, senderTimestamp INTEGER NOT NULL DEFAULT 0,
          |referredConversationIndex text, referredMessageDateReceived integer, messageClientId text, linkEwsId text, deleteFlags integer NOT NULL DEFAULT 0, tryCount integer ,ewsChangeKey text ,historyId integer,
          |messageType integer, draftId text, messageReferences text, nrlLink TEXT, flagsDMS INTEGER, uid TEXT, metaGraphKey INTEGER, inboxFocused INTEGER, flagMimeLoaded INTEGER, primaryMessageId TEXT, messageAttribute INTEGER,
          |gmailOption integer, primaryFocusInbox integer, sendMailAsId integer, aiEmailClassification TEXT, aiFeedback INTEGER, aiEmailStatus INTEGER NOT NULL DEFAULT 0, aiExtraction TEXT, aiExtractionFeedback INTEGER,
          |isHidden INTEGER NOT NULL DEFAULT 0,syncMark INTEGER NOT NULL DEFAULT 0, unifiedIgnoreTaskIds TEXT, aiTaskStartDate INTEGER NOT NULL DEFAULT 0, aiTaskEndDate INTEGER NOT NULL DEFAULT 0,
          |aiExtractionFlag INTEGER NOT NULL DEFAULT 0, aiSummaryRequestTime INTEGER NOT NULL DEFAULT 0, sourceOrgMessageId TEXT, unifiedIgnoreEventIds TEXT, rfc822size INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Body holds message content keyed by messageKey. body_messageKey indexes that column, and
      // message_delete removes a message's Body rows before the message goes.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Body (
          |    _id integer PRIMARY KEY AUTOINCREMENT, messageKey integer, htmlContent text, textContent text,
          |    htmlReply text, textReply text, sourceMessageKey text, introText text, quotedTextStartPos integer
          |)
          """.trimMargin(),
          parameters = 0
      )
      // MessageBridge places a message in a mailbox. UNIQUE (accountId, messageId, mailboxKey)
      // lets one message sit in several mailboxes, but only once in each. Rows with flags 1 change
      // Mailbox counts on insert and delete through the gmail_unread_label triggers. The rows
      // normal_message_bridge_insert adds use flags 0 and leave counting to the Message triggers.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE MessageBridge (
          |_id integer PRIMARY KEY AUTOINCREMENT, accountId integer, messageId integer, mailboxKey integer,
          | conversationId text, flags integer, timestamp integer,  UNIQUE (accountId , messageId , mailboxKey )
          | )
          """.trimMargin(),
          parameters = 0
      )
      // MessageMove queues message moves between folders. tryCount starts at 0 and
      // MessageMove_trycount raises it each time status is set to 0. Rows go when their message or
      // account is deleted.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE MessageMove (
          |    _id integer PRIMARY KEY AUTOINCREMENT, messageKey integer, messageServerId text, accountKey integer,
          |    status integer, tryCount INTEGER NOT NULL DEFAULT 0, remoteMessage integer NOT NULL DEFAULT 0, srcFolderKey integer,
          |    dstFolderKey integer, srcFolderServerId text, dstFolderServerId text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // MessageReferences maps a message to internet message ids. message_delete removes a
      // message's references, and two indexes serve lookups by (internetMessageId, accountKey) and
      // by messageKey.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE MessageReferences (
          |    _id integer PRIMARY KEY AUTOINCREMENT,
          |    accountKey integer,
          |    messageKey integer,
          |    internetMessageId text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // MessageStateChange records old and new flag, category and draft values for a message.
      // tryCount is raised by MessageStateChange_trycount whenever status is set to 0. Rows go
      // when their message or account is deleted.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE MessageStateChange (
          |    _id integer PRIMARY KEY AUTOINCREMENT, messageKey integer, messageServerId text, accountKey integer, status integer, tryCount INTEGER NOT NULL DEFAULT 0,
          |    mailboxId integer, oldFlagRead integer, newFlagRead integer, oldFlagFavorite integer, newFlagFavorite integer, oldCategory text, flagStartTime integer,
          |    flagDueTime integer, flagCompleteTime integer, flagReminder integer, newCategory text, oldFlagSubject text, newFlagSubject text, oldFlagType text,
          |    newFlagType text,remoteMessage integer NOT NULL DEFAULT 0, draftModifiedFlags integer NOT NULL DEFAULT 0,draftDeletedAttFileReference text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Notes rows are removed by mailbox_delete. Deleting a note also removes its NotesFts row
      // and any PIMItemMove row with mailboxKind 5 through two BEFORE DELETE triggers.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Notes (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT, mailboxKey INTEGER, accountKey INTEGER, serverId TEXT, ewsChangeKey TEXT, subject TEXT,
          |    body TEXT, bodyType INTEGER DEFAULT 1, size INTEGER, lastModifiedDate INTEGER, createdDate INTEGER, categories TEXT, flags INTEGER, snippet TEXT,
          |    tag TEXT, etag TEXT, syncDirty INTEGER DEFAULT 0, isDeleted INTEGER DEFAULT 0, status INTEGER, syncFlags INTEGER DEFAULT 0, tryCount INTEGER DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      // OnlineMeeting has accountKey NOT NULL DEFAULT -1, so a row inserted without an account
      // gets -1. The counters and flags default to 0, and no trigger or index touches the table.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE OnlineMeeting (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,identify TEXT,meetingType INTEGER NOT NULL DEFAULT 0,
          |    meetingResult TEXT,meetingRequest TEXT,tryCount INTEGER NOT NULL DEFAULT 0,dirty INTEGER NOT NULL DEFAULT 0,
          |    timestamp INTEGER NOT NULL DEFAULT 0,deleteFlag INTEGER NOT NULL DEFAULT 0,accountKey INTEGER NOT NULL DEFAULT -1
          | )
          """.trimMargin(),
          parameters = 0
      )
      // OrganizationDepartment rows are removed with their account by account_delete. accountKey
      // defaults to -1 when not given, and organizationdepartment_accountKey indexes it.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE OrganizationDepartment (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT -1,serverId TEXT,parentServerId TEXT,name TEXT,members TEXT,expanded INTEGER,
          |    hasChildren INTEGER,totalMemberCount INTEGER,parentServerIds TEXT,fullName TEXT,position INTEGER, description TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // OrganizationUser accountKey defaults to -1 and is indexed by organizationuser_accountKey.
      // The remaining columns are free text.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE OrganizationUser (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT -1,serverId TEXT,email TEXT,name TEXT,account TEXT,
          |    code TEXT, photo TEXT, tels TEXT, mobiles TEXT, jobPosition TEXT,
          |    displayName TEXT, relations TEXT, imAddress TEXT, employee TEXT, metaData TEXT, aliases TEXT, notes TEXT, keywords TEXT, websites TEXT, rawEmails TEXT, address TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // PIMItemMove queues moves for non-mail items, and mailboxKind tells which table itemKey
      // points into. The Tasks trigger matches kind 4 and the Notes trigger matches kind 5.
      // tryCount is raised by PIMItemMove_trycount whenever status is set to 0, and account_delete
      // clears rows by accountKey.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE PIMItemMove (
          |    _id integer PRIMARY KEY AUTOINCREMENT,
          |    mailboxKind integer,
          |    itemKey integer,
          |    serverId text,
          |    accountKey integer,
          |    status integer,
          |    tryCount INTEGER NOT NULL DEFAULT 0,
          |    srcFolderKey integer,
          |    dstFolderKey integer,
          |    srcFolderServerId text,
          |    dstFolderServerId text
          |)
          """.trimMargin(),
          parameters = 0
      )
      // PasswordHistory has no account column and no trigger, so its rows are kept apart from
      // account deletes.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE PasswordHistory (_id integer PRIMARY KEY AUTOINCREMENT, set_time integer, old_password text )",
          parameters = 0
      )
      // PeakSchedule uses the snake-case key account_key. account_delete matches it with
      // account_key=old._id, and two indexes cover account_key alone and (account_key, peak_type).
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE PeakSchedule (_id integer PRIMARY KEY AUTOINCREMENT, account_key integer, peak_type integer, interval integer, peak_day integer, start_time integer, end_time integer)",
          parameters = 0
      )
      // Policy rows are reached from Account.policyKey rather than through a key here, so
      // account_delete removes the policy by _id.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Policy (
          |    _id integer PRIMARY KEY AUTOINCREMENT, passwordMode integer, passwordMinLength integer, passwordExpirationDays integer, passwordHistory integer, passwordComplexChars integer,
          |    passwordMaxFails integer, maxScreenLockTime integer, requireRemoteWipe integer, requireEncryption integer,
          |    requireEncryptionExternal integer, requireManualSyncRoaming integer, dontAllowCamera integer, dontAllowAttachments integer,
          |    dontAllowHtml integer, maxAttachmentSize integer, maxTextTruncationSize integer, maxHTMLTruncationSize integer, maxEmailLookback integer,
          |    maxCalendarLookback integer, passwordRecoveryEnabled integer, protocolPoliciesEnforced text, protocolPoliciesUnsupported text, allowBluetooth integer,
          |    dontAllowSimpleDevicePassword integer, dontAllowStorageCard integer, dontAllowUnsignedApplications integer, dontAllowWiFi integer, dontAllowTextMessaging integer,
          |    dontAllowIrDA integer, dontAllowDesktopSync integer, dontAllowBrowser integer, dontAllowConsumerEmail integer, dontAllowRemoteDesktop integer, dontAllowInternetSharing integer,
          |    requireEncryptedSMIMEMessages integer, allowSMIMESoftCerts integer, allowSMIMEEncryptionAlgorithmNegotiation integer, requireSignedSMIMEMessages integer, requireSignedSMIMEAlgorithm integer,
          |    requireEncryptionSMIMEAlgorithm integer, dontAllowPop3Imap integer, dontAllowUnsignedInstallationPackages integer, unapprovedInRomApplicationList text, approvedInRomApplicationList text,
          |    alphaNumericDevicePasswordRequired integer, requireAccountOnlyRemoteWipe integer
          |)
          """.trimMargin(),
          parameters = 0
      )
      // UNIQUE (conversationId, accountKey) keeps one quick-reply draft per conversation and
      // account. delete_quick_reply_draft removes it once the conversation's last message is
      // deleted, and delete_quick_reply_ref_account removes it with the account.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE QuickReplyDraft (
          |    _id integer PRIMARY KEY AUTOINCREMENT, draft text, action integer,
          |    conversationId text, accountKey integer NOT NULL,
          |    UNIQUE (conversationId , accountKey )
          |)
          """.trimMargin(),
          parameters = 0
      )
      // QuickResponse keeps canned replies with an accountKey, kind and orderItem. No trigger ties
      // it to Account, so deleting an account leaves these rows.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE QuickResponse (_id integer PRIMARY KEY AUTOINCREMENT, quickResponse text, accountKey integer, kind integer, orderItem integer )",
          parameters = 0
      )
      // RawContacts is the newer contact store. Deleting a row fires raw_contacts_delete, which
      // clears its RawContactsData and ContactsFts entries, and mailbox_delete removes a mailbox's
      // rows. Four indexes cover live rows per mailbox, flagsLoad, hasPhone and hasEmail.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE RawContacts (
          |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  mailboxKey INTEGER,
          |  accountKey INTEGER,
          |  serverId TEXT,
          |  ewsChangeKey TEXT,
          |  etag TEXT,
          |  syncDirty INTEGER DEFAULT 0,
          |  isDeleted INTEGER DEFAULT 0,
          |  status INTEGER,
          |  tryCount INTEGER DEFAULT 0,
          |  syncFlags INTEGER DEFAULT 0,
          |  flagsLoad INTEGER,
          |  clientId INTEGER,
          |  categories TEXT,
          |  pictureBytes BLOB,
          |  pictureUrl TEXT,
          |  pictureSize INTEGER,
          |  display_name TEXT,
          |  display_name_alt TEXT,
          |  sort_key TEXT,
          |  sort_key_alt TEXT,
          |  flags INTEGER DEFAULT 0,
          |  custom_ringtone TEXT,
          |  starred INTEGER DEFAULT 0,
          |  ldapContactSyncTime INTEGER DEFAULT 0,
          |  ldapContact TEXT,
          |  hasPhone INTEGER DEFAULT 0,
          |  hasEmail INTEGER DEFAULT 0,
          |  fileAs TEXT,
          |  jsonData TEXT,
          |  diffJsonData TEXT,
          |  extraData TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // RawContactsData stores each contact field as a mimeType with generic data1 to data15 text
      // slots. Indexes on rawContactId and mimeType serve per-contact and per-kind reads, and
      // raw_contacts_delete removes a contact's rows.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE RawContactsData (
          |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  rawContactId INTEGER,
          |  mimeType TEXT,
          |  data1 TEXT,
          |  data2 TEXT,
          |  data3 TEXT,
          |  data4 TEXT,
          |  data5 TEXT,
          |  data6 TEXT,
          |  data7 TEXT,
          |  data8 TEXT,
          |  data9 TEXT,
          |  data10 TEXT,
          |  data11 TEXT,
          |  data12 TEXT,
          |  data13 TEXT,
          |  data14 TEXT,
          |  data15 TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // RecentOutgoingContacts needs accountId and emailAddress, and account_delete removes an
      // account's rows. No uniqueness is enforced, so the same address can appear more than once.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE RecentOutgoingContacts (_id integer PRIMARY KEY AUTOINCREMENT, accountId INTEGER NOT NULL, displayName TEXT, emailAddress TEXT NOT NULL, timestamp INTEGER )",
          parameters = 0
      )
      // UNIQUE ON CONFLICT REPLACE on suggestionData means an insert with an existing value
      // deletes the old row and stores the new one. The newer query, timestamp and kind win, and
      // the row gets a new _id. Indexes on kind and timestamp serve filtered and ordered reads.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE RecentSuggestion (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    suggestionData TEXT UNIQUE ON CONFLICT REPLACE,
          |    query TEXT,
          |    timestamp INTEGER,
          |    kind INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Reminders rows link to events through eventId and are removed by events_cleanup_delete.
      // method is NOT NULL DEFAULT 0, so a reminder inserted without a method gets 0.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Reminders (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    minutes INTEGER,
          |    method INTEGER NOT NULL DEFAULT 0 -- Replace 0 with ExchangeCalendarContract.Reminders.METHOD_DEFAULT if it's different
          |)
          """.trimMargin(),
          parameters = 0
      )
      // This is the search-side twin of Reminders. Only events_search_cleanup_delete removes its
      // rows, and remindersEventSearchIdIndex serves that delete.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE RemindersSearch (
          |    _id INTEGER PRIMARY KEY,
          |    eventId INTEGER,
          |    minutes INTEGER,
          |    method INTEGER NOT NULL DEFAULT 0 -- Replace 0 with ExchangeCalendarContract.RemindersSearch.METHOD_DEFAULT if it's different
          |)
          """.trimMargin(),
          parameters = 0
      )
      // RuleAction is the parent of RuleCondition. rule_action_delete removes the conditions whose
      // ruleActionId equals the deleted _id, and ruleaction_uniqueRuleId indexes the uniqueRuleId
      // column.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE RuleAction (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueRuleId TEXT, sequence INTEGER, description TEXT, actionType INTEGER, ringTone TEXT,
          |    vibratePattern TEXT, doNotDisturb TEXT, ledTime TEXT, ActionFlags INTEGER, ledColor INTEGER, iconStyle INTEGER, appKind INTEGER,
          |    paramInt4 INTEGER, lastChangedTime INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      // RuleCondition defaults ruleActionId, accountKey, mailboxKey, sequence and conditionType to
      // 0. It is cleared by rule_action_delete, account_delete and mailbox_delete, whichever
      // parent is removed first.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE RuleCondition (_id INTEGER PRIMARY KEY AUTOINCREMENT, ruleActionId INTEGER DEFAULT 0, accountKey INTEGER DEFAULT 0, mailboxKey INTEGER DEFAULT 0, description TEXT, sequence INTEGER DEFAULT 0, conditionType INTEGER DEFAULT 0 )",
          parameters = 0
      )
      // RuleVip has no account link or trigger, so its rows are unaffected by account or mailbox
      // deletes.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE RuleVip (_id INTEGER PRIMARY KEY AUTOINCREMENT, displayName TEXT, emailAddress TEXT, color INTEGER, flags INTEGER )",
          parameters = 0
      )
      // Signature needs uid and signatureTitle. timestamp, orderId, flags, defaultFlag, deleteFlag
      // and dirty all default to 0, and signature_delete removes the SignatureExt rows whose
      // signatureKey matches the deleted _id.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Signature (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,uid TEXT NOT NULL,signatureTitle TEXT NOT NULL,signatureData TEXT,
          |    snippet TEXT, email TEXT, timestamp INTEGER NOT NULL DEFAULT 0,orderId INTEGER NOT NULL DEFAULT 0,
          |    flags INTEGER NOT NULL DEFAULT 0,
          |    serverId TEXT,
          |    defaultFlag INTEGER NOT NULL DEFAULT 0,
          |    deleteFlag INTEGER NOT NULL DEFAULT 0,
          |    dirty INTEGER NOT NULL DEFAULT 0,
          |    images TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // SignatureExt stores extra properties for a signature. signatureKey is required and is
      // matched by signature_delete when the signature goes.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE SignatureExt ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,signatureKey TEXT NOT NULL,propertyKey TEXT, propertyData TEXT )",
          parameters = 0
      )
      // SuggestContact rows carry an accountKey, and account_delete_with_suggest_contact removes
      // them when their account is deleted.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE SuggestContact (
          |    _id integer PRIMARY KEY AUTOINCREMENT, accountKey integer, personal text,
          |    emailAddress text, vip integer, rank integer, replyFlag integer, downloadFlag integer
          |)
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Tasks (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT, mailboxKey INTEGER, accountKey INTEGER, serverId TEXT, ewsChangeKey TEXT, subject TEXT, body TEXT,
          |    bodyType INTEGER DEFAULT 1, size INTEGER, snippet TEXT, priority TEXT DEFAULT 2, sensitivity INTEGER DEFAULT 0, reminderSet INTEGER DEFAULT 0,
          |    reminderTime INTEGER, reminderExtraState INTEGER DEFAULT 0, startDate INTEGER, UtcStartDate INTEGER, dueDate INTEGER, UtcDueDate INTEGER, complete INTEGER DEFAULT 0,
          |    dateCompleted INTEGER, categories TEXT, recurRule TEXT, recurCalendarType INTEGER, recurRegenerate INTEGER DEFAULT 0, recurDeadOccur INTEGER DEFAULT 0, recurStart INTEGER,
          |    recurIsLeapMonth INTEGER, recurFirstDayOfWeek INTEGER, syncDirty INTEGER DEFAULT 0, isDeleted INTEGER DEFAULT 0, status INTEGER, syncFlags INTEGER DEFAULT 0, tryCount INTEGER DEFAULT 0,
          |    recurReminderSet INTEGER DEFAULT 0, flags INTEGER DEFAULT 0, etag TEXT, ewsExtraInfo TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // Template needs uid and title, with timestamp, orderId, kind, templateFormat and flags
      // defaulting to 0. No trigger touches it.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE Template (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,uid TEXT NOT NULL,title TEXT NOT NULL,templateData TEXT,
          |    snippet TEXT, timestamp INTEGER NOT NULL DEFAULT 0,orderId INTEGER NOT NULL DEFAULT 0, kind INTEGER NOT NULL DEFAULT 0, templateFormat INTEGER NOT NULL DEFAULT 0,
          |    category TEXT, flags INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE TodoAlert (
          |    _id INTEGER PRIMARY KEY AUTOINCREMENT, todoUri TEXT,
          |    mailboxKey INTEGER, orgAlertTime INTEGER, alertTime INTEGER, status INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TABLE TodoList (
          |    seqId INTEGER PRIMARY KEY AUTOINCREMENT, accountKey INTEGER, mailboxKey INTEGER, messageKey INTEGER, taskKey INTEGER
          |)
          """.trimMargin(),
          parameters = 0
      )
      // UnreadMark rows are added by UnreadMark_add_unread_mark when a message's markView becomes
      // 1, and removed by UnreadMark_unread_mark when the message is deleted.
      driver.execute(
          identifier = null,
          sql = "CREATE TABLE UnreadMark ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,messageId INTEGER NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0 )",
          parameters = 0
      )
      // The inner JOIN drops any event whose calendarId has no Calendars row. is_organizer takes
      // Events.isOrganizer when it is not NULL; otherwise it is 1 when organizer equals the
      // calendar's ownerAccount and 0 when not. For example, isOrganizer NULL with matching
      // strings gives 1. display_color takes eventColor and falls back to calendarColor when that
      // is NULL.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIEW ViewEvents AS
          |SELECT
          |    Events._id AS _id,
          |    Events.title,
          |    Events.description,
          |    Events.eventLocation,
          |    Events.eventColor,
          |    Events.eventColorIndex,
          |    Events.eventStatus,
          |    Events.selfAttendeeStatus,
          |    Events.dtStart,
          |    Events.dtEnd,
          |    Events.duration,
          |    Events.eventTimezone,
          |    Events.eventEndTimezone,
          |    Events.allDay,
          |    Events.accessLevel,
          |    Events.availability,
          |    Events.hasAlarm,
          |    Events.hasExtendedProperties,
          |    Events.rrule,
          |    Events.rdate,
          |    Events.exrule,
          |    Events.exdate,
          |    Events.originalSyncId,
          |    Events.originalId,
          |    Events.originalInstanceTime,
          |    Events.originalAllDay,
          |    Events.lastDate,
          |    Events.hasAttendeeData,
          |    Events.calendarId,
          |    Events.reconcileDirty,
          |    Events.reconcileId,
          |    Events.guestsCanInviteOthers,
          |    Events.guestsCanModify,
          |    Events.guestsCanSeeGuests,
          |    Events.organizer,
          |    COALESCE(Events.isOrganizer, CASE WHEN Events.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
          |    Events.customAppPackage,
          |    Events.customAppUri,
          |    Events.uid2445,
          |    Events.hasAttachment,
          |    Events.disAllowNewTimeProposal,
          |    Events.responseRequested,
          |    Events.appointmentReplyTime,
          |    Events.categories,
          |    Events.onlineMeetingConfLink,
          |    Events.onlineMeetingFlags,
          |    Events.onlineMeetingExtraData,
          |    Events.onlineMeetingExternalLink,
          |    Events.syncFlags,
          |    Events.bodyType,
          |    Events.localChangeFlags,
          |    Events.snippet,
          |    Events.customUid,
          |    Events.etag,
          |    Events.eventSavedTimeZone,
          |    Events.flags,
          |    Events.extraUserAction,
          |    Events.extendJsonData,
          |    Events.sync_data1,
          |    Events.sync_data2,
          |    Events.sync_data3,
          |    Events.sync_data4,
          |    Events.sync_data5,
          |    Events.sync_data6,
          |    Events.sync_data7,
          |    Events.sync_data8,
          |    Events.sync_data9,
          |    Events.sync_data10,
          |    Events.deleted AS deleted,
          |    Events._sync_id AS _sync_id,
          |    Events.dirty AS dirty,
          |    Events.mutators AS mutators,
          |    Events.lastSynced,
          |    Calendars.accountName AS accountName,
          |    Calendars.accountType AS accountType,
          |    Calendars.calendarTimezone,
          |    Calendars.calendarDisplayName,
          |    Calendars.calendarLocation,
          |    Calendars.visible,
          |    Calendars.calendarColor,
          |    Calendars.calendarColorIndex,
          |    Calendars.calendarAccessLevel,
          |    Calendars.maxReminders,
          |    Calendars.allowedReminders,
          |    Calendars.allowedAttendeeTypes,
          |    Calendars.allowedAvailability,
          |    Calendars.canOrganizerRespond,
          |    Calendars.canModifyTimeZone,
          |    Calendars.canPartiallyUpdate AS canPartiallyUpdate,
          |    Calendars.ownerAccount,
          |    Calendars.sync_events,
          |    Calendars.mailboxKey AS mailboxKey,
          |    Calendars.accountKey,
          |    Calendars.capabilities,
          |    Calendars.shareFlags,
          |    Calendars.sharerName,
          |    Calendars.sharerEmailAddress,
          |    Calendars.extraFlags,
          |    IFNULL(Events.eventColor, Calendars.calendarColor) AS display_color
          |FROM
          |    Events
          |JOIN
          |    Calendars
          |ON
          |    Events.calendarId = Calendars._id
          """.trimMargin(),
          parameters = 0
      )
      // This is the same projection as ViewEvents, read from EventsSearch and joined to the same
      // Calendars table. A search event therefore appears only while its calendar exists, and
      // is_organizer and display_color are derived the same way.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIEW ViewEventsSearch AS
          |SELECT
          |    EventsSearch._id AS _id,
          |    EventsSearch.title,
          |    EventsSearch.description,
          |    EventsSearch.eventLocation,
          |    EventsSearch.eventColor,
          |    EventsSearch.eventColorIndex,
          |    EventsSearch.eventStatus,
          |    EventsSearch.selfAttendeeStatus,
          |    EventsSearch.dtStart,
          |    EventsSearch.dtEnd,
          |    EventsSearch.duration,
          |    EventsSearch.eventTimezone,
          |    EventsSearch.eventEndTimezone,
          |    EventsSearch.allDay,
          |    EventsSearch.accessLevel,
          |    EventsSearch.availability,
          |    EventsSearch.hasAlarm,
          |    EventsSearch.hasExtendedProperties,
          |    EventsSearch.rrule,
          |    EventsSearch.rdate,
          |    EventsSearch.exrule,
          |    EventsSearch.exdate,
          |    EventsSearch.originalSyncId,
          |    EventsSearch.originalId,
          |    EventsSearch.originalInstanceTime,
          |    EventsSearch.originalAllDay,
          |    EventsSearch.lastDate,
          |    EventsSearch.hasAttendeeData,
          |    EventsSearch.calendarId,
          |    EventsSearch.reconcileDirty,
          |    EventsSearch.reconcileId,
          |    EventsSearch.guestsCanInviteOthers,
          |    EventsSearch.guestsCanModify,
          |    EventsSearch.guestsCanSeeGuests,
          |    EventsSearch.organizer,
          |    COALESCE(EventsSearch.isOrganizer, CASE WHEN EventsSearch.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
          |    EventsSearch.customAppPackage,
          |    EventsSearch.customAppUri,
          |    EventsSearch.uid2445,
          |    EventsSearch.hasAttachment,
          |    EventsSearch.disAllowNewTimeProposal,
          |    EventsSearch.responseRequested,
          |    EventsSearch.appointmentReplyTime,
          |    EventsSearch.categories,
          |    EventsSearch.onlineMeetingConfLink,
          |    EventsSearch.onlineMeetingFlags,
          |    EventsSearch.onlineMeetingExtraData,
          |    EventsSearch.onlineMeetingExternalLink,
          |    EventsSearch.syncFlags,
          |    EventsSearch.bodyType,
          |    EventsSearch.localChangeFlags,
          |    EventsSearch.snippet,
          |    EventsSearch.customUid,
          |    EventsSearch.etag,
          |    EventsSearch.eventSavedTimeZone,
          |    EventsSearch.flags,
          |    EventsSearch.extraUserAction,
          |    EventsSearch.extendJsonData,
          |    EventsSearch.sync_data1,
          |    EventsSearch.sync_data2,
          |    EventsSearch.sync_data3,
          |    EventsSearch.sync_data4,
          |    EventsSearch.sync_data5,
          |    EventsSearch.sync_data6,
          |    EventsSearch.sync_data7,
          |    EventsSearch.sync_data8,
          |    EventsSearch.sync_data9,
          |    EventsSearch.sync_data10,
          |    EventsSearch.deleted AS deleted,
          |    EventsSearch._sync_id AS _sync_id,
          |    EventsSearch.dirty AS dirty,
          |    EventsSearch.mutators AS mutators,
          |    EventsSearch.lastSynced,
          |    Calendars.accountName AS accountName,
          |    Calendars.accountType AS accountType,
          |    Calendars.calendarTimezone,
          |    Calendars.calendarDisplayName,
          |    Calendars.calendarLocation,
          |    Calendars.visible,
          |    Calendars.calendarColor,
          |    Calendars.calendarColorIndex,
          |    Calendars.calendarAccessLevel,
          |    Calendars.maxReminders,
          |    Calendars.allowedReminders,
          |    Calendars.allowedAttendeeTypes,
          |    Calendars.allowedAvailability,
          |    Calendars.canOrganizerRespond,
          |    Calendars.canModifyTimeZone,
          |    Calendars.canPartiallyUpdate AS canPartiallyUpdate,
          |    Calendars.ownerAccount,
          |    Calendars.sync_events,
          |    Calendars.mailboxKey AS mailboxKey,
          |    Calendars.accountKey,
          |    Calendars.capabilities,
          |    Calendars.shareFlags,
          |    Calendars.sharerName,
          |    Calendars.sharerEmailAddress,
          |    Calendars.extraFlags,
          |    IFNULL(EventsSearch.eventColor, Calendars.calendarColor) AS display_color
          |FROM
          |    EventsSearch
          |JOIN
          |    Calendars
          |ON
          |    EventsSearch.calendarId = Calendars._id
          """.trimMargin(),
          parameters = 0
      )
      // a.* takes every Message column and adds the bridge row's mailbox as viewMailboxKey. A
      // message with three bridge rows appears three times, once per mailbox, and a message with
      // none does not appear. Message.mailboxKey and viewMailboxKey can therefore differ for the
      // same row.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIEW ViewMessage AS SELECT
          |    a.*, b.mailboxKey AS viewMailboxKey
          |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(),
          parameters = 0
      )
      // account_delete runs before each Account row is removed, while old._id and the key columns
      // are still readable. Its Mailbox delete fires mailbox_delete for each mailbox, which
      // deletes their messages and fires the Message triggers, so one account delete can reach
      // Attachment, Body and MessageFts. Calendars go both here and through mailbox_delete; the
      // second statement then finds nothing.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER account_delete BEFORE DELETE ON Account BEGIN
          |    DELETE FROM Mailbox WHERE accountKey=old._id;
          |    DELETE FROM HostAuth WHERE _id=old.hostAuthKeyRecv;
          |    DELETE FROM HostAuth WHERE _id=old.hostAuthKeySend;
          |    DELETE FROM Policy WHERE _id=old.policyKey;
          |    DELETE FROM PeakSchedule WHERE account_key=old._id;
          |    DELETE FROM Categories WHERE accountId=old._id;
          |    DELETE FROM EasRecipient WHERE accountKey=old._id;
          |    DELETE FROM MessageBridge WHERE accountId=old._id;
          |    DELETE FROM RecentOutgoingContacts WHERE accountId=old._id;
          |    DELETE FROM OrganizationDepartment WHERE accountKey=old._id;
          |    DELETE FROM RuleCondition WHERE accountKey=old._id;
          |    DELETE FROM ContactStateChange  WHERE accountKey=old._id;
          |    DELETE FROM CalendarStateChange  WHERE accountKey=old._id;
          |    DELETE FROM LDAPServerSetting WHERE accountKey=old._id;
          |    DELETE FROM ChatRoom WHERE accountKey=old._id;
          |    DELETE FROM ChatMember WHERE accountKey=old._id;
          |    DELETE FROM Calendars WHERE accountKey=old._id;
          |    DELETE FROM InitSyncItem WHERE accountKey=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // SQLite only has row-level triggers, so FOR EACH ROW in this and the similar triggers below
      // adds nothing to the ones written without it. Each runs once per deleted Account row.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER MessageMove_delete_account BEFORE DELETE ON Account FOR EACH ROW BEGIN DELETE FROM MessageMove WHERE accountKey=old._id; END",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER MessageStateChange_delete_account BEFORE DELETE ON Account FOR EACH ROW BEGIN DELETE FROM MessageStateChange WHERE accountKey=old._id; END",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER EasCommand_delete_account BEFORE DELETE ON Account FOR EACH ROW BEGIN DELETE FROM EasCommand WHERE accountId=old._id; END",
          parameters = 0
      )
      // This trigger and the two after it each clear one more per-account table. They are separate
      // triggers, so any of them can be dropped or replaced without rewriting account_delete.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER account_delete_with_suggest_contact BEFORE DELETE ON Account BEGIN DELETE FROM SuggestContact WHERE accountKey=old._id; END",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER account_delete_with_account_ext BEFORE DELETE ON Account BEGIN DELETE FROM AccountExt WHERE accountKey=old._id; END",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER delete_quick_reply_ref_account BEFORE DELETE ON Account BEGIN DELETE FROM QuickReplyDraft WHERE accountKey=old._id; END",
          parameters = 0
      )
      // PIMItemMove rows for the account go here whatever their mailboxKind, while the Tasks and
      // Notes triggers remove only kinds 4 and 5 when a single item is deleted.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER PIMItemMove_delete_account BEFORE DELETE ON Account FOR EACH ROW BEGIN DELETE FROM PIMItemMove WHERE accountKey=old._id; END",
          parameters = 0
      )
      // The Attachment indexes, created right after the last Account trigger, serve filtering by
      // flags and the per-message and per-event lookups the delete triggers run.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX attachment_flags ON Attachment (flags)",
          parameters = 0
      )
      // With messageKey as the leading column, this index serves lookups by messageKey alone and
      // by messageKey with eventKey, including message_delete's WHERE messageKey=old._id.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX attachment_message_key_and_event_key ON Attachment (messageKey,eventKey)",
          parameters = 0
      )
      // This index serves events_cleanup_delete's attendee delete and any read of one event's
      // attendees.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX attendeesEventIdIndex ON Attendees (eventId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX attendeesEventSearchIdIndex ON AttendeesSearch (eventId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX calendarAlertsEventIdIndex ON CalendarAlerts (eventId)",
          parameters = 0
      )
      // The index named chatfile_chatRoomId covers chatParentId, so reads filtered by chatRoomId
      // on ChatFile do not use it.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX chatfile_chatRoomId ON ChatFile (chatParentId)",
          parameters = 0
      )
      // Removes replies with parentType 0 whose parentId is the deleted item's _id. SQLite does
      // not let a trigger fire itself again unless recursive_triggers is enabled, so with the
      // default setting a delete removes the item and its direct children only.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER ChatItem_delete AFTER DELETE ON ChatItem BEGIN DELETE FROM ChatItem WHERE parentType=0 AND parentId=old._id; END",
          parameters = 0
      )
      // These ChatItem indexes cover the room lookup used by ChatRoom_delete, ordering by
      // createdTime, and the (parentId, parentType) pair ChatItem_delete filters on.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX ChatItem_chatRoomId ON ChatItem (chatRoomId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX ChatItem_createdTime ON ChatItem (createdTime)",
          parameters = 0
      )
      // The column order (parentId, parentType) matches ChatItem_delete's filter on both columns,
      // and also serves lookups by parentId alone.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX ChatItem_parentId_parentType ON ChatItem (parentId, parentType)",
          parameters = 0
      )
      // Deleting a room removes every ChatItem with the same chatRoomId, matched on the room's
      // chatRoomId value, not its _id. Each removed item also fires ChatItem_delete.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER ChatRoom_delete AFTER DELETE ON ChatRoom BEGIN DELETE FROM ChatItem WHERE chatRoomId=old.chatRoomId;  END",
          parameters = 0
      )
      // chatroom_chatRoomId serves room lookups by chatRoomId, and chatroom_archive serves
      // filtering on the archive flag.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX chatroom_chatRoomId ON ChatRoom (chatRoomId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX chatroom_archive ON ChatRoom (archive)",
          parameters = 0
      )
      // companylog_domain serves the lookup by domain. Migration block 33 creates the same index
      // for upgraded databases.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX companylog_domain ON CompanyLogo (domain)",
          parameters = 0
      )
      // Column order matters: (isDeleted, mailboxKey) serves queries that fix isDeleted and then
      // narrow to one mailbox, but not lookups by mailboxKey alone.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX contacts_active_mailboxKey ON Contacts (isDeleted,mailboxKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX contacts_flagsLoad ON Contacts (flagsLoad)",
          parameters = 0
      )
      // Written without BEFORE or AFTER, which SQLite treats as BEFORE. It fires on any UPDATE
      // whose SET list names syncMark and whose new value is 0, then adds 1 to tryCount. That
      // update in turn fires commandsTryCountUpdate. For example, with the default maxTryCount 8,
      // the reset that moves tryCount from 7 to 8 gets the row deleted.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER commandsSyncMarkUpdate UPDATE OF syncMark ON EasCommand WHEN new.syncMark=0 BEGIN
          |    UPDATE EasCommand SET tryCount=tryCount+1 WHERE _id=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // AFTER UPDATE OF tryCount deletes the command once new.tryCount >= new.maxTryCount. It
      // fires both for direct tryCount writes and for the increment commandsSyncMarkUpdate makes.
      // A row updated with maxTryCount 0 is deleted on its next tryCount update.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER commandsTryCountUpdate AFTER UPDATE OF tryCount ON EasCommand WHEN new.tryCount >= new.maxTryCount BEGIN
          |    DELETE FROM EasCommand WHERE _id=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // eventsCalendarIdIndex serves the calendarId filter used by calendar_cleanup and the
      // ViewEvents join. eventsCustomUidIndex serves lookups by customUid alone.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX eventsCalendarIdIndex ON Events (calendarId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX eventsCustomUidIndex ON Events (customUid)",
          parameters = 0
      )
      // Leading with calendarId, this index serves lookups of one uid within one calendar, and
      // calendarId-only lookups as well.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX eventsAccountCalendarUidIndex ON Events (calendarId, customUid)",
          parameters = 0
      )
      // Written without a timing keyword, so it runs BEFORE each Events delete. It clears the
      // event's instances, raw times, attendees, reminders, alerts and extended properties.
      // Attachments go only where eventKey matches and messageKey <= 0, so those tied to a message
      // stay. It also removes the EventsFts row by rowid, the same row events_fts_delete targets.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER events_cleanup_delete
          |    DELETE ON Events
          |    BEGIN
          |        DELETE FROM Instances
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM EventsRawTimes
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM Attendees
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM Reminders
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM CalendarAlerts
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM Attachment
          |        WHERE eventKey = old._id AND messageKey <= 0;
          |
          |        DELETE FROM EventsFts
          |        WHERE rowid = old._id;
          |
          |        DELETE FROM ExtendedProperties
          |        WHERE eventId = old._id;
          |    END
          """.trimMargin(),
          parameters = 0
      )
      // Runs when an UPDATE names _sync_id on Events. It copies the new sync id into every row
      // whose originalId is the updated row's _id. For example, giving event 10 the sync id S sets
      // originalSyncId to S on every exception row with originalId 10.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER original_sync_update
          |    UPDATE OF _sync_id ON Events
          |    BEGIN
          |        UPDATE Events
          |        SET originalSyncId = new._sync_id
          |        WHERE originalId = old._id;
          |    END
          """.trimMargin(),
          parameters = 0
      )
      // Deleting a calendar deletes its Events rows, and each of those deletes fires
      // events_cleanup_delete and events_fts_delete.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER calendar_cleanup
          |    DELETE ON Calendars
          |    BEGIN
          |        DELETE FROM Events WHERE calendarId = old._id;
          |    END
          """.trimMargin(),
          parameters = 0
      )
      // When an UPDATE names eventColorIndex with a non-null value, eventColor is set to the
      // Colors row of type 1 for the event's calendar account name, account type and that key. If
      // no Colors row matches, the scalar subquery yields NULL and eventColor becomes NULL.
      // Setting the index to NULL skips the trigger and leaves eventColor as it was.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER event_color_update
          |     UPDATE OF eventColorIndex ON Events
          |     WHEN new.eventColorIndex IS NOT NULL
          |     BEGIN
          |         UPDATE Events
          |         SET eventColor = (
          |             SELECT Colors.color
          |             FROM Colors
          |             WHERE Colors.accountName = (
          |                 SELECT Calendars.accountName
          |                 FROM Calendars
          |                 WHERE Calendars._id = new.calendarId
          |             )
          |             AND Colors.accountType = (
          |                 SELECT Calendars.accountType
          |                 FROM Calendars
          |                 WHERE Calendars._id = new.calendarId
          |             )
          |             AND Colors.colorKey = new.eventColorIndex
          |             AND Colors.colorType = 1
          |         )
          |         WHERE Events._id = old._id;
          |     END
          """.trimMargin(),
          parameters = 0
      )
      // Same rule for calendars: a non-null calendarColorIndex looks up the type-0 color for the
      // calendar's own accountName and accountType. If nothing matches, calendarColor becomes
      // NULL.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER calendarColor_update
          |     UPDATE OF calendarColorIndex ON Calendars
          |     WHEN new.calendarColorIndex IS NOT NULL
          |     BEGIN
          |         UPDATE Calendars
          |         SET calendarColor = (
          |             SELECT Colors.color
          |             FROM Colors
          |             WHERE Colors.accountName = new.accountName
          |             AND Colors.accountType = new.accountType
          |             AND Colors.colorKey = new.calendarColorIndex
          |             AND Colors.colorType = 0
          |         )
          |         WHERE Calendars._id = old._id;
          |     END
          """.trimMargin(),
          parameters = 0
      )
      // This trigger and events_cleanup_delete both delete the EventsFts row by rowid. Whichever
      // runs second finds nothing, so neither depends on the other.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER events_fts_delete BEFORE DELETE ON Events
          |BEGIN
          |    DELETE FROM EventsFts WHERE rowid = old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Serves the calendarId filter used by calendar_cleanup_search and the ViewEventsSearch
      // join.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX eventsSearchCalendarIdIndex ON EventsSearch (calendarId)",
          parameters = 0
      )
      // This is the search-side cleanup, and it removes only search tables. Attachments go only
      // where eventKey matches, messageKey <= 0 and the 524288 bit of flags is set; for example,
      // flags 524289 qualifies and flags 1 does not. Event-side attachments without that bit
      // survive.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER events_search_cleanup_delete
          |    DELETE ON EventsSearch
          |    BEGIN
          |        DELETE FROM InstancesSearch
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM AttendeesSearch
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM RemindersSearch
          |        WHERE eventId = old._id;
          |
          |        DELETE FROM Attachment
          |        WHERE eventKey = old._id AND messageKey <= 0 AND (flags & 524288) = 524288;
          |
          |        DELETE FROM ExtendedPropertiesSearch
          |        WHERE eventId = old._id;
          |    END
          """.trimMargin(),
          parameters = 0
      )
      // Keeps originalSyncId in EventsSearch exceptions in step with their parent's _sync_id, the
      // same way original_sync_update does for Events.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER original_sync_update_search
          |    UPDATE OF _sync_id ON EventsSearch
          |    BEGIN
          |        UPDATE EventsSearch
          |        SET originalSyncId = new._sync_id
          |        WHERE originalId = old._id;
          |    END
          """.trimMargin(),
          parameters = 0
      )
      // A second trigger on Calendars delete. With calendar_cleanup, it removes a calendar's rows
      // from both Events and EventsSearch.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER calendar_cleanup_search
          |    DELETE ON Calendars
          |    BEGIN
          |        DELETE FROM EventsSearch WHERE calendarId = old._id;
          |    END
          """.trimMargin(),
          parameters = 0
      )
      // These two indexes serve the per-event deletes in the two cleanup triggers and per-event
      // reads of extended properties.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX extendedPropertiesEventIdIndex ON ExtendedProperties (eventId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX extendedPropertiesEventSearchIdIndex ON ExtendedPropertiesSearch (eventId)",
          parameters = 0
      )
      // AFTER DELETE, so the count no longer includes the removed HostAuth row. For example, if
      // two rows share credentialKey 5, deleting the first leaves a count of 1 and the credential
      // stays; deleting the second leaves 0 and Credential 5 is removed.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER host_auth_delete AFTER DELETE ON HostAuth BEGIN DELETE FROM Credential WHERE _id=old.credentialKey AND (SELECT count(*) FROM HostAuth WHERE credentialKey=old.credentialKey)=0; END",
          parameters = 0
      )
      // Serves mailbox_delete's InitSyncItem cleanup and lookups of one serverId within a mailbox.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX InitSyncItem_mailboxKey_serverId ON InitSyncItem (mailboxKey, serverId)",
          parameters = 0
      )
      // Serve day-range reads on startDay for both instance tables.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX instancesStartDayIndex ON Instances (startDay)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX instancesSearchStartDayIndex ON InstancesSearch (startDay)",
          parameters = 0
      )
      // These Mailbox indexes serve lookups by serverId, by accountKey (the filter account_delete
      // uses) and by type.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX mailbox_serverId ON Mailbox (serverId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX mailbox_accountKey ON Mailbox (accountKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX mailbox_mailboxType ON Mailbox (type)",
          parameters = 0
      )
      // Runs before each Mailbox row goes and clears the mailbox's messages, notes, tasks,
      // contacts, calendars, state-change rows, bridge rows, graph data and init-sync items. The
      // Message delete fires every Message delete trigger, and the Calendars delete fires the
      // calendar cleanup triggers, so work cascades several levels down.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER mailbox_delete BEFORE DELETE ON Mailbox BEGIN
          |    DELETE FROM Message WHERE mailboxKey=old._id;
          |    DELETE FROM Message_Updates  WHERE mailboxKey=old._id;
          |    DELETE FROM Message_Deletes  WHERE mailboxKey=old._id;
          |    DELETE FROM Notes  WHERE mailboxKey=old._id;
          |    DELETE FROM Tasks  WHERE mailboxKey=old._id;
          |    DELETE FROM TodoList  WHERE mailboxKey=old._id;
          |    DELETE FROM RuleCondition  WHERE mailboxKey=old._id;
          |    DELETE FROM Contacts  WHERE mailboxKey=old._id;
          |    DELETE FROM RawContacts WHERE mailboxKey=old._id;
          |    DELETE FROM ContactStateChange  WHERE mailboxKey=old._id;
          |    DELETE FROM CalendarStateChange  WHERE mailboxKey=old._id;
          |    DELETE FROM TodoAlert  WHERE mailboxKey=old._id;
          |    DELETE FROM Calendars WHERE mailboxKey=old._id;
          |    DELETE FROM MessageBridge  WHERE mailboxKey=old._id;
          |    DELETE FROM Categories  WHERE mailboxId=old._id AND mailboxId > 0;
          |    DELETE FROM GraphMetaData  WHERE mailboxKey=old._id;
          |    DELETE FROM InitSyncItem WHERE mailboxKey=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Clears commands queued for a deleted mailbox. account_delete does not delete EasCommand
      // rows itself, but the account's mailbox deletes reach this trigger, and
      // EasCommand_delete_account clears the account-level ones.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER EasCommand_delete_mailbox BEFORE DELETE ON Mailbox FOR EACH ROW BEGIN DELETE FROM EasCommand WHERE mailboxId=old._id; END",
          parameters = 0
      )
      // AFTER INSERT, so new._id is already assigned when the bridge row is written with flags 0.
      // Messages with messageType 1 get no row here. A row with NULL messageType gets none either,
      // because NULL != 1 is NULL and SQLite treats a NULL WHEN as false.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER normal_message_bridge_insert AFTER INSERT ON Message WHEN new.messageType != 1 BEGIN INSERT INTO MessageBridge (accountId,messageId,mailboxKey,conversationId,flags) VALUES ( new.accountKey,new._id,new.mailboxKey,new.conversationId,0); END",
          parameters = 0
      )
      // Moves the bridge row along when a message other than messageType 1 changes mailbox.
      // Because old.mailboxKey != new.mailboxKey is required, an update that names mailboxKey with
      // the same value leaves the bridge untouched.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER normal_message_bridge_update BEFORE UPDATE OF mailboxKey ON Message WHEN old.messageType != 1 AND old.mailboxKey != new.mailboxKey BEGIN UPDATE MessageBridge SET mailboxKey =new.mailboxKey WHERE messageId=old._id; END",
          parameters = 0
      )
      // This overlaps message_delete, which also clears MessageBridge by messageId for every
      // message type. This trigger adds nothing for type 1 rows and is harmless for the rest.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER normal_message_bridge_delete BEFORE DELETE ON Message WHEN old.messageType != 1 BEGIN DELETE FROM MessageBridge WHERE messageId=old._id; END",
          parameters = 0
      )
      // Single-column Message indexes follow for timeStamp, flags and ids. The multi-column ones
      // later put accountKey or mailboxKey first so per-account or per-mailbox listings can use
      // them.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_timeStamp ON Message (timeStamp)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_flagRead ON Message (flagRead)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_flagFavorite ON Message (flagFavorite)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_delaySendType ON Message (delaySendType)",
          parameters = 0
      )
      // Serves conversation lookups and delete_quick_reply_draft's count of remaining messages in
      // a conversation.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_conversationId ON Message (conversationId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_syncServerId ON Message (syncServerId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_primaryMessageId ON Message (primaryMessageId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_account ON Message (accountKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_hidden ON Message (isHidden)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_aiExtractionFlag ON Message (aiExtractionFlag)",
          parameters = 0
      )
      // These pairs lead with flagRead, serving unread filters combined with gmailOption or
      // primaryFocusInbox.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_flagRead_gmailoption ON Message(flagRead, gmailOption)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_flagRead_primaryFocusInbox ON Message(flagRead, primaryFocusInbox)",
          parameters = 0
      )
      // The DESC on timeStamp serves newest-first listings of one conversation within one account.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_acc_conv_time ON Message(accountKey, conversationId, timeStamp DESC)",
          parameters = 0
      )
      // These six indexes pair accountKey or mailboxKey with a sort column (timeStamp,
      // displayName, rfc822size) and flagLoaded, so each listing can filter and order through one
      // index.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_account_timestamp ON Message (accountKey,timeStamp, flagLoaded)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_mailbox_timestamp ON Message (mailboxKey,timeStamp, flagLoaded)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_displayName ON Message (displayName)",
          parameters = 0
      )
      // Migration block 44 rebuilds these per-account and per-mailbox displayName and rfc822size
      // indexes with timeStamp as a fourth column, while create keeps the three-column form.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_account_displayName ON Message (accountKey,displayName, flagLoaded)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_mailbox_displayName ON Message (mailboxKey,displayName, flagLoaded)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_rfc822size ON Message (rfc822size)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_account_rfc822size ON Message (accountKey,rfc822size, flagLoaded)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_mailbox_rfc822size ON Message (mailboxKey,rfc822size, flagLoaded)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER message_delete BEFORE DELETE ON Message BEGIN
          |    DELETE FROM Attachment WHERE messageKey=old._id;
          |    DELETE FROM MessageFts WHERE rowid = old._id;
          |    DELETE FROM TodoList WHERE messageKey = old._id;
          |    DELETE FROM MessageBridge WHERE messageId = old._id;
          |    DELETE FROM GraphMetaData WHERE _id = old.metaGraphKey;
          |    DELETE FROM MessageReferences WHERE messageKey = old._id;
          |    DELETE FROM Body WHERE messageKey = old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // A new unread message (flagRead 0) other than messageType 1 adds 1 to its mailbox's
      // unreadCount before the row is stored. A message inserted with NULL flagRead or NULL
      // messageType does not fire this trigger.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER unread_message_insert BEFORE INSERT ON Message WHEN new.flagRead=0 AND new.messageType != 1 BEGIN
          |    UPDATE Mailbox SET unreadCount=unreadCount+1  WHERE _id=new.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // The mirror of the insert rule: removing an unread message other than type 1 takes 1 off
      // its mailbox's unreadCount, before the row disappears.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER unread_message_delete BEFORE DELETE ON Message WHEN old.flagRead=0 AND old.messageType != 1 BEGIN
          |    UPDATE Mailbox SET unreadCount=unreadCount-1  WHERE _id=old.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Fires on a mailboxKey update when the message ends up unread and was 0 or 1 before. It
      // moves one unread count from the old mailbox to the new. For example, moving an unread
      // message from mailbox 3 to 7 gives 3 minus 1 and 7 plus 1. If the same update also changes
      // flagRead from 1 to 0, unread_message_read adds 1 back to mailbox 3, so 3 nets zero and 7
      // gains one.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER unread_message_move BEFORE UPDATE OF mailboxKey ON Message WHEN ((old.flagRead=0 AND new.flagRead=0) OR  (old.flagRead=1 AND new.flagRead=0)) AND old.messageType != 1 BEGIN 
          |    UPDATE Mailbox SET unreadCount=unreadCount-1  WHERE _id=old.mailboxKey; 
          |    UPDATE Mailbox SET unreadCount=unreadCount+1 WHERE _id=new.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Fires only when flagRead really changes. The CASE gives -1 when the old value was 0 and +1
      // otherwise; for example, 0→1 lowers unreadCount by one and 1→0 raises it. The count moves
      // on the old mailboxKey.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER unread_message_read BEFORE UPDATE OF flagRead ON Message WHEN old.flagRead!=new.flagRead AND old.messageType != 1 BEGIN 
          |    UPDATE Mailbox SET unreadCount=unreadCount + CASE old.flagRead WHEN 0 THEN -1 ELSE 1 END  WHERE _id=old.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // For messageType 1 rows the unread count lives on every mailbox the message is bridged to.
      // A read-state change adjusts each of those mailboxes by the same -1 or +1.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER gmail_unread_message_read BEFORE UPDATE OF flagRead ON Message WHEN old.flagRead!=new.flagRead AND old.messageType= 1 BEGIN 
          |    UPDATE Mailbox SET unreadCount=unreadCount+ CASE old.flagRead WHEN 0 THEN -1 ELSE 1 END  WHERE _id IN (SELECT mailboxKey FROM MessageBridge WHERE messageId = old._id); 
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Only messageType 0 rows count toward messageCount. An insert with messageType 1 or NULL
      // leaves it alone, and bridge rows with flags 1 count those separately.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER message_count_message_insert AFTER INSERT ON Message WHEN (new.messageType=0)
          |  BEGIN UPDATE Mailbox SET messageCount=messageCount+1  WHERE _id=new.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Runs after the delete and lowers messageCount on the deleted type-0 message's mailbox.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER message_count_message_delete AFTER DELETE ON Message WHEN (old.messageType=0)
          |  BEGIN UPDATE Mailbox SET messageCount=messageCount-1  WHERE _id=old.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Fires on any UPDATE naming mailboxKey for a type-0 message, even if the value is
      // unchanged. It subtracts from old.mailboxKey and adds to new.mailboxKey, so an unchanged
      // key nets zero on the same mailbox.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER message_count_message_move AFTER UPDATE OF mailboxKey ON Message WHEN (old.messageType=0)
          |  BEGIN UPDATE Mailbox SET messageCount=messageCount-1  WHERE _id=old.mailboxKey; UPDATE Mailbox SET messageCount=messageCount+1 WHERE _id=new.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // This trigger and the next remove queued moves and state changes for a message before it is
      // deleted, so no queued work points at a missing message.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER MessageMove_delete_message BEFORE DELETE ON Message FOR EACH ROW BEGIN
          |    DELETE FROM MessageMove WHERE messageKey=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER MessageStateChange_delete_message BEFORE DELETE ON Message FOR EACH ROW BEGIN
          |    DELETE FROM MessageStateChange WHERE messageKey=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Flags rows match on message_id, and UnreadMark rows on messageId. The next trigger clears
      // the latter when its message is deleted.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER Flags_flags BEFORE DELETE ON Message BEGIN
          |    DELETE FROM Flags WHERE message_id=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Pairs with UnreadMark_add_unread_mark: marks added when markView became 1 are removed once
      // the message itself goes.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER UnreadMark_unread_mark BEFORE DELETE ON Message BEGIN
          |    DELETE FROM UnreadMark  WHERE messageId=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // BEFORE UPDATE, so the SELECT still finds the message row and copies its _id and accountKey
      // into UnreadMark. It fires whenever an UPDATE names markView with new value 1, whatever the
      // old value was.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER UnreadMark_add_unread_mark BEFORE UPDATE OF markView ON Message WHEN new.markView=1 BEGIN
          |    INSERT INTO UnreadMark ( messageId,accountKey) SELECT _id,accountKey FROM Message WHERE _id=new._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // AFTER DELETE, so the second count no longer includes the deleted message. The draft goes
      // when a draft exists for the conversation and account and no message of that conversation
      // is left. For example, deleting the last of two messages leaves 0 and removes the draft;
      // deleting the first leaves 1 and keeps it.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER delete_quick_reply_draft AFTER DELETE ON Message WHEN ((SELECT count() FROM QuickReplyDraft WHERE conversationId = old.conversationId AND accountKey = old.accountKey) != 0)
          |            AND ((SELECT count() FROM Message WHERE conversationId = old.conversationId AND accountKey = old.accountKey) = 0)
          |BEGIN
          |     DELETE FROM QuickReplyDraft WHERE conversationId=old.conversationId AND accountKey=old.accountKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER trigger_todo_insert_when_message AFTER INSERT ON Message WHEN new.flagFavorite <> 0  BEGIN
          |    INSERT OR IGNORE INTO TodoList (accountKey , mailboxKey , messageKey , taskKey) VALUES ( new.accountKey ,  new.mailboxKey ,  new._id ,  0);
          |END
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER trigger_todo_update_when_message BEFORE UPDATE OF flagFavorite ON Message WHEN old.flagFavorite=0 AND new.flagFavorite<> 0  BEGIN
          |    INSERT OR IGNORE INTO TodoList (accountKey , mailboxKey , messageKey , taskKey)  VALUES ( new.accountKey ,  new.mailboxKey ,  new._id ,  0);
          |END
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER trigger_todo_clear_when_message BEFORE UPDATE OF flagFavorite ON Message WHEN old.flagFavorite<> 0 AND new.flagFavorite= 0  BEGIN
          |    DELETE FROM TodoList WHERE messageKey = old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Serves message_delete's Body cleanup by messageKey.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX body_messageKey ON Body (messageKey)",
          parameters = 0
      )
      // These three MessageBridge indexes serve per-mailbox listings, the per-message deletes in
      // the Message triggers, and ViewMessage's join on messageId.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagebridge_mailboxKey ON MessageBridge (mailboxKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagebridge_messageId ON MessageBridge (messageId)",
          parameters = 0
      )
      // Leading with messageId, this index also serves messageId-only lookups, the same leading
      // column as messagebridge_messageId.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagebridge_message_and_mailbox_key ON MessageBridge (messageId,mailboxKey)",
          parameters = 0
      )
      // A new label row (flags 1) adds 1 to its mailbox's messageCount, and adds 1 to unreadCount
      // only if the message exists with flagRead 0. For example, bridging an unread message into a
      // label mailbox raises both counts by one; a read message raises only messageCount.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER gmail_unread_label_insert AFTER INSERT  ON MessageBridge WHEN (new.flags=1)
          |BEGIN
          | UPDATE Mailbox SET unreadCount=unreadCount + (SELECT CASE WHEN EXISTS (SELECT _id FROM Message WHERE _id = new.messageId AND flagRead = 0) THEN 1 ELSE 0 END), messageCount=messageCount + 1 WHERE _id = new.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // BEFORE DELETE, so it checks the message's read state while the bridge row still exists. It
      // lowers messageCount by one and unreadCount by one only when the message is still unread.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER gmail_unread_label_delete BEFORE DELETE ON MessageBridge WHEN (old.flags=1) BEGIN
          | UPDATE Mailbox SET unreadCount=unreadCount + (SELECT CASE WHEN EXISTS (SELECT _id FROM Message WHERE _id = old.messageId AND flagRead = 0) THEN -1 ELSE 0 END), messageCount=messageCount - 1 WHERE _id = old.mailboxKey;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // These two indexes serve the per-message and per-account deletes that the Message and
      // Account triggers run on MessageMove.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagemove_messageKey ON MessageMove (messageKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagemove_accountKey ON MessageMove (accountKey)",
          parameters = 0
      )
      // Written without a timing keyword, so it runs BEFORE. Each UPDATE that names status with
      // new value 0 adds 1 to tryCount. Unlike EasCommand, no trigger deletes the row at any
      // limit.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER MessageMove_trycount UPDATE OF status ON MessageMove WHEN new.status=0 BEGIN
          |    UPDATE MessageMove SET tryCount=tryCount+1 WHERE _id=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Leading with internetMessageId, this index serves lookups of one internet id within one
      // account. The next index serves message_delete's cleanup by messageKey.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_references_message_id_and_account_key ON MessageReferences (internetMessageId,accountKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX message_references_messageKey ON MessageReferences (messageKey)",
          parameters = 0
      )
      // These two indexes serve the per-message and per-account deletes that the Message and
      // Account triggers run on MessageStateChange.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagestatechange_messageKey ON MessageStateChange (messageKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX messagestatechange_accountKey ON MessageStateChange (accountKey)",
          parameters = 0
      )
      // Like MessageMove_trycount: setting status to 0 raises tryCount by one, and no trigger
      // removes the row at any count.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER MessageStateChange_trycount UPDATE OF status ON MessageStateChange WHEN new.status=0 BEGIN
          |    UPDATE MessageStateChange SET tryCount=tryCount+1 WHERE _id=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Removes the note's full-text row, whose rowid matches the note's _id, before the note is
      // deleted.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER notes_delete BEFORE DELETE ON Notes BEGIN DELETE FROM NotesFts WHERE rowid=old._id; END",
          parameters = 0
      )
      // mailboxKind 5 limits the cleanup to note moves, so a task with the same numeric id keeps
      // its queued move.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER PIMItemMove_delete_note BEFORE DELETE ON Notes FOR EACH ROW BEGIN DELETE FROM PIMItemMove WHERE itemKey=old._id AND mailboxKind=5; END",
          parameters = 0
      )
      // Serves reads of one account's departments and account_delete's department cleanup.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX organizationdepartment_accountKey ON OrganizationDepartment (accountKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX organizationuser_accountKey ON OrganizationUser (accountKey)",
          parameters = 0
      )
      // These two indexes serve the per-item deletes in the Tasks and Notes triggers and the
      // per-account delete in PIMItemMove_delete_account.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX pimitemmove_itemKey ON PIMItemMove (itemKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX pimitemmove_accountKey ON PIMItemMove (accountKey)",
          parameters = 0
      )
      // Like the other trycount triggers: each update setting status to 0 raises tryCount by one.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER PIMItemMove_trycount UPDATE OF status ON PIMItemMove WHEN new.status=0 BEGIN
          |    UPDATE PIMItemMove SET tryCount=tryCount+1 WHERE _id=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // peakschedule_account_key serves account_delete's cleanup. The composite index serves
      // lookups of one peak_type within an account, and also account-only lookups.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX peakschedule_account_key ON PeakSchedule (account_key)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX peakschedule_account_key_peak_type ON PeakSchedule (account_key,peak_type)",
          parameters = 0
      )
      // These four indexes serve live-contact listings per mailbox, flagsLoad filters, and the
      // hasPhone and hasEmail filters. They mirror the ones migration block 39 creates.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX raw_contacts_active_mailboxKey ON RawContacts(isDeleted, mailboxKey)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX raw_contacts_flagsLoad ON RawContacts(flagsLoad)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX raw_contacts_phone ON RawContacts(hasPhone)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX raw_contacts_email ON RawContacts(hasEmail)",
          parameters = 0
      )
      // Before a raw contact is deleted, its ContactsFts row (rowid equals _id) and all its
      // RawContactsData rows are removed. mailbox_delete reaches this trigger for every contact in
      // a deleted mailbox.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER raw_contacts_delete
          |BEFORE DELETE ON RawContacts
          |BEGIN
          |  DELETE FROM ContactsFts WHERE rowid = old._id;
          |  DELETE FROM RawContactsData WHERE rawContactId = old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // The rawContactId index serves raw_contacts_delete and per-contact reads. The mimeType
      // index serves reads of one field kind across contacts.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX raw_contact_data_contact_id ON RawContactsData(rawContactId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX raw_contact_data_mime_type ON RawContactsData(mimeType)",
          parameters = 0
      )
      // These two indexes serve filtering suggestions by kind and ordering them by recency.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX recentsuggestion_kind ON RecentSuggestion (kind)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX recentsuggestion_timestamp ON RecentSuggestion (timestamp)",
          parameters = 0
      )
      // These two indexes serve the per-event reminder deletes in the two cleanup triggers.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX remindersEventIdIndex ON Reminders (eventId)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX remindersEventSearchIdIndex ON RemindersSearch (eventId)",
          parameters = 0
      )
      // Serves lookups of a rule by uniqueRuleId.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX ruleaction_uniqueRuleId ON RuleAction (uniqueRuleId)",
          parameters = 0
      )
      // Deleting a rule action removes its conditions first. rulecondition_ruleActionId, created
      // next, keeps that delete indexed.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER rule_action_delete BEFORE DELETE ON RuleAction BEGIN
          |    DELETE FROM RuleCondition WHERE ruleActionId=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      // Serves rule_action_delete's cleanup and reads of one action's conditions.
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX rulecondition_ruleActionId ON RuleCondition (ruleActionId)",
          parameters = 0
      )
      // Removes a signature's extension rows by signatureKey before the signature itself goes.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER signature_delete BEFORE DELETE ON Signature BEGIN DELETE FROM SignatureExt  WHERE signatureKey=old._id; END",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER tasks_delete BEFORE DELETE ON Tasks BEGIN
          |    DELETE FROM TasksFts WHERE rowid=old._id; DELETE FROM TodoList WHERE taskKey=old._id;
          |END
          """.trimMargin(),
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |CREATE TRIGGER trigger_todo_insert_when_task AFTER INSERT ON Tasks BEGIN
          |    INSERT OR IGNORE INTO TodoList (accountKey , mailboxKey , messageKey , taskKey) VALUES ( new.accountKey ,  new.mailboxKey ,  0 ,  new._id);
          |END
          """.trimMargin(),
          parameters = 0
      )
      // mailboxKind 4 limits the cleanup to task moves, so a note with the same numeric id keeps
      // its queued move.
      driver.execute(
          identifier = null,
          sql = "CREATE TRIGGER PIMItemMove_delete_task BEFORE DELETE ON Tasks FOR EACH ROW BEGIN DELETE FROM PIMItemMove WHERE itemKey=old._id AND mailboxKind=4; END",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX todoalert_todoUri ON TodoAlert (todoUri)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = "CREATE INDEX todoalert_alertTime ON TodoAlert (alertTime)",
          parameters = 0
      )
      driver.execute(
          identifier = null,
          sql = """
          |INSERT INTO CalendarMetaData (
          |_id,
          |local_timezone,
          |min_instance,
          |max_instance)
          |VALUES (?, ?, ?, ?)
          """.trimMargin(),
          parameters = 0
      )
      // EventsFts is created after the triggers that delete from it. Those deletes only run when
      // an event row is removed, and by then this table exists. Its rowid is kept equal to
      // Events._id, which is how both event delete triggers find the entry.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIRTUAL TABLE EventsFts USING fts4 (
          |    content TEXT,
          |    title TEXT,
          |    categories TEXT
          |)
          """.trimMargin(),
          parameters = 0
      )
      // tokenchars=@. makes the unicode61 tokenizer treat @ and . as part of a token, so an
      // address or dotted name is indexed as one token. order='desc' and matchinfo='fts3' are FTS4
      // options for docid ordering and for the compact matchinfo format. Bracketed names let words
      // like from and to be used as column names.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIRTUAL TABLE MessageFts USING fts4 (
          |    [from] TEXT,
          |    [subject] TEXT,
          |    [to] TEXT,
          |    [cc] TEXT,
          |    [replyTo] TEXT,
          |    [contents] TEXT,
          |    [category] TEXT,
          |    [attachment] TEXT,
          |    tokenize=unicode61 "tokenchars=@.",  order='desc', matchinfo='fts3'
          |)
          """.trimMargin(),
          parameters = 0
      )
      // NotesFts and TasksFts share the same three columns and FTS4 options. Their rowids are kept
      // equal to the Notes and Tasks _id, which the delete triggers rely on.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIRTUAL TABLE NotesFts USING fts4 ([subject],
          |[contents],
          |[categories],
          | order='desc', matchinfo='fts3')
          """.trimMargin(),
          parameters = 0
      )
      // ContactsFts rows are keyed by the RawContacts _id, which is what raw_contacts_delete uses
      // as rowid.
      driver.execute(
          identifier = null,
          sql = "CREATE VIRTUAL TABLE ContactsFts USING FTS4 (content TEXT, name TEXT, tokens TEXT, categories TEXT)",
          parameters = 0
      )
      // This is the full-text table for tasks, with the same column layout and options as
      // NotesFts; tasks_delete clears its rows by rowid.
      driver.execute(
          identifier = null,
          sql = """
          |CREATE VIRTUAL TABLE TasksFts USING fts4 ([subject],
          |[contents],
          |[categories],
          | order='desc', matchinfo='fts3')
          """.trimMargin(),
          parameters = 0
      )
      // create itself writes no version number anywhere; it only reports completion.
      return QueryResult.Unit
    }

      // Runs migration blocks from oldVersion toward newVersion and stops at each in-range
      // callback to run it. For example, with old 10, new 45 and callbacks after 20 and 30, it
      // runs migrateInternal(10, 21), callback 20, migrateInternal(21, 31), callback 30, then
      // migrateInternal(31, 45). A callback after 9 or after 45 lies outside the range and never
      // runs.
      override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
      ): QueryResult.Value<Unit> {
        // lastVersion is the version the database has reached so far. It starts at oldVersion and
        // moves to afterVersion + 1 after each callback, so the next call to migrateInternal
        // starts where the last one stopped.
        var lastVersion = oldVersion

        // The range is half-open: afterVersion must be at least oldVersion and below newVersion.
        // Sorting puts callbacks in version order whatever order they were passed in. Two
        // callbacks with the same afterVersion both run; the second calls migrateInternal with
        // equal old and new versions, which matches no block, then runs its block.
        callbacks.filter { it.afterVersion in oldVersion until newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrateInternal(driver, lastVersion, callback.afterVersion + 1)
            // The callback runs only after blocks up to its afterVersion have been applied, so it
            // sees the database at version afterVersion + 1 and can use tables and columns added
            // up to then.
            callback.block(driver)
            // Advancing to afterVersion + 1 keeps a block from running twice. The next
            // migrateInternal call starts at that version, and block k runs only when the start is
            // at most k.
            lastVersion = callback.afterVersion + 1
          }

        // This covers the versions after the last callback, or the whole range when there are no
        // callbacks. When the last callback was after newVersion - 1, lastVersion already equals
        // newVersion and nothing more runs.
        if (lastVersion < newVersion) {
          migrateInternal(driver, lastVersion, newVersion)
        }
        // Reports completion; the updated version number itself is not written here.
        return QueryResult.Unit
      }

      // Block k upgrades from version k to k + 1 and runs when oldVersion <= k < newVersion. For
      // example, migrateInternal(3, 6) runs blocks 3, 4 and 5, in source order, and
      // migrateInternal(5, 5) runs none. Blocks run in ascending order only because they are
      // written that way, so a new block belongs at the end. Most statements carry no IF NOT
      // EXISTS guard, so each block expects the database to be exactly at version k.
      private fun migrateInternal(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
      ): QueryResult.Value<Unit> {
        // Block 1 adds focusedServiceType to Account and primaryFocusInbox to all three message
        // tables, keeping their column sets in step. ADD COLUMN leaves existing rows with NULL in
        // the new columns.
        if (oldVersion <= 1 && newVersion > 1) {
          driver.execute(null, "ALTER TABLE Account ADD COLUMN focusedServiceType INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message ADD COLUMN primaryFocusInbox INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN primaryFocusInbox INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN primaryFocusInbox INTEGER", 0)
          // ViewMessage at this stage names its columns one by one, so a column added by ALTER
          // stays out of it until the view is dropped and recreated. IF EXISTS keeps the drop from
          // failing on a database without the view.
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          // The explicit list takes mailboxKey from the bridge row (b.mailboxKey), so in this form
          // a message bridged into several mailboxes shows each one under the mailboxKey name.
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 2 adds one column each to OrganizationUser and OrganizationDepartment. The new
        // columns are NULL on rows that already existed.
        if (oldVersion <= 2 && newVersion > 2) {
          driver.execute(null, "ALTER TABLE OrganizationUser ADD COLUMN rawEmails TEXT", 0)
          driver.execute(null, "ALTER TABLE OrganizationDepartment ADD COLUMN description TEXT", 0)
        }
        // Block 3 adds OrganizationUser.address, NULL for existing rows.
        if (oldVersion <= 3 && newVersion > 3) {
          driver.execute(null, "ALTER TABLE OrganizationUser ADD COLUMN address TEXT", 0)
        }
        // Block 4 rebuilds CompanyLogo by dropping and recreating it, so every cached logo row is
        // lost and must be fetched again. DROP TABLE also removes any index on it.
        if (oldVersion <= 4 && newVersion > 4) {
          driver.execute(null, "DROP TABLE IF EXISTS CompanyLogo", 0)
          driver.execute(null, """
              |CREATE TABLE CompanyLogo (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |    domain TEXT NOT NULL,
              |    filePath TEXT,
              |    eTag TEXT,
              |    BIMI TEXT
              |)
          """.trimMargin(), 0)
        }
        // Block 5 adds sendMailAs to Account and sendMailAsId to all three message tables, then
        // rebuilds the view so the new message column appears in it.
        if (oldVersion <= 5 && newVersion > 5) {
          driver.execute(null, "ALTER TABLE Account ADD COLUMN sendMailAs TEXT", 0)
          driver.execute(null, "ALTER TABLE Message ADD COLUMN sendMailAsId INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN sendMailAsId INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN sendMailAsId INTEGER", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          // This is the same explicit list as block 1's view with sendMailAsId appended. The
          // blocks from 10 to 24 that recreate the view repeat the whole list each time, with the
          // new names appended at the end.
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // SQLite only accepts ADD COLUMN ... NOT NULL when a non-null default is given, so
        // existing accounts get -1 here, the same default create uses.
        if (oldVersion <= 6 && newVersion > 6) {
          driver.execute(null, "ALTER TABLE Account ADD COLUMN defaultSendMailId INTEGER NOT NULL DEFAULT -1", 0)
        }
        // Block 7 adds the per-account Message index. CREATE INDEX without IF NOT EXISTS assumes
        // no index of that name exists at version 7.
        if (oldVersion <= 7 && newVersion > 7) {
          driver.execute(null, "CREATE INDEX message_account ON Message (accountKey)", 0)
        }
        // Block 8 adds four Signature columns. The three NOT NULL ones default to 0, so existing
        // signatures are flagged non-default, not deleted and clean.
        if (oldVersion <= 8 && newVersion > 8) {
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN serverId TEXT", 0)
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN defaultFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN deleteFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN dirty INTEGER NOT NULL DEFAULT 0", 0)
        }
        // Block 9 adds Signature.images, NULL on existing rows.
        if (oldVersion <= 9 && newVersion > 9) {
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN images TEXT", 0)
        }
        // Block 10 drops the ChatMessage and ChatComment tables, losing their rows, and creates
        // ChatItem with its trigger and indexes. It also adds aiEmailClassification to the message
        // tables and rebuilds the view.
        if (oldVersion <= 10 && newVersion > 10) {
          driver.execute(null, "DROP TABLE IF EXISTS ChatMessage", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatComment", 0)
          driver.execute(null, """
              |CREATE TABLE ChatItem (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,sender TEXT,content TEXT,messageId TEXT,
              |    contentType INTEGER,createdTime INTEGER,sendStatus INTEGER,contentId TEXT,flags INTEGER,hasAttachment INTEGER,commentCount INTEGER, metaData TEXT,
              |    updatedTime INTEGER,reactions TEXT,systemInfo TEXT,chatReply TEXT,mentions TEXT,draftStatus INTEGER NOT NULL DEFAULT 0,
              |    linkPreviewUrl TEXT, parentType INTEGER NOT NULL DEFAULT -1, parentId TEXT
              | )
          """.trimMargin(), 0)
          // The ChatItem trigger and three indexes are created right after the table, matching
          // what create defines for ChatItem.
          driver.execute(null, "CREATE TRIGGER ChatItem_delete AFTER DELETE ON ChatItem BEGIN DELETE FROM ChatItem WHERE parentType=0 AND parentId=old._id; END", 0)
          driver.execute(null, "CREATE INDEX ChatItem_chatRoomId ON ChatItem (chatRoomId)", 0)
          driver.execute(null, "CREATE INDEX ChatItem_createdTime ON ChatItem (createdTime)", 0)
          driver.execute(null, "CREATE INDEX ChatItem_parentId_parentType ON ChatItem (parentId, parentType)", 0)
          // As in every block that adds a message column, Message, Message_Updates and
          // Message_Deletes each get the column, so the three tables keep matching column lists.
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiEmailClassification TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiEmailClassification TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiEmailClassification TEXT", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 11 adds aiFeedback to the three message tables and appends it to the view list.
        if (oldVersion <= 11 && newVersion > 11) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiFeedback INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiFeedback INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiFeedback INTEGER", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 12 drops all chat tables, including any leftover ChatMessage and ChatComment, and
        // recreates ChatRoom, ChatMember, ChatItem, ChatFile and ChatLinkPreview. Every chat row
        // stored before version 12 is discarded.
        if (oldVersion <= 12 && newVersion > 12) {
          driver.execute(null, "DROP TABLE IF EXISTS ChatRoom", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatMember", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatItem", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatFile", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatLinkPreview", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatMessage", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatComment", 0)
          // The recreated ChatRoom matches create's definition, including chatEnable default 1 and
          // archive default 0. Neither of its indexes nor ChatRoom_delete is created in this
          // block.
          driver.execute(null, """
              |CREATE TABLE ChatRoom (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,workspaceId INTEGER,chatRoomDisplayName TEXT,
              |    chatRoomCreatedAt INTEGER,chatRoomUpdatedAt INTEGER,chatMembers TEXT,metaData TEXT,latestMessageId TEXT,latestMessageType INTEGER,latestMessageTime INTEGER,
              |    snippet TEXT,sender TEXT,selfMemberStatus INTEGER,selfMemberType TEXT,roomType INTEGER,unreadFlags INTEGER,favorite INTEGER,chatRoomOrder INTEGER,chatEnable INTEGER NOT NULL DEFAULT 1,
              |    accessRole INTEGER NOT NULL DEFAULT 0,description TEXT, notification TEXT,lastReadMessageId TEXT, chatMemberLastMessages TEXT, photoDigest TEXT, archive INTEGER NOT NULL DEFAULT 0, primaryId TEXT
              | )
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TABLE ChatMember (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,
              |    email TEXT,name TEXT,avatarUrl TEXT,createdAt INTEGER
              |)
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TABLE ChatItem (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,sender TEXT,content TEXT,messageId TEXT,
              |    contentType INTEGER,createdTime INTEGER,sendStatus INTEGER,contentId TEXT,flags INTEGER,hasAttachment INTEGER,commentCount INTEGER, metaData TEXT,
              |    updatedTime INTEGER,reactions TEXT,systemInfo TEXT,chatReply TEXT,mentions TEXT,draftStatus INTEGER NOT NULL DEFAULT 0,
              |    linkPreviewUrl TEXT, parentType INTEGER NOT NULL DEFAULT -1, parentId TEXT
              | )
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TABLE ChatFile (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,
              |    fileName TEXT,fileKey TEXT,chatParentId INTEGER,chatParentType INTEGER,contentType TEXT,contentUri TEXT,
              |    dimension TEXT,verify TEXT,tempDigest TEXT,updateTime INTEGER, size INTEGER,fileLink Text, storageProvider Text
              |)
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TABLE ChatLinkPreview (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
              |    url TEXT NOT NULL,
              |    title TEXT,
              |    description TEXT,
              |    timestamp INTEGER,
              |    imageUrl TEXT
              |)
          """.trimMargin(), 0)
        }
        // Block 13 creates RecentSuggestion with its replace-on-conflict rule and both indexes,
        // matching create.
        if (oldVersion <= 13 && newVersion > 13) {
          driver.execute(null, """
              |CREATE TABLE RecentSuggestion (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |    suggestionData TEXT UNIQUE ON CONFLICT REPLACE,
              |    query TEXT,
              |    timestamp INTEGER,
              |    kind INTEGER
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX recentsuggestion_kind ON RecentSuggestion (kind)", 0)
          driver.execute(null, "CREATE INDEX recentsuggestion_timestamp ON RecentSuggestion (timestamp)", 0)
        }
        // Block 14 clears aiEmailClassification and aiFeedback on every Message row; with no WHERE
        // clause, no row keeps old values. Message_Updates and Message_Deletes are not touched.
        if (oldVersion <= 14 && newVersion > 14) {
          driver.execute(null, "UPDATE Message SET aiEmailClassification = NULL, aiFeedback = NULL", 0)
        }
        // Block 15 adds aiEmailStatus NOT NULL DEFAULT 0 to the three message tables, so existing
        // rows read 0, and appends it to the view list.
        if (oldVersion <= 15 && newVersion > 15) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiEmailStatus INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiEmailStatus INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiEmailStatus INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback, a.aiEmailStatus
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 16 adds aiExtraction to the three message tables and appends it to the view list.
        // Existing rows hold NULL, which block 32 later reads when it backfills aiExtractionFlag.
        if (oldVersion <= 16 && newVersion > 16) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiExtraction TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiExtraction TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiExtraction TEXT", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback, a.aiEmailStatus, a.aiExtraction
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 17 adds aiExtractionFeedback to the three message tables and appends it to the
        // view list.
        if (oldVersion <= 17 && newVersion > 17) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiExtractionFeedback TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiExtractionFeedback TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiExtractionFeedback TEXT", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback, a.aiEmailStatus, a.aiExtraction, a.aiExtractionFeedback
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 18 adds isHidden (default 0), indexes it on Message, and appends it to the view
        // list. The index covers Message only, as in create.
        if (oldVersion <= 18 && newVersion > 18) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN isHidden INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN isHidden INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN isHidden INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "CREATE INDEX message_hidden ON Message (isHidden)", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback, a.aiEmailStatus, a.aiExtraction, a.aiExtractionFeedback, a.isHidden
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 19 creates MessageReferences and its two indexes. It then rebuilds message_delete
        // so deleting a message also removes its references.
        if (oldVersion <= 19 && newVersion > 19) {
          driver.execute(null, """
              |CREATE TABLE MessageReferences (
              |    _id integer PRIMARY KEY AUTOINCREMENT,
              |    accountKey integer,
              |    messageKey integer,
              |    internetMessageId text
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX message_references_message_id_and_account_key ON MessageReferences (internetMessageId,accountKey)", 0)
          driver.execute(null, "CREATE INDEX message_references_messageKey ON MessageReferences (messageKey)", 0)
          // CREATE TRIGGER fails if the name is taken, so the old message_delete is dropped first;
          // IF EXISTS keeps the drop safe when it is absent.
          driver.execute(null, "DROP TRIGGER IF EXISTS message_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER message_delete BEFORE DELETE ON Message BEGIN
              |    DELETE FROM Attachment WHERE messageKey=old._id;
              |    DELETE FROM MessageFts WHERE rowid = old._id;
              |    DELETE FROM TodoList WHERE messageKey = old._id;
              |    DELETE FROM MessageBridge WHERE messageId = old._id;
              |    DELETE FROM GraphMetaData WHERE _id = old.metaGraphKey;
              |    DELETE FROM MessageReferences WHERE messageKey = old._id;
              |END
          """.trimMargin(), 0)
        }
        // Block 20 adds Mailbox.shortDisplayName, NULL on existing rows.
        if (oldVersion <= 20 && newVersion > 20) {
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN shortDisplayName text", 0)
        }
        // Block 21 adds syncMark (default 0) to the three message tables. The view is not rebuilt
        // in this block.
        if (oldVersion <= 21 && newVersion > 21) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN syncMark INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN syncMark INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN syncMark INTEGER NOT NULL DEFAULT 0", 0)
        }
        // Block 22 clears nextPageToken on every mailbox whose account has a protocolType other
        // than 1. For example, mailboxes of an account with protocolType 0 lose their token, while
        // those of a protocolType 1 account keep it. protocolType is NOT NULL DEFAULT 0, so no
        // account is left out because of a NULL.
        if (oldVersion <= 22 && newVersion > 22) {
          driver.execute(null, "UPDATE Mailbox SET nextPageToken = null WHERE accountKey IN (SELECT _id FROM Account WHERE protocolType != 1)", 0)
        }
        // Block 23 adds unifiedIgnoreTaskIds to the three message tables and appends it to the
        // view list.
        if (oldVersion <= 23 && newVersion > 23) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN unifiedIgnoreTaskIds TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN unifiedIgnoreTaskIds TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN unifiedIgnoreTaskIds TEXT", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback, a.aiEmailStatus, a.aiExtraction, a.aiExtractionFeedback, a.isHidden, a.unifiedIgnoreTaskIds
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 24 adds aiTaskStartDate and aiTaskEndDate (both default 0) to each message table
        // and appends both to the view list. This is the last explicit-list form of the view.
        if (oldVersion <= 24 && newVersion > 24) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiTaskStartDate INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiTaskEndDate INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiTaskStartDate INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiTaskEndDate INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiTaskStartDate INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiTaskEndDate INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a._id,a.syncServerId,a.syncServerTimeStamp,a.accountKey,a.bccList,a.bodyType,a.categories,
              |    a.ccList,a.ewsChangeKey,a.classification,a.connectedAccountId,a.conversationId,a.conversationIndex,a.delaySendTime,a.delaySendType,a.deleteFlags,
              |    a.displayName,a.displayTo,a.draftId,a.clientId,a.failedRecipients,a.flags,a.flags2,a.flagsDMS,a.flagsFetchError,a.flagAttachment,a.flagCalendarLoaded,
              |    a.flagCompleteDate,a.flagDueDate,a.flagError,a.flagErrorDetail,a.flagFavorite,a.flagFavoriteComplete,a.flagInfo,a.flagInlineAttachments,
              |    a.flagLoaded,a.flagMimeLoaded,a.flagNewMail,a.flagRead,a.flagReminder,a.flagReminderStatus,a.flagSeen,a.flagStartDate,a.flagSubject,a.flagType,
              |    a.flagViewCompleteDate,a.flagViewEndDate,a.flagViewStartDate,a.fromAddress,a.fromDomain,a.fromList,a.historyId,a.gmailOption,a.inboxFocused,
              |    a.irmContentOwner,a.irmDescription,a.irmExpiryDate,a.irmId,a.irmName,a.irmPolicyFlags,a.lastReplyTime,a.linkEwsId,b.mailboxKey,a.mainMailboxKey,
              |    a.markView,a.meetingInfo,a.messageAttribute,a.messageClientId,a.messageHeader,a.messageId,a.messageReferences,a.messageType,a.metaGraphKey,a.newMeetingInfo,
              |    a.nrlLink,a.primaryMessageId,a.priority,a.protocolSearchInfo,a.referredConversationIndex,a.referredMessageDateReceived,a.replyToList,a.searchKeyword,
              |    a.senderTimestamp,a.sensitivity,a.srvInReplyTo,a.srvMessageId,a.signatureKey,a.smimeError,a.smimeFlags,a.smimeSignature,a.smimeSignatureState,
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId,
              |    a.aiEmailClassification, a.aiFeedback, a.aiEmailStatus, a.aiExtraction, a.aiExtractionFeedback, a.isHidden, a.unifiedIgnoreTaskIds, a.aiTaskStartDate, a.aiTaskEndDate
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 26 adds Mailbox.remoteMailboxInfo, NULL on existing rows.
        if (oldVersion <= 26 && newVersion > 26) {
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN remoteMailboxInfo text", 0)
        }
        // Block 27 rebuilds the whole calendar store by dropping and recreating Colors, Calendars,
        // Events and their child tables, so all calendar data is lost and must sync again. DROP
        // TABLE also removes each table's indexes and triggers, which is why calendar_cleanup, the
        // event triggers and the indexes are all created again in this block.
        if (oldVersion <= 27 && newVersion > 27) {
          driver.execute(null, "DROP TABLE IF EXISTS Colors", 0)
          driver.execute(null, "DROP TABLE IF EXISTS Calendars", 0)
          driver.execute(null, "DROP TABLE IF EXISTS Events", 0)
          driver.execute(null, "DROP TABLE IF EXISTS EventsRawTimes", 0)
          driver.execute(null, "DROP TABLE IF EXISTS Instances", 0)
          driver.execute(null, "DROP TABLE IF EXISTS CalendarMetaData", 0)
          driver.execute(null, "DROP TABLE IF EXISTS CalendarCache", 0)
          driver.execute(null, "DROP TABLE IF EXISTS Attendees", 0)
          driver.execute(null, "DROP TABLE IF EXISTS Reminders", 0)
          driver.execute(null, "DROP TABLE IF EXISTS CalendarAlerts", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ExtendedProperties", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewEvents", 0)
          // Colors is recreated first so that the color triggers created later in this block find
          // the table their lookups read.
          driver.execute(null, """
              |CREATE TABLE Colors (
              |    _id INTEGER PRIMARY KEY,
              |    accountName TEXT NOT NULL,
              |    accountType TEXT NOT NULL,
              |    data TEXT,
              |    colorType INTEGER NOT NULL,
              |    colorKey TEXT NOT NULL,
              |    color INTEGER NOT NULL
              |)
          """.trimMargin(), 0)
          // The recreated Calendars matches create's column list, so calendar queries see the same
          // columns on an upgraded database as on a new one.
          driver.execute(null, """
              |CREATE TABLE Calendars (
              |     _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |     accountName TEXT,
              |     accountType TEXT,
              |     _sync_id TEXT,
              |     mailboxKey INTEGER,
              |     accountKey INTEGER,
              |     capabilities INTEGER,
              |     dirty INTEGER,
              |     mutators TEXT,
              |     name TEXT,
              |     calendarDisplayName TEXT,
              |     calendarColor INTEGER,
              |     calendarColorIndex TEXT, -- calendarColorIndex
              |     calendarAccessLevel INTEGER,
              |     visible INTEGER NOT NULL DEFAULT 1,
              |     sync_events INTEGER NOT NULL DEFAULT 0,
              |     calendarLocation TEXT,
              |     calendarTimezone TEXT,
              |     ownerAccount TEXT,
              |     isPrimary INTEGER,
              |     canOrganizerRespond INTEGER NOT NULL DEFAULT 1,
              |     canModifyTimeZone INTEGER DEFAULT 1,
              |     canPartiallyUpdate INTEGER DEFAULT 0,
              |     maxReminders INTEGER DEFAULT 5,
              |     allowedReminders TEXT DEFAULT '0,1',
              |     allowedAvailability TEXT DEFAULT '0,1',
              |     allowedAttendeeTypes TEXT DEFAULT '0,1,2',
              |     deleted INTEGER NOT NULL DEFAULT 0,
              |     shareFlags INTEGER NOT NULL DEFAULT 0,
              |     sharerName TEXT,
              |     sharerEmailAddress TEXT,
              |     extraFlags INTEGER NOT NULL DEFAULT 0
              | )
          """.trimMargin(), 0)
          // This Events definition matches create's, and the statements that follow add back the
          // triggers and index that the earlier drop removed.
          driver.execute(null, """
              |CREATE TABLE Events (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |    _sync_id TEXT,
              |    dirty INTEGER,
              |    mutators TEXT,
              |    lastSynced INTEGER DEFAULT 0,
              |    calendarId INTEGER NOT NULL,
              |    title TEXT,
              |    eventLocation TEXT,
              |    description TEXT,
              |    eventColor INTEGER,
              |    eventColorIndex TEXT,
              |    eventStatus INTEGER,
              |    selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
              |    dtStart INTEGER, -- dtstart in millis since epoch
              |    dtEnd INTEGER, -- dtend in millis since epoch
              |    eventTimezone TEXT, -- timezone for event
              |    duration TEXT,
              |    allDay INTEGER NOT NULL DEFAULT 0,
              |    accessLevel INTEGER NOT NULL DEFAULT 0,
              |    availability INTEGER NOT NULL DEFAULT 0,
              |    hasAlarm INTEGER NOT NULL DEFAULT 0,
              |    hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
              |    rrule TEXT,
              |    rdate TEXT,
              |    exrule TEXT,
              |    exdate TEXT,
              |    originalId INTEGER,
              |    originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
              |    originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
              |    originalAllDay INTEGER,
              |    lastDate INTEGER, -- lastDate is in millis since epoch
              |    hasAttendeeData INTEGER NOT NULL DEFAULT 0,
              |    guestsCanModify INTEGER NOT NULL DEFAULT 0,
              |    guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
              |    guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
              |    organizer TEXT,
              |    isOrganizer INTEGER,
              |    deleted INTEGER NOT NULL DEFAULT 0,
              |    reconcileDirty INTEGER NOT NULL DEFAULT 0,
              |    reconcileId TEXT,
              |    eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
              |    customAppPackage TEXT,
              |    customAppUri TEXT,
              |    uid2445 TEXT,
              |    hasAttachment INTEGER DEFAULT 0,
              |    disAllowNewTimeProposal INTEGER DEFAULT 0,
              |    responseRequested INTEGER DEFAULT 1,
              |    appointmentReplyTime INTEGER DEFAULT 0,
              |    categories TEXT,
              |    onlineMeetingConfLink TEXT,
              |    onlineMeetingExternalLink TEXT,
              |    onlineMeetingFlags INTEGER DEFAULT 0,
              |    onlineMeetingExtraData TEXT,
              |    syncFlags INTEGER DEFAULT 0,
              |    bodyType INTEGER DEFAULT 0,
              |    localChangeFlags INTEGER DEFAULT 0,
              |    snippet TEXT,
              |    customUid TEXT,
              |    etag TEXT,
              |    eventSavedTimeZone TEXT,
              |    flags INTEGER DEFAULT 0,
              |    extraUserAction TEXT,
              |    extendJsonData TEXT,
              |    sync_data1 TEXT,
              |    sync_data2 TEXT, -- CUSTOM_UID
              |    sync_data3 TEXT,
              |    sync_data4 TEXT,
              |    sync_data5 TEXT,
              |    sync_data6 TEXT,
              |    sync_data7 TEXT,
              |    sync_data8 TEXT,
              |    sync_data9 TEXT,
              |    sync_data10 TEXT
              |)
          """.trimMargin(), 0)
          // Recreated here because dropping Events and Calendars above removed the old trigger.
          // Without it, deleting a calendar would leave its events behind.
          driver.execute(null, """
              |CREATE TRIGGER calendar_cleanup
              |    DELETE ON Calendars
              |    BEGIN
              |        DELETE FROM Events WHERE calendarId = old._id;
              |    END
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX eventsCalendarIdIndex ON Events (calendarId)", 0)
          // EventsRawTimes and Instances come back with their UNIQUE constraints and the startDay
          // index, as in create.
          driver.execute(null, """
              |CREATE TABLE EventsRawTimes (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER NOT NULL,
              |    dtstart_2445 TEXT,
              |    dtend_2445 TEXT,
              |    original_instance_time_2445 TEXT,
              |    last_date_2445 TEXT,
              |    UNIQUE (eventId)
              |)
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TABLE Instances (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    begin INTEGER, -- UTC millis
              |    end INTEGER, -- UTC millis
              |    startDay INTEGER, -- Julian start day
              |    endDay INTEGER, -- Julian end day
              |    startMinute INTEGER, -- minutes from midnight
              |    endMinute INTEGER, -- minutes from midnight
              |    UNIQUE (eventId, begin, end)
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX instancesStartDayIndex ON Instances (startDay)", 0)
          // CalendarMetaData and CalendarCache come back empty. Unlike create, CalendarCache is
          // created without IF NOT EXISTS, which works because it was dropped above.
          driver.execute(null, """
              |CREATE TABLE CalendarMetaData (
              |     _id INTEGER PRIMARY KEY,
              |     local_timezone TEXT,
              |     min_instance INTEGER, -- UTC millis
              |     max_instance INTEGER -- UTC millis
              | )
          """.trimMargin(), 0)
          // The attendee, reminder, alert and extended-property tables that follow are each
          // created with their eventId index right after them.
          driver.execute(null, """
              |CREATE TABLE CalendarCache (
              |    _id INTEGER PRIMARY KEY,
              |    key TEXT NOT NULL,
              |    value TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TABLE Attendees (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    attendeeName TEXT,
              |    attendeeEmail TEXT,
              |    attendeeStatus INTEGER,
              |    attendeeRelationship INTEGER,
              |    attendeeType INTEGER,
              |    attendeeIdentity TEXT,
              |    attendeeIdNamespace TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX attendeesEventIdIndex ON Attendees (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE Reminders (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    minutes INTEGER,
              |    method INTEGER NOT NULL DEFAULT 0 -- Replace 0 with ExchangeCalendarContract.Reminders.METHOD_DEFAULT if it's different
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX remindersEventIdIndex ON Reminders (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE CalendarAlerts (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |    eventId INTEGER NOT NULL,
              |    begin INTEGER NOT NULL, -- UTC millis
              |    end INTEGER NOT NULL, -- UTC millis
              |    alarmTime INTEGER NOT NULL, -- UTC millis
              |    creationTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
              |    receivedTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
              |    notifyTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
              |    state INTEGER NOT NULL,
              |    minutes INTEGER,
              |    UNIQUE (alarmTime, begin, eventId)
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX calendarAlertsEventIdIndex ON CalendarAlerts (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE ExtendedProperties (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    name TEXT,
              |    value TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX extendedPropertiesEventIdIndex ON ExtendedProperties (eventId)", 0)
          // ViewEvents was already dropped at the start of this block; IF EXISTS makes this second
          // drop a no-op.
          driver.execute(null, "DROP VIEW IF EXISTS ViewEvents", 0)
          // The view is rebuilt last among the calendar tables so that both Events and Calendars
          // exist when it is defined.
          driver.execute(null, """
              |CREATE VIEW ViewEvents AS
              |SELECT
              |    Events._id AS _id,
              |    Events.title,
              |    Events.description,
              |    Events.eventLocation,
              |    Events.eventColor,
              |    Events.eventColorIndex,
              |    Events.eventStatus,
              |    Events.selfAttendeeStatus,
              |    Events.dtStart,
              |    Events.dtEnd,
              |    Events.duration,
              |    Events.eventTimezone,
              |    Events.eventEndTimezone,
              |    Events.allDay,
              |    Events.accessLevel,
              |    Events.availability,
              |    Events.hasAlarm,
              |    Events.hasExtendedProperties,
              |    Events.rrule,
              |    Events.rdate,
              |    Events.exrule,
              |    Events.exdate,
              |    Events.originalSyncId,
              |    Events.originalId,
              |    Events.originalInstanceTime,
              |    Events.originalAllDay,
              |    Events.lastDate,
              |    Events.hasAttendeeData,
              |    Events.calendarId,
              |    Events.reconcileDirty,
              |    Events.reconcileId,
              |    Events.guestsCanInviteOthers,
              |    Events.guestsCanModify,
              |    Events.guestsCanSeeGuests,
              |    Events.organizer,
              |    COALESCE(Events.isOrganizer, CASE WHEN Events.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
              |    Events.customAppPackage,
              |    Events.customAppUri,
              |    Events.uid2445,
              |    Events.hasAttachment,
              |    Events.disAllowNewTimeProposal,
              |    Events.responseRequested,
              |    Events.appointmentReplyTime,
              |    Events.categories,
              |    Events.onlineMeetingConfLink,
              |    Events.onlineMeetingFlags,
              |    Events.onlineMeetingExtraData,
              |    Events.onlineMeetingExternalLink,
              |    Events.syncFlags,
              |    Events.bodyType,
              |    Events.localChangeFlags,
              |    Events.snippet,
              |    Events.etag,
              |    Events.eventSavedTimeZone,
              |    Events.customUid,
              |    Events.flags,
              |    Events.extraUserAction,
              |    Events.extendJsonData,
              |    Events.sync_data1,
              |    Events.sync_data2,
              |    Events.sync_data3,
              |    Events.sync_data4,
              |    Events.sync_data5,
              |    Events.sync_data6,
              |    Events.sync_data7,
              |    Events.sync_data8,
              |    Events.sync_data9,
              |    Events.sync_data10,
              |    Events.deleted AS deleted,
              |    Events._sync_id AS _sync_id,
              |    Events.dirty AS dirty,
              |    Events.mutators AS mutators,
              |    Events.lastSynced,
              |    Calendars.accountName AS accountName,
              |    Calendars.accountType AS accountType,
              |    Calendars.calendarTimezone,
              |    Calendars.calendarDisplayName,
              |    Calendars.calendarLocation,
              |    Calendars.visible,
              |    Calendars.calendarColor,
              |    Calendars.calendarColorIndex,
              |    Calendars.calendarAccessLevel,
              |    Calendars.maxReminders,
              |    Calendars.allowedReminders,
              |    Calendars.allowedAttendeeTypes,
              |    Calendars.allowedAvailability,
              |    Calendars.canOrganizerRespond,
              |    Calendars.canModifyTimeZone,
              |    Calendars.canPartiallyUpdate AS canPartiallyUpdate,
              |    Calendars.ownerAccount,
              |    Calendars.sync_events,
              |    Calendars.mailboxKey AS mailboxKey,
              |    Calendars.accountKey,
              |    Calendars.capabilities,
              |    Calendars.shareFlags,
              |    Calendars.sharerName,
              |    Calendars.sharerEmailAddress,
              |    Calendars.extraFlags,
              |    IFNULL(Events.eventColor, Calendars.calendarColor) AS display_color
              |FROM
              |    Events
              |JOIN
              |    Calendars
              |ON
              |    Events.calendarId = Calendars._id
          """.trimMargin(), 0)
          // This matches create's cleanup trigger, except that it names the full-text row as
          // EventsFts.rowid, which refers to the same column as rowid.
          driver.execute(null, """
              |CREATE TRIGGER events_cleanup_delete
              |    DELETE ON Events
              |    BEGIN
              |        DELETE FROM Instances
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM EventsRawTimes
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM Attendees
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM Reminders
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM CalendarAlerts
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM Attachment
              |        WHERE eventKey = old._id AND messageKey <= 0;
              |
              |        DELETE FROM EventsFts
              |        WHERE EventsFts.rowid = old._id;
              |
              |        DELETE FROM ExtendedProperties
              |        WHERE eventId = old._id;
              |    END
          """.trimMargin(), 0)
          // Recreated because dropping Events removed it. It keeps exceptions' originalSyncId
          // following their parent's _sync_id.
          driver.execute(null, """
              |CREATE TRIGGER original_sync_update
              |    UPDATE OF _sync_id ON Events
              |    BEGIN
              |        UPDATE Events
              |        SET originalSyncId = new._sync_id
              |        WHERE originalId = old._id;
              |    END
          """.trimMargin(), 0)
          // Both color triggers are recreated because their tables were dropped, and Colors
          // already exists from earlier in this block.
          driver.execute(null, """
              |CREATE TRIGGER event_color_update
              |     UPDATE OF eventColorIndex ON Events
              |     WHEN new.eventColorIndex IS NOT NULL
              |     BEGIN
              |         UPDATE Events
              |         SET eventColor = (
              |             SELECT Colors.color
              |             FROM Colors
              |             WHERE Colors.accountName = (
              |                 SELECT Calendars.accountName
              |                 FROM Calendars
              |                 WHERE Calendars._id = new.calendarId
              |             )
              |             AND Colors.accountType = (
              |                 SELECT Calendars.accountType
              |                 FROM Calendars
              |                 WHERE Calendars._id = new.calendarId
              |             )
              |             AND Colors.colorKey = new.eventColorIndex
              |             AND Colors.colorType = 1
              |         )
              |         WHERE Events._id = old._id;
              |     END
          """.trimMargin(), 0)
          // calendarColor_update goes back on the recreated Calendars table, so color-index
          // updates resolve through Colors again.
          driver.execute(null, """
              |CREATE TRIGGER calendarColor_update
              |     UPDATE OF calendarColorIndex ON Calendars
              |     WHEN new.calendarColorIndex IS NOT NULL
              |     BEGIN
              |         UPDATE Calendars
              |         SET calendarColor = (
              |             SELECT Colors.color
              |             FROM Colors
              |             WHERE Colors.accountName = new.accountName
              |             AND Colors.accountType = new.accountType
              |             AND Colors.colorKey = new.calendarColorIndex
              |             AND Colors.colorType = 0
              |         )
              |         WHERE Calendars._id = old._id;
              |     END
          """.trimMargin(), 0)
          // The full-text table for events is created here so that the event delete triggers have
          // their target.
          driver.execute(null, """
              |CREATE VIRTUAL TABLE EventsFts USING fts4 (
              |    content TEXT,
              |    title TEXT,
              |    categories TEXT
              |)
          """.trimMargin(), 0)
          // Dropped if present before recreation, because CREATE TRIGGER fails on an existing
          // name.
          driver.execute(null, "DROP TRIGGER IF EXISTS events_fts_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER events_fts_delete BEFORE DELETE ON Events
              |BEGIN
              |    DELETE FROM EventsFts WHERE rowid = old._id;
              |END
          """.trimMargin(), 0)
        }
        // Block 29 switches ViewMessage to a.* plus viewMailboxKey, the form create builds. From
        // here on, mailboxKey in the view is the message's own column, and the bridge's mailbox is
        // viewMailboxKey. Later blocks that add Message columns still drop and recreate it.
        if (oldVersion <= 29 && newVersion > 29) {
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 30 first introduces the search-side event tables, view and triggers. Here
        // EventsSearch uses AUTOINCREMENT and no UNIQUE on _sync_id; block 34 later replaces it
        // with create's definition.
        if (oldVersion <= 30 && newVersion > 30) {
          driver.execute(null, """
              |CREATE TABLE EventsSearch (
              |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |    _sync_id TEXT,
              |    dirty INTEGER,
              |    mutators TEXT,
              |    lastSynced INTEGER DEFAULT 0,
              |    calendarId INTEGER NOT NULL,
              |    title TEXT,
              |    eventLocation TEXT,
              |    description TEXT,
              |    eventColor INTEGER,
              |    eventColorIndex TEXT,
              |    eventStatus INTEGER,
              |    selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
              |    dtStart INTEGER, -- dtstart in millis since epoch
              |    dtEnd INTEGER, -- dtend in millis since epoch
              |    eventTimezone TEXT, -- timezone for event
              |    duration TEXT,
              |    allDay INTEGER NOT NULL DEFAULT 0,
              |    accessLevel INTEGER NOT NULL DEFAULT 0,
              |    availability INTEGER NOT NULL DEFAULT 0,
              |    hasAlarm INTEGER NOT NULL DEFAULT 0,
              |    hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
              |    rrule TEXT,
              |    rdate TEXT,
              |    exrule TEXT,
              |    exdate TEXT,
              |    originalId INTEGER,
              |    originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
              |    originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
              |    originalAllDay INTEGER,
              |    lastDate INTEGER, -- lastDate is in millis since epoch
              |    hasAttendeeData INTEGER NOT NULL DEFAULT 0,
              |    guestsCanModify INTEGER NOT NULL DEFAULT 0,
              |    guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
              |    guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
              |    organizer TEXT,
              |    isOrganizer INTEGER,
              |    deleted INTEGER NOT NULL DEFAULT 0,
              |    reconcileDirty INTEGER NOT NULL DEFAULT 0,
              |    reconcileId TEXT,
              |    eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
              |    customAppPackage TEXT,
              |    customAppUri TEXT,
              |    uid2445 TEXT,
              |    hasAttachment INTEGER DEFAULT 0,
              |    disAllowNewTimeProposal INTEGER DEFAULT 0,
              |    responseRequested INTEGER DEFAULT 1,
              |    appointmentReplyTime INTEGER DEFAULT 0,
              |    categories TEXT,
              |    onlineMeetingConfLink TEXT,
              |    onlineMeetingExternalLink TEXT,
              |    onlineMeetingFlags INTEGER DEFAULT 0,
              |    onlineMeetingExtraData TEXT,
              |    syncFlags INTEGER DEFAULT 0,
              |    bodyType INTEGER DEFAULT 0,
              |    localChangeFlags INTEGER DEFAULT 0,
              |    snippet TEXT,
              |    customUid TEXT,
              |    etag TEXT,
              |    eventSavedTimeZone TEXT,
              |    flags INTEGER DEFAULT 0,
              |    extraUserAction TEXT,
              |    extendJsonData TEXT,
              |    sync_data1 TEXT,
              |    sync_data2 TEXT, -- CUSTOM_UID
              |    sync_data3 TEXT,
              |    sync_data4 TEXT,
              |    sync_data5 TEXT,
              |    sync_data6 TEXT,
              |    sync_data7 TEXT, -- CUSTOM_ETAG
              |    sync_data8 TEXT,
              |    sync_data9 TEXT,
              |    sync_data10 TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX eventsSearchCalendarIdIndex ON EventsSearch (calendarId)", 0)
          // The search view joins EventsSearch to the shared Calendars table, so search events
          // show only while their calendar exists.
          driver.execute(null, """
              |CREATE VIEW ViewEventsSearch AS
              |SELECT
              |    EventsSearch._id AS _id,
              |    EventsSearch.title,
              |    EventsSearch.description,
              |    EventsSearch.eventLocation,
              |    EventsSearch.eventColor,
              |    EventsSearch.eventColorIndex,
              |    EventsSearch.eventStatus,
              |    EventsSearch.selfAttendeeStatus,
              |    EventsSearch.dtStart,
              |    EventsSearch.dtEnd,
              |    EventsSearch.duration,
              |    EventsSearch.eventTimezone,
              |    EventsSearch.eventEndTimezone,
              |    EventsSearch.allDay,
              |    EventsSearch.accessLevel,
              |    EventsSearch.availability,
              |    EventsSearch.hasAlarm,
              |    EventsSearch.hasExtendedProperties,
              |    EventsSearch.rrule,
              |    EventsSearch.rdate,
              |    EventsSearch.exrule,
              |    EventsSearch.exdate,
              |    EventsSearch.originalSyncId,
              |    EventsSearch.originalId,
              |    EventsSearch.originalInstanceTime,
              |    EventsSearch.originalAllDay,
              |    EventsSearch.lastDate,
              |    EventsSearch.hasAttendeeData,
              |    EventsSearch.calendarId,
              |    EventsSearch.reconcileDirty,
              |    EventsSearch.reconcileId,
              |    EventsSearch.guestsCanInviteOthers,
              |    EventsSearch.guestsCanModify,
              |    EventsSearch.guestsCanSeeGuests,
              |    EventsSearch.organizer,
              |    COALESCE(EventsSearch.isOrganizer, CASE WHEN EventsSearch.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
              |    EventsSearch.customAppPackage,
              |    EventsSearch.customAppUri,
              |    EventsSearch.uid2445,
              |    EventsSearch.hasAttachment,
              |    EventsSearch.disAllowNewTimeProposal,
              |    EventsSearch.responseRequested,
              |    EventsSearch.appointmentReplyTime,
              |    EventsSearch.categories,
              |    EventsSearch.onlineMeetingConfLink,
              |    EventsSearch.onlineMeetingFlags,
              |    EventsSearch.onlineMeetingExtraData,
              |    EventsSearch.onlineMeetingExternalLink,
              |    EventsSearch.syncFlags,
              |    EventsSearch.bodyType,
              |    EventsSearch.localChangeFlags,
              |    EventsSearch.snippet,
              |    EventsSearch.customUid,
              |    EventsSearch.etag,
              |    EventsSearch.eventSavedTimeZone,
              |    EventsSearch.flags,
              |    EventsSearch.extraUserAction,
              |    EventsSearch.extendJsonData,
              |    EventsSearch.sync_data1,
              |    EventsSearch.sync_data2,
              |    EventsSearch.sync_data3,
              |    EventsSearch.sync_data4,
              |    EventsSearch.sync_data5,
              |    EventsSearch.sync_data6,
              |    EventsSearch.sync_data7,
              |    EventsSearch.sync_data8,
              |    EventsSearch.sync_data9,
              |    EventsSearch.sync_data10,
              |    EventsSearch.deleted AS deleted,
              |    EventsSearch._sync_id AS _sync_id,
              |    EventsSearch.dirty AS dirty,
              |    EventsSearch.mutators AS mutators,
              |    EventsSearch.lastSynced,
              |    Calendars.accountName AS accountName,
              |    Calendars.accountType AS accountType,
              |    Calendars.calendarTimezone,
              |    Calendars.calendarDisplayName,
              |    Calendars.calendarLocation,
              |    Calendars.visible,
              |    Calendars.calendarColor,
              |    Calendars.calendarColorIndex,
              |    Calendars.calendarAccessLevel,
              |    Calendars.maxReminders,
              |    Calendars.allowedReminders,
              |    Calendars.allowedAttendeeTypes,
              |    Calendars.allowedAvailability,
              |    Calendars.canOrganizerRespond,
              |    Calendars.canModifyTimeZone,
              |    Calendars.canPartiallyUpdate AS canPartiallyUpdate,
              |    Calendars.ownerAccount,
              |    Calendars.sync_events,
              |    Calendars.mailboxKey AS mailboxKey,
              |    Calendars.accountKey,
              |    Calendars.capabilities,
              |    Calendars.shareFlags,
              |    Calendars.sharerName,
              |    Calendars.sharerEmailAddress,
              |    Calendars.extraFlags,
              |    IFNULL(EventsSearch.eventColor, Calendars.calendarColor) AS display_color
              |FROM
              |    EventsSearch
              |JOIN
              |    Calendars
              |ON
              |    EventsSearch.calendarId = Calendars._id
          """.trimMargin(), 0)
          // The first version of the search cleanup trigger. Block 36 drops and recreates it with
          // the same body.
          driver.execute(null, """
              |CREATE TRIGGER events_search_cleanup_delete
              |    DELETE ON EventsSearch
              |    BEGIN
              |        DELETE FROM InstancesSearch
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM AttendeesSearch
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM RemindersSearch
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM Attachment
              |        WHERE eventKey = old._id AND messageKey <= 0 AND (flags & 524288) = 524288;
              |
              |        DELETE FROM ExtendedPropertiesSearch
              |        WHERE eventId = old._id;
              |    END
          """.trimMargin(), 0)
          driver.execute(null, """
              |CREATE TRIGGER original_sync_update_search
              |    UPDATE OF _sync_id ON EventsSearch
              |    BEGIN
              |        UPDATE EventsSearch
              |        SET originalSyncId = new._sync_id
              |        WHERE originalId = old._id;
              |    END
          """.trimMargin(), 0)
          // Removes search events with their calendar, next to calendar_cleanup for Events.
          driver.execute(null, """
              |CREATE TRIGGER calendar_cleanup_search
              |    DELETE ON Calendars
              |    BEGIN
              |        DELETE FROM EventsSearch WHERE calendarId = old._id;
              |    END
          """.trimMargin(), 0)
          // InstancesSearch, AttendeesSearch, RemindersSearch and ExtendedPropertiesSearch follow,
          // each created with its eventId or startDay index, as in create.
          driver.execute(null, """
              |CREATE TABLE InstancesSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    begin INTEGER, -- UTC millis
              |    end INTEGER, -- UTC millis
              |    startDay INTEGER, -- Julian start day
              |    endDay INTEGER, -- Julian end day
              |    startMinute INTEGER, -- minutes from midnight
              |    endMinute INTEGER, -- minutes from midnight
              |    UNIQUE (eventId, begin, end)
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX instancesSearchStartDayIndex ON InstancesSearch (startDay)", 0)
          driver.execute(null, """
              |CREATE TABLE AttendeesSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    attendeeName TEXT,
              |    attendeeEmail TEXT,
              |    attendeeStatus INTEGER,
              |    attendeeRelationship INTEGER,
              |    attendeeType INTEGER,
              |    attendeeIdentity TEXT,
              |    attendeeIdNamespace TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX attendeesEventSearchIdIndex ON AttendeesSearch (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE RemindersSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    minutes INTEGER,
              |    method INTEGER NOT NULL DEFAULT 0 -- Replace 0 with ExchangeCalendarContract.RemindersSearch.METHOD_DEFAULT if it's different
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX remindersEventSearchIdIndex ON RemindersSearch (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE ExtendedPropertiesSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    name TEXT,
              |    value TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX extendedPropertiesEventSearchIdIndex ON ExtendedPropertiesSearch (eventId)", 0)
        }
        // Block 32 adds aiExtractionFlag (default 0), rebuilds the view in its a.* form, indexes
        // the flag, and backfills it from existing data.
        if (oldVersion <= 32 && newVersion > 32) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiExtractionFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiExtractionFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiExtractionFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX message_aiExtractionFlag ON Message (aiExtractionFlag)", 0)
          // The backfill sets the flag to 1 only where aiExtraction holds a non-empty string. For
          // example, 'x' gives 1, while NULL or '' keeps the default 0.
          driver.execute(null, "UPDATE Message SET aiExtractionFlag = 1 WHERE aiExtraction IS NOT NULL AND aiExtraction != ''", 0)
        }
        // Block 33 adds the CompanyLogo domain index that create also defines.
        if (oldVersion <= 33 && newVersion > 33) {
          driver.execute(null, "CREATE INDEX companylog_domain ON CompanyLogo (domain)", 0)
        }
        // Block 34 rebuilds the search-side event tables. The view that reads EventsSearch is
        // dropped first, and all search rows are discarded.
        if (oldVersion <= 34 && newVersion > 34) {
          driver.execute(null, "DROP VIEW IF EXISTS ViewEventsSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS AttendeesSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS RemindersSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS InstancesSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ExtendedPropertiesSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS EventsSearch", 0)
          // This is create's EventsSearch definition: no AUTOINCREMENT and a UNIQUE _sync_id,
          // replacing the block-30 version.
          driver.execute(null, """
              |CREATE TABLE EventsSearch (
              |    _id INTEGER PRIMARY KEY,
              |    _sync_id TEXT UNIQUE,
              |    dirty INTEGER,
              |    mutators TEXT,
              |    lastSynced INTEGER DEFAULT 0,
              |    calendarId INTEGER NOT NULL,
              |    title TEXT,
              |    eventLocation TEXT,
              |    description TEXT,
              |    eventColor INTEGER,
              |    eventColorIndex TEXT,
              |    eventStatus INTEGER,
              |    selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
              |    dtStart INTEGER, -- dtstart in millis since epoch
              |    dtEnd INTEGER, -- dtend in millis since epoch
              |    eventTimezone TEXT, -- timezone for event
              |    duration TEXT,
              |    allDay INTEGER NOT NULL DEFAULT 0,
              |    accessLevel INTEGER NOT NULL DEFAULT 0,
              |    availability INTEGER NOT NULL DEFAULT 0,
              |    hasAlarm INTEGER NOT NULL DEFAULT 0,
              |    hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
              |    rrule TEXT,
              |    rdate TEXT,
              |    exrule TEXT,
              |    exdate TEXT,
              |    originalId INTEGER,
              |    originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
              |    originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
              |    originalAllDay INTEGER,
              |    lastDate INTEGER, -- lastDate is in millis since epoch
              |    hasAttendeeData INTEGER NOT NULL DEFAULT 0,
              |    guestsCanModify INTEGER NOT NULL DEFAULT 0,
              |    guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
              |    guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
              |    organizer TEXT,
              |    isOrganizer INTEGER,
              |    deleted INTEGER NOT NULL DEFAULT 0,
              |    reconcileDirty INTEGER NOT NULL DEFAULT 0,
              |    reconcileId TEXT,
              |    eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
              |    customAppPackage TEXT,
              |    customAppUri TEXT,
              |    uid2445 TEXT,
              |    hasAttachment INTEGER DEFAULT 0,
              |    disAllowNewTimeProposal INTEGER DEFAULT 0,
              |    responseRequested INTEGER DEFAULT 1,
              |    appointmentReplyTime INTEGER DEFAULT 0,
              |    categories TEXT,
              |    onlineMeetingConfLink TEXT,
              |    onlineMeetingExternalLink TEXT,
              |    onlineMeetingFlags INTEGER DEFAULT 0,
              |    onlineMeetingExtraData TEXT,
              |    syncFlags INTEGER DEFAULT 0,
              |    bodyType INTEGER DEFAULT 0,
              |    localChangeFlags INTEGER DEFAULT 0,
              |    snippet TEXT,
              |    customUid TEXT,
              |    etag TEXT,
              |    eventSavedTimeZone TEXT,
              |    flags INTEGER DEFAULT 0,
              |    extraUserAction TEXT,
              |    extendJsonData TEXT,
              |    sync_data1 TEXT,
              |    sync_data2 TEXT, -- CUSTOM_UID
              |    sync_data3 TEXT,
              |    sync_data4 TEXT,
              |    sync_data5 TEXT,
              |    sync_data6 TEXT,
              |    sync_data7 TEXT, -- CUSTOM_ETAG
              |    sync_data8 TEXT,
              |    sync_data9 TEXT,
              |    sync_data10 TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX eventsSearchCalendarIdIndex ON EventsSearch (calendarId)", 0)
          // The child search tables come back with their indexes, in the same shape as create.
          driver.execute(null, """
              |CREATE TABLE AttendeesSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    attendeeName TEXT,
              |    attendeeEmail TEXT,
              |    attendeeStatus INTEGER,
              |    attendeeRelationship INTEGER,
              |    attendeeType INTEGER,
              |    attendeeIdentity TEXT,
              |    attendeeIdNamespace TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX attendeesEventSearchIdIndex ON AttendeesSearch (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE RemindersSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    minutes INTEGER,
              |    method INTEGER NOT NULL DEFAULT 0 -- Replace 0 with ExchangeCalendarContract.RemindersSearch.METHOD_DEFAULT if it's different
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX remindersEventSearchIdIndex ON RemindersSearch (eventId)", 0)
          driver.execute(null, """
              |CREATE TABLE InstancesSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    begin INTEGER, -- UTC millis
              |    end INTEGER, -- UTC millis
              |    startDay INTEGER, -- Julian start day
              |    endDay INTEGER, -- Julian end day
              |    startMinute INTEGER, -- minutes from midnight
              |    endMinute INTEGER, -- minutes from midnight
              |    UNIQUE (eventId, begin, end)
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX instancesSearchStartDayIndex ON InstancesSearch (startDay)", 0)
          driver.execute(null, """
              |CREATE TABLE ExtendedPropertiesSearch (
              |    _id INTEGER PRIMARY KEY,
              |    eventId INTEGER,
              |    name TEXT,
              |    value TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX extendedPropertiesEventSearchIdIndex ON ExtendedPropertiesSearch (eventId)", 0)
          // The search view is recreated after all its tables exist again.
          driver.execute(null, """
              |CREATE VIEW ViewEventsSearch AS
              |SELECT
              |    EventsSearch._id AS _id,
              |    EventsSearch.title,
              |    EventsSearch.description,
              |    EventsSearch.eventLocation,
              |    EventsSearch.eventColor,
              |    EventsSearch.eventColorIndex,
              |    EventsSearch.eventStatus,
              |    EventsSearch.selfAttendeeStatus,
              |    EventsSearch.dtStart,
              |    EventsSearch.dtEnd,
              |    EventsSearch.duration,
              |    EventsSearch.eventTimezone,
              |    EventsSearch.eventEndTimezone,
              |    EventsSearch.allDay,
              |    EventsSearch.accessLevel,
              |    EventsSearch.availability,
              |    EventsSearch.hasAlarm,
              |    EventsSearch.hasExtendedProperties,
              |    EventsSearch.rrule,
              |    EventsSearch.rdate,
              |    EventsSearch.exrule,
              |    EventsSearch.exdate,
              |    EventsSearch.originalSyncId,
              |    EventsSearch.originalId,
              |    EventsSearch.originalInstanceTime,
              |    EventsSearch.originalAllDay,
              |    EventsSearch.lastDate,
              |    EventsSearch.hasAttendeeData,
              |    EventsSearch.calendarId,
              |    EventsSearch.reconcileDirty,
              |    EventsSearch.reconcileId,
              |    EventsSearch.guestsCanInviteOthers,
              |    EventsSearch.guestsCanModify,
              |    EventsSearch.guestsCanSeeGuests,
              |    EventsSearch.organizer,
              |    COALESCE(EventsSearch.isOrganizer, CASE WHEN EventsSearch.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
              |    EventsSearch.customAppPackage,
              |    EventsSearch.customAppUri,
              |    EventsSearch.uid2445,
              |    EventsSearch.hasAttachment,
              |    EventsSearch.disAllowNewTimeProposal,
              |    EventsSearch.responseRequested,
              |    EventsSearch.appointmentReplyTime,
              |    EventsSearch.categories,
              |    EventsSearch.onlineMeetingConfLink,
              |    EventsSearch.onlineMeetingFlags,
              |    EventsSearch.onlineMeetingExtraData,
              |    EventsSearch.onlineMeetingExternalLink,
              |    EventsSearch.syncFlags,
              |    EventsSearch.bodyType,
              |    EventsSearch.localChangeFlags,
              |    EventsSearch.snippet,
              |    EventsSearch.customUid,
              |    EventsSearch.etag,
              |    EventsSearch.eventSavedTimeZone,
              |    EventsSearch.flags,
              |    EventsSearch.extraUserAction,
              |    EventsSearch.extendJsonData,
              |    EventsSearch.sync_data1,
              |    EventsSearch.sync_data2,
              |    EventsSearch.sync_data3,
              |    EventsSearch.sync_data4,
              |    EventsSearch.sync_data5,
              |    EventsSearch.sync_data6,
              |    EventsSearch.sync_data7,
              |    EventsSearch.sync_data8,
              |    EventsSearch.sync_data9,
              |    EventsSearch.sync_data10,
              |    EventsSearch.deleted AS deleted,
              |    EventsSearch._sync_id AS _sync_id,
              |    EventsSearch.dirty AS dirty,
              |    EventsSearch.mutators AS mutators,
              |    EventsSearch.lastSynced,
              |    Calendars.accountName AS accountName,
              |    Calendars.accountType AS accountType,
              |    Calendars.calendarTimezone,
              |    Calendars.calendarDisplayName,
              |    Calendars.calendarLocation,
              |    Calendars.visible,
              |    Calendars.calendarColor,
              |    Calendars.calendarColorIndex,
              |    Calendars.calendarAccessLevel,
              |    Calendars.maxReminders,
              |    Calendars.allowedReminders,
              |    Calendars.allowedAttendeeTypes,
              |    Calendars.allowedAvailability,
              |    Calendars.canOrganizerRespond,
              |    Calendars.canModifyTimeZone,
              |    Calendars.canPartiallyUpdate AS canPartiallyUpdate,
              |    Calendars.ownerAccount,
              |    Calendars.sync_events,
              |    Calendars.mailboxKey AS mailboxKey,
              |    Calendars.accountKey,
              |    Calendars.capabilities,
              |    Calendars.shareFlags,
              |    Calendars.sharerName,
              |    Calendars.sharerEmailAddress,
              |    Calendars.extraFlags,
              |    IFNULL(EventsSearch.eventColor, Calendars.calendarColor) AS display_color
              |FROM
              |    EventsSearch
              |JOIN
              |    Calendars
              |ON
              |    EventsSearch.calendarId = Calendars._id
          """.trimMargin(), 0)
        }
        // Block 35 adds aiSummaryRequestTime (default 0) to the three message tables and rebuilds
        // the a.* view so it picks up the column.
        if (oldVersion <= 35 && newVersion > 35) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiSummaryRequestTime INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiSummaryRequestTime INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiSummaryRequestTime INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 36 recreates two triggers, the search cleanup and mailbox_delete, dropping each
        // first so a missing or stale copy does not stop the creation.
        if (oldVersion <= 36 && newVersion > 36) {
          // IF EXISTS lets this work whether or not the trigger survived the rebuild of
          // EventsSearch in block 34.
          driver.execute(null, "DROP TRIGGER IF EXISTS events_search_cleanup_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER events_search_cleanup_delete
              |    DELETE ON EventsSearch
              |    BEGIN
              |        DELETE FROM InstancesSearch
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM AttendeesSearch
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM RemindersSearch
              |        WHERE eventId = old._id;
              |
              |        DELETE FROM Attachment
              |        WHERE eventKey = old._id AND messageKey <= 0 AND (flags & 524288) = 524288;
              |
              |        DELETE FROM ExtendedPropertiesSearch
              |        WHERE eventId = old._id;
              |    END
          """.trimMargin(), 0)
          // This mailbox_delete has no RawContacts or InitSyncItem lines; blocks 39 and 40 rebuild
          // it again to add them.
          driver.execute(null, "DROP TRIGGER IF EXISTS mailbox_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER mailbox_delete BEFORE DELETE ON Mailbox BEGIN
              |    DELETE FROM Message WHERE mailboxKey=old._id;
              |    DELETE FROM Message_Updates  WHERE mailboxKey=old._id;
              |    DELETE FROM Message_Deletes  WHERE mailboxKey=old._id;
              |    DELETE FROM Notes  WHERE mailboxKey=old._id;
              |    DELETE FROM Tasks  WHERE mailboxKey=old._id;
              |    DELETE FROM TodoList  WHERE mailboxKey=old._id;
              |    DELETE FROM RuleCondition  WHERE mailboxKey=old._id;
              |    DELETE FROM Contacts  WHERE mailboxKey=old._id;
              |    DELETE FROM ContactStateChange  WHERE mailboxKey=old._id;
              |    DELETE FROM CalendarStateChange  WHERE mailboxKey=old._id;
              |    DELETE FROM TodoAlert  WHERE mailboxKey=old._id;
              |    DELETE FROM Calendars WHERE mailboxKey=old._id;
              |    DELETE FROM MessageBridge  WHERE mailboxKey=old._id;
              |    DELETE FROM Categories  WHERE mailboxId=old._id AND mailboxId > 0;
              |    DELETE FROM GraphMetaData  WHERE mailboxKey=old._id;
              |END
          """.trimMargin(), 0)
        }
        // Block 37 adds sourceOrgMessageId to the three message tables and rebuilds the view.
        if (oldVersion <= 37 && newVersion > 37) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN sourceOrgMessageId TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN sourceOrgMessageId TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN sourceOrgMessageId TEXT", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 38 adds the two flagRead composite indexes that create also defines.
        if (oldVersion <= 38 && newVersion > 38) {
          driver.execute(null, "CREATE INDEX message_flagRead_gmailoption ON Message(flagRead, gmailOption)", 0)
          driver.execute(null, "CREATE INDEX message_flagRead_primaryFocusInbox ON Message(flagRead, primaryFocusInbox)", 0)
        }
        // Block 39 introduces the RawContacts store: the table, its four indexes, a fresh
        // ContactsFts, RawContactsData with its indexes, the delete trigger, and a mailbox_delete
        // that now clears RawContacts.
        if (oldVersion <= 39 && newVersion > 39) {
          // ContactsFts is dropped and recreated empty, so any earlier full-text contact entries
          // are discarded.
          driver.execute(null, "DROP TABLE IF EXISTS ContactsFts", 0)
          driver.execute(null, """
              |CREATE TABLE RawContacts (
              |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |  mailboxKey INTEGER,
              |  accountKey INTEGER,
              |  serverId TEXT,
              |  ewsChangeKey TEXT,
              |  etag TEXT,
              |  syncDirty INTEGER DEFAULT 0,
              |  isDeleted INTEGER DEFAULT 0,
              |  status INTEGER,
              |  tryCount INTEGER DEFAULT 0,
              |  syncFlags INTEGER DEFAULT 0,
              |  flagsLoad INTEGER,
              |  clientId INTEGER,
              |  categories TEXT,
              |  pictureBytes BLOB,
              |  pictureUrl TEXT,
              |  pictureSize INTEGER,
              |  display_name TEXT,
              |  display_name_alt TEXT,
              |  sort_key TEXT,
              |  sort_key_alt TEXT,
              |  flags INTEGER DEFAULT 0,
              |  custom_ringtone TEXT,
              |  starred INTEGER DEFAULT 0,
              |  ldapContactSyncTime INTEGER DEFAULT 0,
              |  ldapContact TEXT,
              |  hasPhone INTEGER DEFAULT 0,
              |  hasEmail INTEGER DEFAULT 0,
              |  fileAs TEXT,
              |  jsonData TEXT,
              |  diffJsonData TEXT,
              |  extraData TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX raw_contacts_active_mailboxKey ON RawContacts(isDeleted, mailboxKey)", 0)
          driver.execute(null, "CREATE INDEX raw_contacts_flagsLoad ON RawContacts(flagsLoad)", 0)
          driver.execute(null, "CREATE INDEX raw_contacts_phone ON RawContacts(hasPhone)", 0)
          driver.execute(null, "CREATE INDEX raw_contacts_email ON RawContacts(hasEmail)", 0)
          // ContactsFts is created before raw_contacts_delete, so the trigger's target exists as
          // soon as contacts can be deleted.
          driver.execute(null, "CREATE VIRTUAL TABLE ContactsFts USING FTS4 (content TEXT, name TEXT, tokens TEXT, categories TEXT)", 0)
          driver.execute(null, """
              |CREATE TABLE RawContactsData (
              |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
              |  rawContactId INTEGER,
              |  mimeType TEXT,
              |  data1 TEXT,
              |  data2 TEXT,
              |  data3 TEXT,
              |  data4 TEXT,
              |  data5 TEXT,
              |  data6 TEXT,
              |  data7 TEXT,
              |  data8 TEXT,
              |  data9 TEXT,
              |  data10 TEXT,
              |  data11 TEXT,
              |  data12 TEXT,
              |  data13 TEXT,
              |  data14 TEXT,
              |  data15 TEXT
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX raw_contact_data_contact_id ON RawContactsData(rawContactId)", 0)
          driver.execute(null, "CREATE INDEX raw_contact_data_mime_type ON RawContactsData(mimeType)", 0)
          // Same trigger as in create: a raw contact's full-text row and data rows go before the
          // contact.
          driver.execute(null, """
              |CREATE TRIGGER raw_contacts_delete
              |BEFORE DELETE ON RawContacts
              |BEGIN
              |  DELETE FROM ContactsFts WHERE rowid = old._id;
              |  DELETE FROM RawContactsData WHERE rawContactId = old._id;
              |END
          """.trimMargin(), 0)
          // mailbox_delete is rebuilt so deleting a mailbox also removes its RawContacts rows,
          // which in turn fire raw_contacts_delete.
          driver.execute(null, "DROP TRIGGER IF EXISTS mailbox_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER mailbox_delete BEFORE DELETE ON Mailbox BEGIN
              |    DELETE FROM Message WHERE mailboxKey=old._id;
              |    DELETE FROM Message_Updates  WHERE mailboxKey=old._id;
              |    DELETE FROM Message_Deletes  WHERE mailboxKey=old._id;
              |    DELETE FROM Notes  WHERE mailboxKey=old._id;
              |    DELETE FROM Tasks  WHERE mailboxKey=old._id;
              |    DELETE FROM TodoList  WHERE mailboxKey=old._id;
              |    DELETE FROM RuleCondition  WHERE mailboxKey=old._id;
              |    DELETE FROM Contacts  WHERE mailboxKey=old._id;
              |    DELETE FROM RawContacts WHERE mailboxKey=old._id;
              |    DELETE FROM ContactStateChange  WHERE mailboxKey=old._id;
              |    DELETE FROM CalendarStateChange  WHERE mailboxKey=old._id;
              |    DELETE FROM TodoAlert  WHERE mailboxKey=old._id;
              |    DELETE FROM Calendars WHERE mailboxKey=old._id;
              |    DELETE FROM MessageBridge  WHERE mailboxKey=old._id;
              |    DELETE FROM Categories  WHERE mailboxId=old._id AND mailboxId > 0;
              |    DELETE FROM GraphMetaData  WHERE mailboxKey=old._id;
              |END
          """.trimMargin(), 0)
        }
        // Block 40 adds two Mailbox columns and the InitSyncItem table with its index, and
        // rebuilds mailbox_delete once more so init-sync items go with their mailbox.
        if (oldVersion <= 40 && newVersion > 40) {
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN syncStateInfo text", 0)
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN initSyncData text", 0)
          // InitSyncItem needs mailboxKey, accountKey and serverId; its index on (mailboxKey,
          // serverId) matches create's.
          driver.execute(null, """
              |CREATE TABLE InitSyncItem (
              |    _id INTEGER PRIMARY KEY,
              |    mailboxKey INTEGER NOT NULL,
              |    accountKey INTEGER NOT NULL,
              |    serverId TEXT NOT NULL
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX InitSyncItem_mailboxKey_serverId ON InitSyncItem (mailboxKey, serverId)", 0)
          // After this rebuild, mailbox_delete matches the create version exactly, with the
          // RawContacts and InitSyncItem lines.
          driver.execute(null, "DROP TRIGGER IF EXISTS mailbox_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER mailbox_delete BEFORE DELETE ON Mailbox BEGIN
              |    DELETE FROM Message WHERE mailboxKey=old._id;
              |    DELETE FROM Message_Updates  WHERE mailboxKey=old._id;
              |    DELETE FROM Message_Deletes  WHERE mailboxKey=old._id;
              |    DELETE FROM Notes  WHERE mailboxKey=old._id;
              |    DELETE FROM Tasks  WHERE mailboxKey=old._id;
              |    DELETE FROM TodoList  WHERE mailboxKey=old._id;
              |    DELETE FROM RuleCondition  WHERE mailboxKey=old._id;
              |    DELETE FROM Contacts  WHERE mailboxKey=old._id;
              |    DELETE FROM RawContacts WHERE mailboxKey=old._id;
              |    DELETE FROM ContactStateChange  WHERE mailboxKey=old._id;
              |    DELETE FROM CalendarStateChange  WHERE mailboxKey=old._id;
              |    DELETE FROM TodoAlert  WHERE mailboxKey=old._id;
              |    DELETE FROM Calendars WHERE mailboxKey=old._id;
              |    DELETE FROM MessageBridge  WHERE mailboxKey=old._id;
              |    DELETE FROM Categories  WHERE mailboxId=old._id AND mailboxId > 0;
              |    DELETE FROM GraphMetaData  WHERE mailboxKey=old._id;
              |    DELETE FROM InitSyncItem WHERE mailboxKey=old._id;
              |END
          """.trimMargin(), 0)
        }
        // Block 41 adds unifiedIgnoreEventIds to the three message tables and rebuilds the view.
        if (oldVersion <= 41 && newVersion > 41) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN unifiedIgnoreEventIds TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN unifiedIgnoreEventIds TEXT", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN unifiedIgnoreEventIds TEXT", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Block 42 adds the conversation-time Message index and the Mailbox type index.
        if (oldVersion <= 42 && newVersion > 42) {
          driver.execute(null, "CREATE INDEX message_acc_conv_time ON Message(accountKey, conversationId, timeStamp DESC)", 0)
          driver.execute(null, "CREATE INDEX mailbox_mailboxType ON Mailbox (type)", 0)
        }
        // Block 43 adds rfc822size NOT NULL DEFAULT 0 to the three message tables, rebuilds the
        // view, and adds six Message indexes for displayName and size listings.
        if (oldVersion <= 43 && newVersion > 43) {
          driver.execute(null, "ALTER TABLE Message ADD COLUMN rfc822size INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN rfc822size INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN rfc822size INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
          // These three-column indexes are replaced by four-column versions in block 44.
          driver.execute(null, "CREATE INDEX message_displayName ON Message (displayName)", 0)
          driver.execute(null, "CREATE INDEX message_account_displayName ON Message (accountKey,displayName, flagLoaded)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_displayName ON Message (mailboxKey,displayName, flagLoaded)", 0)
          driver.execute(null, "CREATE INDEX message_rfc822size ON Message (rfc822size)", 0)
          driver.execute(null, "CREATE INDEX message_account_rfc822size ON Message (accountKey,rfc822size, flagLoaded)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_rfc822size ON Message (mailboxKey,rfc822size, flagLoaded)", 0)
        }
        // Block 44 rebuilds four indexes with timeStamp as a last column. Listings filtered by
        // account or mailbox and sorted by name or size can then also order by time from the
        // index.
        if (oldVersion <= 44 && newVersion > 44) {
          // The old indexes must be dropped first because CREATE INDEX fails on an existing name;
          // IF EXISTS keeps this working when one was never created.
          driver.execute(null, "DROP INDEX IF EXISTS message_account_displayName", 0)
          driver.execute(null, "DROP INDEX IF EXISTS message_mailbox_displayName", 0)
          driver.execute(null, "DROP INDEX IF EXISTS message_account_rfc822size", 0)
          driver.execute(null, "DROP INDEX IF EXISTS message_mailbox_rfc822size", 0)
          driver.execute(null, "CREATE INDEX message_account_displayName ON Message (accountKey,displayName, flagLoaded, timeStamp)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_displayName ON Message (mailboxKey,displayName, flagLoaded, timeStamp)", 0)
          driver.execute(null, "CREATE INDEX message_account_rfc822size ON Message (accountKey,rfc822size, flagLoaded, timeStamp)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_rfc822size ON Message (mailboxKey,rfc822size, flagLoaded, timeStamp)", 0)
        }
        // Reports completion after every matching block has run in order.
        return QueryResult.Unit
      }
  }
}
