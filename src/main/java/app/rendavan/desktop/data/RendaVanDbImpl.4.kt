/*
 * Creates and upgrades the SQLite schema for stored mail, mailboxes, calendars, contacts, notes,
 * tasks and chat, aiming at schema version 45 through a SQLDelight SqlSchema object. create builds
 * an empty database by sending DDL statements one at a time through the driver. migrate cuts the
 * range from oldVersion to newVersion at each AfterVersion callback, runs migrateInternal on each
 * slice and calls the callback between slices. migrateInternal holds one guarded block per step,
 * and block N runs when oldVersion <= N < newVersion, so back-to-back slices never repeat or skip
 * a step. No state is kept between calls; the database itself holds all of it.
 */
package app.rendavan.desktop.data

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.rendavan.desktop.RendaVanDb

// Schema runs the database migrations from one version to the next, step by step, and applies
// the callbacks that fall between the old and the new version.
private class RendaVanDbImpl(driver: SqlDriver) : TransacterImpl(driver), RendaVanDb {
    /**
     * Stateless singleton whose only link to a database is the driver passed into each method.
     * Every statement below goes to driver.execute with a null identifier and zero bound
     * parameters, because each DDL string has no placeholders and runs once per call. The value
     * each execute returns is ignored, so no step depends on row counts.
     */
    public object Schema : SqlSchema<QueryResult.Value<Unit>> {
      /**
       * The version a database has after create, and the newVersion the caller passes to migrate.
       * The highest guarded block in migrateInternal is step 44, which moves a database from 44 to
       * 45. Raising this number calls for a new block numbered with the old version, so that
       * upgraded databases reach the same shape as new ones.
       */
      override val version: Long
        get() = 45

      /**
       * Builds the full schema of an empty database by running each statement in source order,
       * then returns QueryResult.Unit. Nothing here opens a transaction, so if the driver raises
       * an error part way through, the earlier statements stay applied unless the caller wraps the
       * call. Some objects are dropped and created again further down under the same name, among
       * them account_delete and raw_contacts_delete, and for those the later definition is the one
       * that remains.
       */
      public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
        // Account is the parent row for most other tables, which point back to it through
        // accountKey, and the account_delete trigger clears those dependents. protocolType is NOT
        // NULL with default 1, so every account has a value that migration step 22 can compare.
        // update_account and trustAllCerts default to 0, and defaultSendMailId defaults to -1 when
        // an insert leaves it out.
        driver.execute(null, """
            |CREATE TABLE Account (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
            |    displayName TEXT,
            |    emailAddress TEXT,
            |    senderName TEXT,
            |    serverForOutgoingUrl TEXT,
            |    serverForIncomingUrl TEXT,
            |    passwordCredentialKey TEXT,
            |    syncKey TEXT,
            |    protocolType INTEGER NOT NULL DEFAULT 1,
            |    azureTenantId TEXT,
            |    securityFlags INTEGER,
            |    securitySyncKey TEXT,
            |    signature TEXT,
            |    lastHasAttachment INTEGER,
            |    accountSettings TEXT,
            |    proxyInfo TEXT,
            |    autoDiscoveryInfo TEXT,
            |    displayInfo TEXT,
            |    appServiceInfo TEXT,
            |    extendInfo TEXT,
            |    focusedServiceStructureKey TEXT,
            |    defaultAccountId INTEGER,
            |    organizationKey TEXT,
            |    naviMessageInfo TEXT,
            |    meetingWorkingHour TEXT,
            |    accountSubTypes INTEGER,
            |    dataRetentionPolicy TEXT,
            |    update_account INTEGER NOT NULL DEFAULT 0,
            |    trustAllCerts INTEGER NOT NULL DEFAULT 0, focusedServiceType INTEGER,
            |    decryptCallbackInfo TEXT, sendMailAs TEXT, defaultSendMailId INTEGER NOT NULL DEFAULT -1
            |)
        """.trimMargin(), 0)
        // Joins accounts to mailboxes through the composite primary key (accountKey, mailboxKey),
        // so each pair can appear at most once. The mailbox_accountKey trigger adds a row whenever
        // a mailbox is inserted, and mailbox_name_update keeps accountName equal to that mailbox's
        // displayName after renames.
        driver.execute(null, """
            |CREATE TABLE AccountBridge (
            |    accountKey INTEGER,mailboxKey INTEGER,flags INTEGER,needSync INTEGER,accountName TEXT,
            |    PRIMARY KEY(accountKey,mailboxKey)
            |)
        """.trimMargin(), 0)
        // changeId is UNIQUE ON CONFLICT REPLACE. Inserting a row whose changeId is already stored
        // deletes the older row and keeps the new one: if change 'c1' is recorded for serverId 'a'
        // and then for 'b', only the 'b' row remains. A NULL changeId never conflicts, because
        // SQLite treats NULLs as distinct in unique constraints.
        driver.execute(null, """
            |CREATE TABLE ContactStateChange (
            |    _id INTEGER PRIMARY KEY,mailboxKey INTEGER,serverId TEXT,changeId TEXT UNIQUE ON CONFLICT REPLACE,flags INTEGER
            |)
        """.trimMargin(), 0)
        // Same shape, and the same replace-on-duplicate rule for changeId, as ContactStateChange.
        // Its serverId index below is not unique, so several calendar change rows may share one
        // serverId. A second index on (serverId, mailboxKey) narrows those rows to one mailbox.
        driver.execute(null, """
            |CREATE TABLE CalendarStateChange (
            |    _id INTEGER PRIMARY KEY,mailboxKey INTEGER,serverId TEXT,changeId TEXT UNIQUE ON CONFLICT REPLACE,flags INTEGER
            |)
        """.trimMargin(), 0)
        // domain is NOT NULL, so every cached logo row must name one, and companylog_domain
        // indexes it for lookups. The table has no account column, and account_delete empties the
        // whole table whenever any account is deleted.
        driver.execute(null, """
            |CREATE TABLE CompanyLogo (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    domain TEXT NOT NULL,
            |    filePath TEXT,
            |    eTag TEXT,
            |    BIMI TEXT
            |)
        """.trimMargin(), 0)
        // Contacts carry both mailboxKey and accountKey. account_delete removes them by account,
        // and the mailbox_delete definitions that list Contacts remove them by mailbox. Neither
        // serverId nor emailAddress is unique, so the same contact can be stored more than once.
        // emailAddress gets the standard_emailAddress_index near the end of create.
        driver.execute(null, """
            |CREATE TABLE Contacts (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,mailboxKey INTEGER,accountKey INTEGER,serverId TEXT,ewsChangeKey text,
            |    sync_time INTEGER,flags INTEGER,bytes BLOB,pictureUrl TEXT,dirty INTEGER,pictureSize INTEGER, flagsLoad INTEGER,
            |    name TEXT,emailAddress TEXT,phone TEXT,presenceUpdated TEXT
            |)
        """.trimMargin(), 0)
        // address and tenantId are both NOT NULL. The composite index on (address, tenantId) built
        // below also serves queries on address alone, since address is its leading column, while
        // displayNamePhoto_tenantId covers queries on tenantId alone. account_delete empties the
        // whole table.
        driver.execute(null, """
            |CREATE TABLE DisplayNamePhoto (
            |    _id INTEGER PRIMARY KEY,
            |    address TEXT NOT NULL,
            |    tenantId TEXT NOT NULL,
            |    displayName TEXT,
            |    jobTitle TEXT,
            |    business_phones TEXT,
            |    mobile_phone TEXT,
            |    filePath TEXT,
            |    eTag TEXT,
            |    lastUpdateTime INTEGER,
            |    BIMI TEXT
            |)
        """.trimMargin(), 0)
        // startId is UNIQUE ON CONFLICT REPLACE. Inserting or updating a mailbox to a startId that
        // another row already holds deletes that other row first, so two mailboxes never share a
        // non-null startId. pageMaxCount and pageCount are NOT NULL with default 0. Inserting a
        // row fires mailbox_accountKey, and deleting one fires mailbox_delete.
        driver.execute(null, """
            |CREATE TABLE Mailbox (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,displayName TEXT,serverId TEXT,parentServerId TEXT,parentKey INTEGER,accountKey INTEGER,type INTEGER,
            |    delimiter INTEGER,syncKey TEXT,syncFrequency INTEGER,syncLookback INTEGER,syncDate TEXT,lastEmailSyncTime INTEGER,lastEventSyncTime INTEGER,
            |    lastTodoSyncTime INTEGER,lastUpdatedTime INTEGER,flagsTransparent INTEGER,flagVisible INTEGER,flags INTEGER,visibleLimit INTEGER,
            |    syncStatus TEXT,messageCount INTEGER,totalCount INTEGER,unreadCount INTEGER,focusedCount INTEGER,otherCount INTEGER,hierarchicalName TEXT,
            |    replyLastUpdate INTEGER,replyLastUpdateType TEXT,startId TEXT UNIQUE ON CONFLICT REPLACE,
            |    nextPageToken TEXT, pageMaxCount INTEGER NOT NULL DEFAULT 0, pageCount INTEGER NOT NULL DEFAULT 0, hasMoreChanges INTEGER
            |)
        """.trimMargin(), 0)
        // UNIQUE(mailboxKey) has no conflict clause, so a second insert for a mailboxKey already
        // present fails with a constraint error instead of replacing the row. A caller that wants
        // one current updateTime per mailbox has to update the existing row or use INSERT OR
        // REPLACE.
        driver.execute(null, """
            |CREATE TABLE MailboxChanges (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,serverId TEXT,mailboxKey INTEGER,updateTime INTEGER,
            |    UNIQUE(mailboxKey)
            |)
        """.trimMargin(), 0)
        // An attachment can point at a message through messageKey or at a calendar event through
        // eventKey. The event delete triggers remove only rows with messageKey <= 0. An attachment
        // with messageKey 12 therefore survives deletion of its event, and so does one whose
        // messageKey is NULL, because NULL <= 0 is not true in SQL.
        driver.execute(null, """
            |CREATE TABLE Attachment (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,messageKey INTEGER,accountKey INTEGER,accountServerId TEXT,displayName TEXT,
            |    fileReference TEXT,size INTEGER,contentId TEXT,flags INTEGER,contentRepo TEXT,fileBytes BLOB,
            |    categories TEXT,contentBytes BLOB,contentUrl TEXT,callbackInfo BLOB,eventKey INTEGER
            |)
        """.trimMargin(), 0)
        // UNIQUE(messageKey, requestType) allows one request of each type per message. Repeating a
        // pair aborts the insert, since no conflict clause is given. The final account_delete
        // trigger removes an account's requests through accountKey.
        driver.execute(null, """
            |CREATE TABLE MessageRequest (
            |    _id INTEGER PRIMARY KEY,messageKey INTEGER,accountKey INTEGER,requestType INTEGER,requestTime INTEGER,
            |    mailboxServerId TEXT,messageServerIds TEXT,locallyMovedMessageKeys TEXT,
            |    UNIQUE(messageKey,requestType)
            |)
        """.trimMargin(), 0)
        // Same replace-on-duplicate changeId rule as the other change tables. Recording a changeId
        // again deletes the earlier row and inserts the new one, which AUTOINCREMENT gives a new,
        // higher _id.
        driver.execute(null, """
            |CREATE TABLE MessageChanges (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT ,serverId TEXT,mailboxKey INTEGER,changeId TEXT UNIQUE ON CONFLICT REPLACE
            |)
        """.trimMargin(), 0)
        // Name carries no uniqueness, so a lookup by Name can return several rows, and nothing in
        // the schema chooses between them.
        driver.execute(null, """
            |CREATE TABLE Extension (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,Name TEXT,Value TEXT
            |)
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE Message (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,messageId TEXT,syncServerId TEXT,syncServerTimeStamp INTEGER,timeStamp INTEGER,subject TEXT,
            |    displayName TEXT,fromList BLOB,fromAddress TEXT,toList BLOB,ccList BLOB,bccList BLOB,replyToList BLOB,meetingInfo BLOB,categories TEXT,fromDomain TEXT,
            |    sendingStatus INTEGER,flags INTEGER,flags2 INTEGER,flagsFetchError INTEGER,flagLoaded INTEGER,flagCalendarLoaded INTEGER,accountKey INTEGER,
            |    smimeFlags INTEGER,tryCount INTEGER,smimeError INTEGER,smimeSignature TEXT,smimeSignatureState TEXT,sourceMailboxKey INTEGER,mainMailboxKey INTEGER,
            |    protocolSearchInfo TEXT,syncData TEXT,lastReplyTime INTEGER,draftId INTEGER,draftType INTEGER,nrlLink TEXT,referredMessageDateReceived INTEGER,
            |    draftBefore INTEGER,historyId TEXT,unifiedLabels TEXT,ewsChangeKey TEXT,conversationId TEXT,linkEwsId TEXT,conversationIndex TEXT,metaGraphKey INTEGER,
            |    gmailOption INTEGER,trackingFlags INTEGER,classification TEXT,sensitivity TEXT,referredConversationIndex TEXT,signatureKey INTEGER,inboxFocused TEXT,
            |    irmName TEXT,irmExpiryDate INTEGER,irmContentOwner TEXT,irmPolicyFlags INTEGER,irmId TEXT,irmDescription TEXT,searchKeyword TEXT,failedRecipients TEXT,
            |    senderTimestamp INTEGER,delaySendTime INTEGER,sourceOrgMessageId TEXT,delaySendType INTEGER,markView INTEGER,messageClientId INTEGER,newMeetingInfo BLOB,
            |    calendarUpdateHelpers BLOB,snippet TEXT,primaryMessageId INTEGER,flags4 INTEGER,flagType INTEGER,linkFlags INTEGER, intensiveRead INTEGER, primaryFocusInbox INTEGER NOT NULL DEFAULT 0
            |)
        """.trimMargin(), 0)
        // Same columns as Message. A unique index created below on (accountKey, uid) lets one
        // account hold at most one Message_Updates row per non-null uid.
        driver.execute(null, """
            |CREATE TABLE Message_Updates (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,messageId TEXT,syncServerId TEXT,syncServerTimeStamp INTEGER,timeStamp INTEGER,subject TEXT,
            |    displayName TEXT,fromList BLOB,fromAddress TEXT,toList BLOB,ccList BLOB,bccList BLOB,replyToList BLOB,meetingInfo BLOB,categories TEXT,fromDomain TEXT,
            |    sendingStatus INTEGER,flags INTEGER,flags2 INTEGER,flagsFetchError INTEGER,flagLoaded INTEGER,flagCalendarLoaded INTEGER,accountKey INTEGER,
            |    smimeFlags INTEGER,tryCount INTEGER,smimeError INTEGER,smimeSignature TEXT,smimeSignatureState TEXT,sourceMailboxKey INTEGER,mainMailboxKey INTEGER,
            |    protocolSearchInfo TEXT,syncData TEXT,lastReplyTime INTEGER,draftId INTEGER,draftType INTEGER,nrlLink TEXT,referredMessageDateReceived INTEGER,
            |    draftBefore INTEGER,historyId TEXT,unifiedLabels TEXT,ewsChangeKey TEXT,conversationId TEXT,linkEwsId TEXT,conversationIndex TEXT,metaGraphKey INTEGER,
            |    gmailOption INTEGER,trackingFlags INTEGER,classification TEXT,sensitivity TEXT,referredConversationIndex TEXT,signatureKey INTEGER,inboxFocused TEXT,
            |    irmName TEXT,irmExpiryDate INTEGER,irmContentOwner TEXT,irmPolicyFlags INTEGER,irmId TEXT,irmDescription TEXT,searchKeyword TEXT,failedRecipients TEXT,
            |    senderTimestamp INTEGER,delaySendTime INTEGER,sourceOrgMessageId TEXT,delaySendType INTEGER,markView INTEGER,messageClientId INTEGER,newMeetingInfo BLOB,
            |    calendarUpdateHelpers BLOB,snippet TEXT,primaryMessageId INTEGER,flags4 INTEGER,flagType INTEGER,linkFlags INTEGER, intensiveRead INTEGER, primaryFocusInbox INTEGER NOT NULL DEFAULT 0
            |)
        """.trimMargin(), 0)
        // Same columns as Message. messagemove_account_server_id makes (accountKey, syncServerId)
        // unique, so a server id can be queued here once per account, while rows whose
        // syncServerId is NULL never clash. messagemove_flags indexes flags so queued rows can be
        // filtered by them.
        driver.execute(null, """
            |CREATE TABLE Message_Deletes (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,messageId TEXT,syncServerId TEXT,syncServerTimeStamp INTEGER,timeStamp INTEGER,subject TEXT,
            |    displayName TEXT,fromList BLOB,fromAddress TEXT,toList BLOB,ccList BLOB,bccList BLOB,replyToList BLOB,meetingInfo BLOB,categories TEXT,fromDomain TEXT,
            |    sendingStatus INTEGER,flags INTEGER,flags2 INTEGER,flagsFetchError INTEGER,flagLoaded INTEGER,flagCalendarLoaded INTEGER,accountKey INTEGER,
            |    smimeFlags INTEGER,tryCount INTEGER,smimeError INTEGER,smimeSignature TEXT,smimeSignatureState TEXT,sourceMailboxKey INTEGER,mainMailboxKey INTEGER,
            |    protocolSearchInfo TEXT,syncData TEXT,lastReplyTime INTEGER,draftId INTEGER,draftType INTEGER,nrlLink TEXT,referredMessageDateReceived INTEGER,
            |    draftBefore INTEGER,historyId TEXT,unifiedLabels TEXT,ewsChangeKey TEXT,conversationId TEXT,linkEwsId TEXT,conversationIndex TEXT,metaGraphKey INTEGER,
            |    gmailOption INTEGER,trackingFlags INTEGER,classification TEXT,sensitivity TEXT,referredConversationIndex TEXT,signatureKey INTEGER,inboxFocused TEXT,
            |    irmName TEXT,irmExpiryDate INTEGER,irmContentOwner TEXT,irmPolicyFlags INTEGER,irmId TEXT,irmDescription TEXT,searchKeyword TEXT,failedRecipients TEXT,
            |    senderTimestamp INTEGER,delaySendTime INTEGER,sourceOrgMessageId TEXT,delaySendType INTEGER,markView INTEGER,messageClientId INTEGER,newMeetingInfo BLOB,
            |    calendarUpdateHelpers BLOB,snippet TEXT,primaryMessageId INTEGER,flags4 INTEGER,flagType INTEGER,linkFlags INTEGER, intensiveRead INTEGER, primaryFocusInbox INTEGER NOT NULL DEFAULT 0
            |)
        """.trimMargin(), 0)
        // Notes are indexed by serverId, ewsChangeKey, color and mailboxKey. None of these indexes
        // is unique, so the same serverId may appear in more than one row.
        driver.execute(null, """
            |CREATE TABLE Notes (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,accountKey INTEGER,mailboxKey INTEGER,serverId TEXT,ewsChangeKey text,subject TEXT,
            |    content TEXT,folderId TEXT,offlineId TEXT,color INTEGER,lastModifiedTime INTEGER,createdTime INTEGER,sysModStamp TEXT,
            |    syncFlags INTEGER,flags INTEGER,height INTEGER,width INTEGER,categories TEXT,attachmentBytes BLOB
            |)
        """.trimMargin(), 0)
        // Same replace-on-duplicate changeId rule as the other change tables.
        // notechanges_server_id indexes serverId without making it unique.
        driver.execute(null, """
            |CREATE TABLE NoteChanges (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,serverId TEXT,mailboxKey INTEGER,changeId TEXT UNIQUE ON CONFLICT REPLACE
            |)
        """.trimMargin(), 0)
        // One integer column per policy rule and no account column. account_delete finds the rows
        // to remove by matching Policies._id against values held in the deleted Account row, such
        // as securityFlags.
        driver.execute(null, """
            |CREATE TABLE Policies (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,passwordMode INTEGER,passwordMinLength INTEGER,passwordMaxFails INTEGER,maxScreenLockTime INTEGER,
            |    passwordHistory INTEGER,passwordExpirationDays INTEGER,passwordComplexChars INTEGER,isSupported INTEGER,
            |    requireRemoteWipe INTEGER,requireEncryption INTEGER,requireEncryptionExternal INTEGER,requireManualSyncWhenRoaming INTEGER,
            |    allowHTMLEmail INTEGER,allowConverstationView INTEGER,allowStorageCard INTEGER,allowCamera INTEGER,allowWifi INTEGER,
            |    allowTextMessaging INTEGER,allowPOPIMAPEmail INTEGER,allowBluetooth INTEGER,allowIrDA INTEGER,allowDesktopSync INTEGER,allowHTMLSync INTEGER,
            |    allowInternetSharing INTEGER,allowSimplePassword INTEGER,allowSMIMEEncryption INTEGER,allowSMIMESoftCerts INTEGER,allowUserCerts INTEGER,
            |    allowBrowser INTEGER,maxEmailAgeFilter INTEGER,maxCalendarAgeFilter INTEGER,maxAttachmentSize INTEGER,maxHtmlTruncationSize INTEGER,maxTextTruncationSize INTEGER
            |)
        """.trimMargin(), 0)
        // Rows belong to a mailbox through mailboxKey, and the longer mailbox_delete definitions
        // remove them together with that mailbox.
        driver.execute(null, """
            |CREATE TABLE RuleCondition (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,mailboxKey INTEGER,conditionName TEXT,value TEXT,darkenColor TEXT,lightenColor TEXT
            |)
        """.trimMargin(), 0)
        // defaultFlag, deleteFlag and dirty are NOT NULL DEFAULT 0, the same definitions migration
        // step 8 adds to older databases, and images matches step 9. Fresh and upgraded Signature
        // tables therefore agree on these columns. account_delete removes an account's signatures.
        driver.execute(null, """
            |CREATE TABLE Signature (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER,autoReply TEXT,autoForward TEXT,signature TEXT,signatureHtml TEXT,
            |    status INTEGER,appendReplyForward INTEGER,categoryName INTEGER,serverId TEXT, defaultFlag INTEGER NOT NULL DEFAULT 0, deleteFlag INTEGER NOT NULL DEFAULT 0, dirty INTEGER NOT NULL DEFAULT 0, images TEXT
            |)
        """.trimMargin(), 0)
        // tasks_serverId_mailboxKey, created below, makes (serverId, mailboxKey) unique: the same
        // task id may appear in two mailboxes but only once in each. Further indexes on serverId,
        // mailboxKey and ewsChangeKey serve single-column lookups.
        driver.execute(null, """
            |CREATE TABLE Tasks (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,serverId TEXT,ewsChangeKey text,accountKey INTEGER,mailboxKey INTEGER,subject TEXT,notes TEXT,
            |    isComplete INTEGER,createdTime INTEGER,lastModifiedTime INTEGER,completedTime INTEGER,startDate INTEGER,dueDate INTEGER,
            |    reminder INTEGER,reminderTime INTEGER,categories TEXT
            |)
        """.trimMargin(), 0)
        // Same replace-on-duplicate changeId rule as the other change tables.
        driver.execute(null, """
            |CREATE TABLE TaskChanges (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,serverId TEXT,mailboxKey INTEGER,changeId TEXT UNIQUE ON CONFLICT REPLACE
            |)
        """.trimMargin(), 0)
        // Reminder timing and status columns, tied to a message through messageKey and to a
        // mailbox through mailboxKey. The longer mailbox_delete definitions remove these rows
        // along with their mailbox.
        driver.execute(null, """
            |CREATE TABLE TodoAlert (
            |    _id integer PRIMARY KEY AUTOINCREMENT,mailboxKey INTEGER,messageKey INTEGER,flagType INTEGER,flagReminderTime INTEGER,flagDismissedTime INTEGER,
            |    flagSnoozedTime INTEGER,flagReminderStatus INTEGER,flagReminderInfo INTEGER,flagFavoriteStatusModifyTime INTEGER
            |)
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE TodoList (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,serverId TEXT,ewsChangeKey text,accountKey INTEGER,mailboxKey INTEGER,messageKey INTEGER,notes TEXT,
            |    isComplete INTEGER,createdTime INTEGER,lastModifiedTime INTEGER,completedTime INTEGER,startDate INTEGER,dueDate INTEGER,
            |    reminder INTEGER,reminderTime INTEGER,categories TEXT,flags INTEGER,flagType INTEGER
            |)
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE TodoListChanges (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,serverId TEXT,mailboxKey INTEGER,changeId TEXT UNIQUE ON CONFLICT REPLACE
            |)
        """.trimMargin(), 0)
        // Queued operations per account, each with requestType, requestTime and isPaused. Nothing
        // enforces uniqueness, so the same request type can be queued more than once for one
        // account.
        driver.execute(null, """
            |CREATE TABLE ItemOperations (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,accountKey INTEGER,requestType INTEGER,requestTime INTEGER,isPaused INTEGER
            |)
        """.trimMargin(), 0)
        // Directory entries per account. sort_key is indexed for ordered listing. The unique index
        // created near the end of create on (serverId, accountKey) allows one entry per server id
        // per account, and raw_contacts_delete removes the entry that matches a deleted
        // RawContacts row on both columns.
        driver.execute(null, """
            |CREATE TABLE OrganizationUser (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    accountKey INTEGER,
            |    serverId TEXT,
            |    sort_key TEXT,
            |    flags INTEGER,
            |    star INTEGER,
            |    check_val INTEGER,
            |    snippet TEXT,
            |    lastDownloadTime INTEGER,
            |    favoriteTime INTEGER,
            |    lastAccessEntryTime INTEGER,
            |    accessEntryCount INTEGER,
            |    orgUnitPath TEXT,
            |    department TEXT,
            |    mailAddress TEXT,
            |    nickName TEXT,
            |    displayName TEXT,
            |    jobTitle TEXT,
            |    employeeId TEXT,
            |    phone TEXT,
            |    address TEXT, rawEmails TEXT
            |)
        """.trimMargin(), 0)
        // Departments form a tree: parentOrgUnitPath holds another row's orgUnitPath. Only
        // orgUnitPath is indexed, so finding a department by its path uses the index, but listing
        // children by parent path scans the table.
        driver.execute(null, """
            |CREATE TABLE OrganizationDepartment (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    accountKey INTEGER,
            |    orgUnitPath TEXT,
            |    displayName TEXT, description TEXT,
            |    parentOrgUnitPath TEXT,
            |    parentDisplayName TEXT
            |)
        """.trimMargin(), 0)
        // accountKey is NOT NULL DEFAULT 0, so a message inserted without an account is stored
        // under key 0. The final account_delete removes an account's rows here by accountKey.
        driver.execute(null, """
            |CREATE TABLE NaviChatMessage (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,sender TEXT,content TEXT,contentType INTEGER,
            |    createdTime INTEGER,sendStatus INTEGER,contentId TEXT,flags INTEGER,hasAttachment INTEGER,messageId TEXT,commentCount INTEGER,updatedTime INTEGER,
            |    mentions TEXT,reactions TEXT,chatReply TEXT,systemInfo TEXT
            |)
        """.trimMargin(), 0)
        // chatEnable defaults to 1 and accessRole to 0, both NOT NULL. Rows are removed per
        // account by the final account_delete trigger.
        driver.execute(null, """
            |CREATE TABLE NaviChatRoom (
            |     _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,workspaceId INTEGER,chatRoomId INTEGER,
            |     chatRoomDisplayName TEXT,roomType INTEGER,chatRoomCreatedAt INTEGER,chatRoomUpdatedAt INTEGER,chatMembers TEXT,
            |     metaData TEXT,latestMessageId TEXT,latestMessageType INTEGER,latestMessageTime INTEGER,snippet TEXT,sender TEXT,
            |     selfMemberStatus INTEGER,selfMemberType TEXT,archive INTEGER,chatRoomOrder INTEGER,unreadFlags INTEGER,favorite INTEGER,chatEnable INTEGER NOT NULL DEFAULT 1,
            |     accessRole INTEGER NOT NULL DEFAULT 0,description TEXT,notification TEXT
            |)
        """.trimMargin(), 0)
        // PRIMARY KEY (messageId, mailboxKey): a message may be filed in several mailboxes, but
        // never twice in the same one. ViewMessage joins through this table, so a message filed in
        // mailboxes 3 and 7 appears in the view twice, and a message with no bridge row does not
        // appear at all.
        driver.execute(null, """
            |CREATE TABLE MessageBridge (
            |    accountKey INTEGER NOT NULL,
            |    messageId INTEGER NOT NULL,
            |    mailboxKey INTEGER NOT NULL,
            |    labelIds TEXT,
            |    PRIMARY KEY(messageId,mailboxKey)
            |)
        """.trimMargin(), 0)
        driver.execute(null, "CREATE UNIQUE INDEX accbridge_account_mailbox ON AccountBridge (accountKey,mailboxKey)", 0)
        // Unique index: two ContactStateChange rows may not share a serverId, whatever their
        // mailbox. A repeated serverId makes the insert fail, whereas a repeated changeId replaces
        // the older row through that column's own conflict clause.
        driver.execute(null, "CREATE UNIQUE INDEX contact_states_server_id ON ContactStateChange (serverId)", 0)
        driver.execute(null, "CREATE INDEX calendar_state_server_id ON CalendarStateChange (serverId)", 0)
        driver.execute(null, "CREATE INDEX calendar_state_mailboxKey ON CalendarStateChange (serverId, mailboxKey)", 0)
        driver.execute(null, "CREATE INDEX companylog_domain ON CompanyLogo (domain)", 0)
        driver.execute(null, "CREATE INDEX displayNamePhoto_address_tenantId ON DisplayNamePhoto (address, tenantId)", 0)
        driver.execute(null, "CREATE INDEX displayNamePhoto_tenantId ON DisplayNamePhoto (tenantId)", 0)
        driver.execute(null, "CREATE INDEX mailbox_nextPageToken ON Mailbox (nextPageToken)", 0)
        driver.execute(null, "CREATE INDEX mailbox_serverId ON Mailbox (serverId)", 0)
        // Composite index. Queries on accountKey alone can use it too, because accountKey is its
        // leading column.
        driver.execute(null, "CREATE INDEX mailbox_accountKey ON Mailbox (accountKey,startId)", 0)
        // This index speeds up looking up mailboxes by type. An account may hold several
        // mailboxes of the same type.
        driver.execute(null, "CREATE INDEX mailbox_mailboxType ON Mailbox (type)", 0)
        driver.execute(null, "CREATE INDEX message_uniqueId ON Message (uid)", 0)
        driver.execute(null, "CREATE INDEX message_messageId ON Message (messageId)", 0)
        // Lets a query that fixes mainMailboxKey read that mailbox's messages already sorted by
        // timeStamp, with no separate sort step.
        driver.execute(null, "CREATE INDEX message_read_unread ON Message (mainMailboxKey, timeStamp)", 0)
        // Same pattern for markView: rows for one markView value come out of the index sorted by
        // timeStamp.
        driver.execute(null, "CREATE INDEX message_times_to_change_read ON Message (markView, timeStamp)", 0)
        driver.execute(null, "CREATE INDEX message_account ON Message (accountKey)", 0)
        driver.execute(null, "CREATE INDEX updatedmessage_account ON Message_Updates (accountKey)", 0)
        driver.execute(null, "CREATE INDEX message_flagLoaded ON Message (flagLoaded)", 0)
        driver.execute(null, "CREATE UNIQUE INDEX messagemove_account_server_id ON Message_Deletes (accountKey, syncServerId)", 0)
        driver.execute(null, "CREATE INDEX messagemove_flags ON Message_Deletes (flags)", 0)
        driver.execute(null, "CREATE INDEX notes_serverId ON Notes (serverId)", 0)
        driver.execute(null, "CREATE INDEX notes_ewsChangeKey ON Notes (ewsChangeKey)", 0)
        driver.execute(null, "CREATE INDEX notes_color ON Notes (color)", 0)
        driver.execute(null, "CREATE INDEX notes_mailboxKey ON Notes (mailboxKey)", 0)
        driver.execute(null, "CREATE INDEX notechanges_server_id ON NoteChanges (serverId)", 0)
        driver.execute(null, "CREATE UNIQUE INDEX tasks_serverId_mailboxKey ON Tasks (serverId,mailboxKey)", 0)
        driver.execute(null, "CREATE INDEX tasks_serverId ON Tasks (serverId)", 0)
        driver.execute(null, "CREATE INDEX tasks_mailboxKey ON Tasks (mailboxKey)", 0)
        driver.execute(null, "CREATE INDEX tasks_ewsChangeKey ON Tasks (ewsChangeKey)", 0)
        driver.execute(null, "CREATE INDEX taskchanges_server_id ON TaskChanges (serverId)", 0)
        driver.execute(null, "CREATE INDEX organizationUser_sort_key ON OrganizationUser (sort_key)", 0)
        driver.execute(null, "CREATE INDEX organizationDepartment_orgUnitPath ON OrganizationDepartment (orgUnitPath)", 0)
        driver.execute(null, "CREATE INDEX messageBridge_messageId ON MessageBridge (messageId)", 0)
        // BEFORE DELETE, so the cleanup runs while the Account row still exists and old._id can be
        // matched in the subqueries. Deleting Mailbox rows here fires mailbox_delete for each of
        // them, because SQLite runs the triggers of statements issued inside another trigger.
        // CompanyLogo and DisplayNamePhoto have no WHERE clause and lose every row. Further down,
        // create drops this trigger and installs a longer one under the same name.
        driver.execute(null, """
            |CREATE TRIGGER account_delete BEFORE DELETE ON Account BEGIN
            |            DELETE FROM Mailbox WHERE accountKey=old._id;
            |            DELETE FROM Policies WHERE _id IN 
            |                (SELECT passwordMode FROM Account 
            |                    WHERE Account._id=old._id);
            |            DELETE FROM Policies WHERE _id IN 
            |                (SELECT securityFlags FROM Account 
            |                    WHERE Account._id=old._id);
            |            DELETE FROM RuleCondition WHERE mailboxKey IN 
            |                (SELECT _id FROM Mailbox WHERE accountKey=old._id);
            |            DELETE FROM Contacts WHERE accountKey=old._id;
            |            DELETE FROM ContactStateChange WHERE mailboxKey IN 
            |                (SELECT _id FROM Mailbox WHERE accountKey=old._id);
            |            DELETE FROM CalendarStateChange WHERE mailboxKey IN 
            |                (SELECT _id FROM Mailbox WHERE accountKey=old._id);
            |            DELETE FROM Signature WHERE accountKey=old._id;
            |            DELETE FROM CompanyLogo;
            |            DELETE FROM DisplayNamePhoto;
            |            END
        """.trimMargin(), 0)
        // BEFORE DELETE on Mailbox: each statement removes the rows keyed to the mailbox being
        // deleted from the message, note, task, state-change, calendar and bridge tables.
        // Migration steps 36, 39 and 40 drop this trigger and create it again with longer lists,
        // and each of those definitions replaces the one before it by name.
        driver.execute(null, """
            |CREATE TRIGGER mailbox_delete BEFORE DELETE ON Mailbox BEGIN
            |    DELETE FROM Message WHERE mailboxKey=old._id;
            |    DELETE FROM Message_Updates  WHERE mailboxKey=old._id;
            |    DELETE FROM Message_Deletes  WHERE mailboxKey=old._id;
            |    DELETE FROM Notes  WHERE mailboxKey=old._id;
            |    DELETE FROM Tasks  WHERE mailboxKey=old._id;
            |    DELETE FROM ContactStateChange  WHERE mailboxKey=old._id;
            |    DELETE FROM CalendarStateChange  WHERE mailboxKey=old._id;
            |    DELETE FROM Calendars WHERE mailboxKey=old._id;
            |    DELETE FROM MessageBridge  WHERE mailboxKey=old._id;
            |    END
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TRIGGER message_delete BEFORE DELETE ON Message BEGIN
            |        DELETE FROM Attachment WHERE messageKey=old._id;
            |        DELETE FROM MessageFts WHERE rowid = old._id;
            |        DELETE FROM TodoList WHERE messageKey = old._id;
            |        DELETE FROM MessageBridge WHERE messageId = old._id;
            |        DELETE FROM GraphMetaData WHERE _id = old.metaGraphKey;
            |        END
        """.trimMargin(), 0)
        // Inner join of Message with MessageBridge: one row per (message, mailbox) pair, with
        // mailboxKey taken from the bridge row rather than from Message. A message filed in two
        // mailboxes gives two rows, and one with no bridge row gives none. The column list is
        // written out by hand, so each Message column added later has to be added to it. Migration
        // step 29 replaces the list with a.* and renames the bridge column viewMailboxKey.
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
        // suggestionData is UNIQUE ON CONFLICT REPLACE. Saving a suggestion that is already
        // present deletes the old row and inserts a new one, which AUTOINCREMENT gives a fresh,
        // higher _id, together with the new timestamp. Repeating a suggestion therefore moves it
        // to the newest position instead of adding a duplicate. kind and timestamp are indexed
        // separately, for filtering and for ordering.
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
        // parentType defaults to -1 and draftStatus to 0, both NOT NULL. A child item names its
        // parent through parentId and parentType, which the ChatItem_parentId_parentType index
        // serves. chatRoomId and createdTime have single-column indexes for filtering by room and
        // by time.
        driver.execute(null, """
            |CREATE TABLE ChatItem (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,sender TEXT,content TEXT,messageId TEXT,
            |    contentType INTEGER,createdTime INTEGER,sendStatus INTEGER,contentId TEXT,flags INTEGER,hasAttachment INTEGER,commentCount INTEGER, metaData TEXT,
            |    updatedTime INTEGER,reactions TEXT,systemInfo TEXT,chatReply TEXT,mentions TEXT,draftStatus INTEGER NOT NULL DEFAULT 0,
            |    linkPreviewUrl TEXT, parentType INTEGER NOT NULL DEFAULT -1, parentId TEXT
            | )
        """.trimMargin(), 0)
        // Stores internet message ids per message and account. Migration step 19 adds indexes on
        // (internetMessageId, accountKey) and on messageKey, and its message_delete definition
        // removes a message's references when the message is deleted.
        driver.execute(null, """
            |CREATE TABLE MessageReferences (
            |    _id integer PRIMARY KEY AUTOINCREMENT,
            |    accountKey integer,
            |    messageKey integer,
            |    internetMessageId text
            |)
        """.trimMargin(), 0)
        // archive is NOT NULL DEFAULT 0, chatEnable defaults to 1 and accessRole to 0. Migration
        // step 12 creates the same definition when it rebuilds the chat tables, so fresh and
        // upgraded databases match here.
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
        // IF NOT EXISTS makes this statement do nothing when ChatItem is already present and
        // create the table otherwise.
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS ChatItem (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,sender TEXT,content TEXT,messageId TEXT,
            |    contentType INTEGER,createdTime INTEGER,sendStatus INTEGER,contentId TEXT,flags INTEGER,hasAttachment INTEGER,commentCount INTEGER, metaData TEXT,
            |    updatedTime INTEGER,reactions TEXT,systemInfo TEXT,chatReply TEXT,mentions TEXT,draftStatus INTEGER NOT NULL DEFAULT 0,
            |    linkPreviewUrl TEXT, parentType INTEGER NOT NULL DEFAULT -1, parentId TEXT
            | )
        """.trimMargin(), 0)
        // A file points at its chat item through chatParentId and chatParentType. No index or
        // uniqueness is declared on either column.
        driver.execute(null, """
            |CREATE TABLE ChatFile (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,accountKey INTEGER NOT NULL DEFAULT 0,chatRoomId INTEGER,
            |    fileName TEXT,fileKey TEXT,chatParentId INTEGER,chatParentType INTEGER,contentType TEXT,contentUri TEXT,
            |    dimension TEXT,verify TEXT,tempDigest TEXT,updateTime INTEGER, size INTEGER,fileLink Text, storageProvider Text
            |)
        """.trimMargin(), 0)
        // url is NOT NULL but not unique, so one url can have several preview rows. timestamp is a
        // plain integer column with no default.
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
        driver.execute(null, "CREATE INDEX ChatItem_chatRoomId ON ChatItem (chatRoomId)", 0)
        driver.execute(null, "CREATE INDEX ChatItem_createdTime ON ChatItem (createdTime)", 0)
        // Finds every child of one parent by (parentId, parentType) without scanning ChatItem.
        driver.execute(null, "CREATE INDEX ChatItem_parentId_parentType ON ChatItem (parentId, parentType)", 0)
        // A uid may repeat across accounts but not within one account, and NULL uids never clash.
        // An insert that repeats an (accountKey, uid) pair fails.
        driver.execute(null, "CREATE UNIQUE INDEX Message_accountKey_uniqueId ON Message (accountKey,uid)", 0)
        // A mailbox serverId may repeat across accounts but not within one account, so sync code
        // can identify a folder by account plus server id.
        driver.execute(null, "CREATE UNIQUE INDEX mailbox_accountKey_serverId ON Mailbox (accountKey,serverId)", 0)
        driver.execute(null, "CREATE INDEX message_uniqueId ON Message_Updates (uid)", 0)
        driver.execute(null, "CREATE INDEX message_messageId ON Message_Updates (messageId)", 0)
        driver.execute(null, "CREATE INDEX message_time_and_account ON Message_Updates (mainMailboxKey, timeStamp, flagRead)", 0)
        driver.execute(null, "CREATE UNIQUE INDEX message_updates_accountKey_uniqueId ON Message_Updates (accountKey,uid)", 0)
        driver.execute(null, "CREATE INDEX message_uniqueId ON Message_Deletes (uid)", 0)
        driver.execute(null, "CREATE INDEX message_messageId ON Message_Deletes (messageId)", 0)
        driver.execute(null, "CREATE INDEX message_time_and_account ON Message_Deletes (mainMailboxKey, timeStamp, flagRead)", 0)
        // AFTER INSERT, so new._id already holds the id SQLite assigned to the mailbox. The INSERT
        // ... SELECT FROM Account adds a bridge row only when an account with _id = new.accountKey
        // exists, so a mailbox with an unknown or NULL accountKey gets no bridge row. flags copies
        // flagVisible, and accountName copies the mailbox's own displayName. If a bridge row for
        // the pair already exists, the insert fails and aborts the mailbox insert with it.
        driver.execute(null, """
            |CREATE TRIGGER mailbox_accountKey AFTER INSERT ON Mailbox BEGIN
            |INSERT INTO AccountBridge (accountKey, mailboxKey, flags,accountName)
            |                    SELECT new.accountKey, new._id, new.flagVisible, new.displayName
            |                      FROM Account
            |                      WHERE Account._id = new.accountKey;
            |            END
        """.trimMargin(), 0)
        // Fires whenever an UPDATE names displayName in its SET list, even if the value is
        // unchanged. It copies the new name into every bridge row for this mailbox, so accountName
        // keeps matching Mailbox.displayName after renames.
        driver.execute(null, """
            |CREATE TRIGGER mailbox_name_update AFTER UPDATE OF displayName ON Mailbox
            |        BEGIN
            |            UPDATE AccountBridge
            |            SET accountName=new.displayName
            |            WHERE mailboxKey=new._id;
            |        END
        """.trimMargin(), 0)
        // Creates the single-column locale table with default 'en_US' if it is absent. The next
        // statement inserts one row, and because the table has no key, running that insert again
        // would add a second row.
        driver.execute(null, """
            |CREATE TABLE IF NOT EXISTS `android_metadata` (`locale` TEXT DEFAULT 'en_US')
        """.trimMargin(), 0)
        driver.execute(null, "INSERT INTO `android_metadata` (`locale`) VALUES ('en_US')", 0)
        // Drops any existing Autocomplete so the next statement can create it from scratch. IF
        // EXISTS keeps the drop from failing on an empty database.
        driver.execute(null, "DROP TABLE IF EXISTS Autocomplete", 0)
        // Recipient suggestions per account, with lastUseTime defaulting to 0. The primary key
        // column is named id rather than the _id used elsewhere, so queries written for other
        // tables cannot reuse _id here.
        driver.execute(null, """
            |CREATE TABLE Autocomplete (
            |  id INTEGER PRIMARY KEY AUTOINCREMENT,
            |  accountKey INTEGER,
            |  name TEXT,
            |  address TEXT,
            |  lastUseTime INTEGER DEFAULT 0
            |)
        """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX autocomplete_idx1 ON Autocomplete (address)", 0)
        driver.execute(null, "CREATE INDEX autocomplete_idx2 ON Autocomplete(name)", 0)
        // Unique (address, accountKey): the same address can be stored once per account. Repeating
        // the pair makes an insert fail unless the caller asks for OR REPLACE or OR IGNORE.
        driver.execute(null, "CREATE UNIQUE INDEX autocomplete_idx3 ON Autocomplete(address, accountKey)", 0)
        // Removes the account_delete trigger created earlier in this method so the next statement
        // can create it again with a longer body. CREATE TRIGGER fails when a trigger of that name
        // already exists.
        driver.execute(null, "DROP TRIGGER IF EXISTS account_delete", 0)
        // Final cleanup on account deletion. In addition to the earlier list, it removes the
        // account's Autocomplete, NaviChatRoom, NaviChatMessage and MessageRequest rows by
        // accountKey. CompanyLogo, DisplayNamePhoto and CalendarCache have no WHERE clause, so
        // they are emptied completely whichever account their rows came from.
        driver.execute(null, """
            |CREATE TRIGGER account_delete BEFORE DELETE ON Account BEGIN
            |            DELETE FROM Mailbox WHERE accountKey=old._id;
            |            DELETE FROM Policies WHERE _id IN 
            |                (SELECT passwordMode FROM Account 
            |                    WHERE Account._id=old._id);
            |            DELETE FROM Policies WHERE _id IN 
            |                (SELECT securityFlags FROM Account 
            |                    WHERE Account._id=old._id);
            |            DELETE FROM RuleCondition WHERE mailboxKey IN 
            |                (SELECT _id FROM Mailbox WHERE accountKey=old._id);
            |            DELETE FROM Contacts WHERE accountKey=old._id;
            |            DELETE FROM ContactStateChange WHERE mailboxKey IN 
            |                (SELECT _id FROM Mailbox WHERE accountKey=old._id);
            |            DELETE FROM CalendarStateChange WHERE mailboxKey IN 
            |                (SELECT _id FROM Mailbox WHERE accountKey=old._id);
            |            DELETE FROM Signature WHERE accountKey=old._id;
            |            DELETE FROM CompanyLogo;
            |            DELETE FROM DisplayNamePhoto;
            |            DELETE FROM Autocomplete WHERE accountKey=old._id;
            |            DELETE FROM NaviChatRoom WHERE accountKey=old._id;
            |            DELETE FROM NaviChatMessage WHERE accountKey=old._id;
            |            DELETE FROM CalendarCache;
            |            DELETE FROM MessageRequest WHERE accountKey=old._id;
            |            END
        """.trimMargin(), 0)
        // Calendar events, each tied to a Calendars row through the NOT NULL calendarId. A
        // recurring event's exceptions point back to it through originalId and originalSyncId,
        // which original_sync_update keeps consistent. Flags such as selfAttendeeStatus, allDay
        // and accessLevel are NOT NULL with defaults, so an insert that leaves them out still
        // stores 0 or 1. Inserting a second row with the same _sync_id is allowed, since that
        // column is not unique here.
        driver.execute(null, """
            |CREATE TABLE Events (
            |     _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |     _sync_id TEXT,
            |     dirty INTEGER,
            |     mutators TEXT,
            |     lastSynced INTEGER DEFAULT 0,
            |     calendarId INTEGER NOT NULL,
            |     title TEXT,
            |     eventLocation TEXT,
            |     description TEXT,
            |     eventColor INTEGER,
            |     eventColorIndex TEXT,
            |     eventStatus INTEGER,
            |     selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
            |     dtStart INTEGER, -- dtstart in millis since epoch
            |     dtEnd INTEGER, -- dtend in millis since epoch
            |     eventTimezone TEXT, -- timezone for event
            |     duration TEXT,
            |     allDay INTEGER NOT NULL DEFAULT 0,
            |     accessLevel INTEGER NOT NULL DEFAULT 0,
            |     availability INTEGER NOT NULL DEFAULT 0,
            |     hasAlarm INTEGER NOT NULL DEFAULT 0,
            |     hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
            |     rrule TEXT,
            |     rdate TEXT,
            |     exrule TEXT,
            |     exdate TEXT,
            |     originalId INTEGER,
            |     originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
            |     originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
            |     originalAllDay INTEGER,
            |     lastDate INTEGER, -- lastDate is in millis since epoch
            |     hasAttendeeData INTEGER NOT NULL DEFAULT 0,
            |     guestsCanModify INTEGER NOT NULL DEFAULT 0,
            |     guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
            |     guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
            |     organizer TEXT,
            |     isOrganizer INTEGER,
            |     deleted INTEGER NOT NULL DEFAULT 0,
            |     reconcileDirty INTEGER NOT NULL DEFAULT 0,
            |     reconcileId TEXT,
            |     eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
            |     customAppPackage TEXT,
            |     customAppUri TEXT,
            |     uid2445 TEXT,
            |     hasAttachment INTEGER DEFAULT 0,
            |     disAllowNewTimeProposal INTEGER DEFAULT 0,
            |     responseRequested INTEGER DEFAULT 1,
            |     appointmentReplyTime INTEGER DEFAULT 0,
            |     categories TEXT,
            |     onlineMeetingConfLink TEXT,
            |     onlineMeetingExternalLink TEXT,
            |     onlineMeetingFlags INTEGER DEFAULT 0,
            |     onlineMeetingExtraData TEXT,
            |     syncFlags INTEGER DEFAULT 0,
            |     bodyType INTEGER DEFAULT 0,
            |     localChangeFlags INTEGER DEFAULT 0,
            |     snippet TEXT,
            |     customUid TEXT,
            |     etag TEXT,
            |     eventSavedTimeZone TEXT,
            |     flags INTEGER DEFAULT 0,
            |     extraUserAction TEXT,
            |     extendJsonData TEXT,
            |     sync_data1 TEXT,
            |     sync_data2 TEXT, -- CUSTOM_UID
            |     sync_data3 TEXT,
            |     sync_data4 TEXT,
            |     sync_data5 TEXT,
            |     sync_data6 TEXT,
            |     sync_data7 TEXT,
            |     sync_data8 TEXT,
            |     sync_data9 TEXT,
            |     sync_data10 TEXT
            |     )
        """.trimMargin(), 0)
        // Drops any existing EventsRawTimes first, so the CREATE below cannot fail on an existing
        // table.
        driver.execute(null, "DROP TABLE IF EXISTS EventsRawTimes", 0)
        // UNIQUE (eventId) keeps at most one raw-times row per event. A second insert for the same
        // event aborts unless the caller uses INSERT OR REPLACE. events_cleanup_delete removes the
        // row when its event is deleted.
        driver.execute(null, """
            |CREATE TABLE EventsRawTimes (
            |     _id INTEGER PRIMARY KEY,
            |     eventId INTEGER NOT NULL,
            |     dtstart_2445 TEXT,
            |     dtend_2445 TEXT,
            |     original_instance_time_2445 TEXT,
            |     last_date_2445 TEXT,
            |     UNIQUE (eventId)
            |     )
        """.trimMargin(), 0)
        // One row per occurrence of an event. UNIQUE (eventId, begin, end) rejects an occurrence
        // whose start and end match an existing one, while an event repeating daily gets one row
        // per day. _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the
        // largest freed id after deletions.
        driver.execute(null, """
            |CREATE TABLE Instances (
            |     _id INTEGER PRIMARY KEY,
            |     eventId INTEGER,
            |     begin INTEGER, -- UTC millis
            |     end INTEGER, -- UTC millis
            |     startDay INTEGER, -- Julian start day
            |     endDay INTEGER, -- Julian end day
            |     startMinute INTEGER, -- minutes from midnight
            |     endMinute INTEGER, -- minutes from midnight
            |     UNIQUE (eventId, begin, end)
            |     )
        """.trimMargin(), 0)
        // Key/value store. key is NOT NULL but not unique, so the same key can be stored in
        // several rows, and a lookup by key may return more than one value.
        driver.execute(null, """
            |CREATE TABLE CalendarCache (
            |     _id INTEGER PRIMARY KEY,
            |     key TEXT NOT NULL,
            |     value TEXT
            |     )
        """.trimMargin(), 0)
        // One row per attendee of an event, linked by eventId, which attendeesEventIdIndex covers.
        // events_cleanup_delete removes an event's attendees.
        driver.execute(null, """
            |CREATE TABLE Attendees (
            |     _id INTEGER PRIMARY KEY,
            |     eventId INTEGER,
            |     attendeeName TEXT,
            |     attendeeEmail TEXT,
            |     attendeeStatus INTEGER,
            |     attendeeRelationship INTEGER,
            |     attendeeType INTEGER,
            |     attendeeIdentity TEXT,
            |     attendeeIdNamespace TEXT
            |     )
        """.trimMargin(), 0)
        // Indexes calendarId for queries and deletes filtered by calendar, and for the ViewEvents
        // join on that column.
        driver.execute(null, "CREATE INDEX eventsCalendarIdIndex ON Events (calendarId)", 0)
        // startDay is indexed so occurrences within a range of days can be found without scanning
        // Instances.
        driver.execute(null, "CREATE INDEX instancesStartDayIndex ON Instances (startDay)", 0)
        driver.execute(null, "CREATE INDEX attendeesEventIdIndex ON Attendees (eventId)", 0)
        // Lets the CREATE VIEW below succeed whether or not a ViewEvents view already exists.
        driver.execute(null, "DROP VIEW IF EXISTS ViewEvents", 0)
        // Joins each event to its calendar. Because this is an inner join, an event whose
        // calendarId matches no Calendars row is missing from the view. is_organizer keeps a
        // stored isOrganizer, 0 included, and only when it is NULL compares organizer with
        // ownerAccount: organizer and ownerAccount both 'x' gives 1. display_color is eventColor,
        // or calendarColor when eventColor is NULL: NULL and 123 gives 123.
        driver.execute(null, """
            |CREATE VIEW ViewEvents AS
            |SELECT
            |     Events._id AS _id,
            |     Events.title,
            |     Events.description,
            |     Events.eventLocation,
            |     Events.eventColor,
            |     Events.eventColorIndex,
            |     Events.eventStatus,
            |     Events.selfAttendeeStatus,
            |     Events.dtStart,
            |     Events.dtEnd,
            |     Events.duration,
            |     Events.eventTimezone,
            |     Events.eventEndTimezone,
            |     Events.allDay,
            |     Events.accessLevel,
            |     Events.availability,
            |     Events.hasAlarm,
            |     Events.hasExtendedProperties,
            |     Events.rrule,
            |     Events.rdate,
            |     Events.exrule,
            |     Events.exdate,
            |     Events.originalSyncId,
            |     Events.originalId,
            |     Events.originalInstanceTime,
            |     Events.originalAllDay,
            |     Events.lastDate,
            |     Events.hasAttendeeData,
            |     Events.calendarId,
            |     Events.reconcileDirty,
            |     Events.reconcileId,
            |     Events.guestsCanInviteOthers,
            |     Events.guestsCanModify,
            |     Events.guestsCanSeeGuests,
            |     Events.organizer,
            |     COALESCE(Events.isOrganizer, CASE WHEN Events.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
            |     Events.customAppPackage,
            |     Events.customAppUri,
            |     Events.uid2445,
            |     Events.hasAttachment,
            |     Events.disAllowNewTimeProposal,
            |     Events.responseRequested,
            |     Events.appointmentReplyTime,
            |     Events.categories,
            |     Events.onlineMeetingConfLink,
            |     Events.onlineMeetingFlags,
            |     Events.onlineMeetingExtraData,
            |     Events.onlineMeetingExternalLink,
            |     Events.syncFlags,
            |     Events.bodyType,
            |     Events.localChangeFlags,
            |     Events.snippet,
            |     Events.etag,
            |     Events.eventSavedTimeZone,
            |     Events.customUid,
            |     Events.flags,
            |     Events.extraUserAction,
            |     Events.extendJsonData,
            |     Events.sync_data1,
            |     Events.sync_data2,
            |     Events.sync_data3,
            |     Events.sync_data4,
            |     Events.sync_data5,
            |     Events.sync_data6,
            |     Events.sync_data7,
            |     Events.sync_data8,
            |     Events.sync_data9,
            |     Events.sync_data10,
            |     Events.deleted AS deleted,
            |     Events._sync_id AS _sync_id,
            |     Events.dirty AS dirty,
            |     Events.mutators AS mutators,
            |     Events.lastSynced,
            |     Calendars.accountName AS accountName,
            |     Calendars.accountType AS accountType,
            |     Calendars.calendarTimezone,
            |     Calendars.calendarDisplayName,
            |     Calendars.calendarLocation,
            |     Calendars.visible,
            |     Calendars.calendarColor,
            |     Calendars.calendarColorIndex,
            |     Calendars.calendarAccessLevel,
            |     Calendars.maxReminders,
            |     Calendars.allowedReminders,
            |     Calendars.allowedAttendeeTypes,
            |     Calendars.allowedAvailability,
            |     Calendars.canOrganizerRespond,
            |     Calendars.canModifyTimeZone,
            |     Calendars.canPartiallyUpdate AS canPartiallyUpdate,
            |     Calendars.ownerAccount,
            |     Calendars.sync_events,
            |     Calendars.mailboxKey AS mailboxKey,
            |     Calendars.accountKey,
            |     Calendars.capabilities,
            |     Calendars.shareFlags,
            |     Calendars.sharerName,
            |     Calendars.sharerEmailAddress,
            |     Calendars.extraFlags,
            |     IFNULL(Events.eventColor, Calendars.calendarColor) AS display_color
            |FROM 
            |     Events
            |JOIN 
            |     Calendars 
            |ON 
            |     Events.calendarId = Calendars._id
        """.trimMargin(), 0)
        // A trigger with neither BEFORE nor AFTER is a BEFORE trigger in SQLite. It removes the
        // event's rows in Instances, EventsRawTimes, Attendees, Reminders, CalendarAlerts and
        // ExtendedProperties, plus the EventsFts row whose rowid equals the event's _id.
        // Attachments go only when messageKey <= 0: one with eventKey 9 and messageKey 0 is
        // removed, while one with messageKey 15 is kept.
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
            |            
            |    END
        """.trimMargin(), 0)
        // When an UPDATE sets _sync_id on an event, every exception row whose originalId equals
        // that event's _id gets originalSyncId = new._sync_id. For example, giving series 5 the
        // sync id 'abc' updates all rows with originalId 5. The inner UPDATE changes only
        // originalSyncId, so it does not fire this trigger again.
        driver.execute(null, """
            |CREATE TRIGGER original_sync_update
            |    UPDATE OF _sync_id ON Events
            |    BEGIN
            |        UPDATE Events 
            |        SET originalSyncId = new._sync_id
            |        WHERE originalId = old._id;
            |    END
        """.trimMargin(), 0)
        // Runs only when eventColorIndex is set to a non-null value. It looks up Colors by the
        // account name and type of the event's calendar, colorKey = the new index and colorType 1,
        // and writes that color into eventColor. If no Colors row matches, the scalar subquery
        // yields NULL, eventColor becomes NULL, and ViewEvents' display_color falls back to
        // calendarColor. Writing eventColor does not fire this trigger again, because it watches
        // eventColorIndex only.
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
        // Counterpart for calendars. Setting a non-null calendarColorIndex copies the matching
        // Colors.color, looked up with colorType 0 and the calendar's own accountName and
        // accountType, into calendarColor. A missing match sets calendarColor to NULL, and
        // clearing the index to NULL leaves calendarColor unchanged.
        driver.execute(null, """
            |CREATE TRIGGER calendarColor_update
            |     UPDATE OF calendarColorIndex ON Calendars
            |     WHEN new.calendarColorIndex IS NOT NULL
            |     BEGIN
            |     	UPDATE Calendars
            |         SET calendarColor = (
            |         	SELECT Colors.color 
            |         	FROM Colors 
            |         	WHERE Colors.accountName=new.accountName
            |         	AND Colors.accountType=new.accountType
            |         	AND Colors.colorKey=new.calendarColorIndex
            |         	AND Colors.colorType=0
            |         )
            |         WHERE Calendars._id=old._id;
            |    END
        """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX raw_contacts_active_mailboxKey ON RawContacts(isDeleted, mailboxKey)", 0)
        driver.execute(null, "CREATE INDEX raw_contacts_flagsLoad ON RawContacts(flagsLoad)", 0)
        driver.execute(null, "CREATE INDEX raw_contacts_phone ON RawContacts(hasPhone)", 0)
        driver.execute(null, "CREATE INDEX raw_contacts_email ON RawContacts(hasEmail)", 0)
        // BEFORE DELETE: removes the ContactsFts row whose rowid is the contact's _id, and every
        // RawContactsData row of that contact. create later drops this trigger and rebuilds it
        // with one more statement.
        driver.execute(null, """
            |CREATE TRIGGER raw_contacts_delete
            |BEFORE DELETE ON RawContacts
            |BEGIN
            |  DELETE FROM ContactsFts WHERE rowid = old._id;
            |  DELETE FROM RawContactsData WHERE rawContactId = old._id;
            |END
        """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX raw_contact_data_contact_id ON RawContactsData(rawContactId)", 0)
        driver.execute(null, "CREATE INDEX raw_contact_data_mime_type ON RawContactsData(mimeType)", 0)
        // IF EXISTS makes this drop a no-op when no trigger of that name exists, so it cannot fail
        // on a new database.
        driver.execute(null, "DROP TRIGGER IF EXISTS on_blob_delete", 0)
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
        // All three columns are NOT NULL. The index on (mailboxKey, serverId) serves lookups of
        // one item within a mailbox and also serves lookups by mailboxKey alone, such as the
        // cleanup in step 40's mailbox_delete.
        driver.execute(null, """
            |CREATE TABLE InitSyncItem (
            |    _id INTEGER PRIMARY KEY,
            |    mailboxKey INTEGER NOT NULL,
            |    accountKey INTEGER NOT NULL,
            |    serverId TEXT NOT NULL
            |)
        """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX InitSyncItem_mailboxKey_serverId ON InitSyncItem (mailboxKey, serverId)", 0)
        // Same columns as Events, but _id is a plain INTEGER PRIMARY KEY and _sync_id is UNIQUE. A
        // second row with the same non-null _sync_id fails to insert, while rows with a NULL
        // _sync_id may repeat. Migration step 34 installs this same definition.
        driver.execute(null, """
            |CREATE TABLE EventsSearch (
            |     _id INTEGER PRIMARY KEY,
            |     _sync_id TEXT UNIQUE,
            |     dirty INTEGER,
            |     mutators TEXT,
            |     lastSynced INTEGER DEFAULT 0,
            |     calendarId INTEGER NOT NULL,
            |     title TEXT,
            |     eventLocation TEXT,
            |     description TEXT,
            |     eventColor INTEGER,
            |     eventColorIndex TEXT,
            |     eventStatus INTEGER,
            |     selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,
            |     dtStart INTEGER, -- dtstart in millis since epoch
            |     dtEnd INTEGER, -- dtend in millis since epoch
            |     eventTimezone TEXT, -- timezone for event
            |     duration TEXT,
            |     allDay INTEGER NOT NULL DEFAULT 0,
            |     accessLevel INTEGER NOT NULL DEFAULT 0,
            |     availability INTEGER NOT NULL DEFAULT 0,
            |     hasAlarm INTEGER NOT NULL DEFAULT 0,
            |     hasExtendedProperties INTEGER NOT NULL DEFAULT 0,
            |     rrule TEXT,
            |     rdate TEXT,
            |     exrule TEXT,
            |     exdate TEXT,
            |     originalId INTEGER,
            |     originalSyncId TEXT, -- ORIGINAL_SYNC_ID is the _sync_id of recurring event
            |     originalInstanceTime INTEGER, -- originalInstanceTime is in millis since epoch
            |     originalAllDay INTEGER,
            |     lastDate INTEGER, -- lastDate is in millis since epoch
            |     hasAttendeeData INTEGER NOT NULL DEFAULT 0,
            |     guestsCanModify INTEGER NOT NULL DEFAULT 0,
            |     guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,
            |     guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1,
            |     organizer TEXT,
            |     isOrganizer INTEGER,
            |     deleted INTEGER NOT NULL DEFAULT 0,
            |     reconcileDirty INTEGER NOT NULL DEFAULT 0,
            |     reconcileId TEXT,
            |     eventEndTimezone TEXT, -- timezone for event with allDay events are in local timezone
            |     customAppPackage TEXT,
            |     customAppUri TEXT,
            |     uid2445 TEXT,
            |     hasAttachment INTEGER DEFAULT 0,
            |     disAllowNewTimeProposal INTEGER DEFAULT 0,
            |     responseRequested INTEGER DEFAULT 1,
            |     appointmentReplyTime INTEGER DEFAULT 0,
            |     categories TEXT,
            |     onlineMeetingConfLink TEXT,
            |     onlineMeetingExternalLink TEXT,
            |     onlineMeetingFlags INTEGER DEFAULT 0,
            |     onlineMeetingExtraData TEXT,
            |     syncFlags INTEGER DEFAULT 0,
            |     bodyType INTEGER DEFAULT 0,
            |     localChangeFlags INTEGER DEFAULT 0,
            |     snippet TEXT,
            |     customUid TEXT,
            |     etag TEXT,
            |     eventSavedTimeZone TEXT,
            |     flags INTEGER DEFAULT 0,
            |     extraUserAction TEXT,
            |     extendJsonData TEXT,
            |     sync_data1 TEXT,
            |     sync_data2 TEXT, -- CUSTOM_UID
            |     sync_data3 TEXT,
            |     sync_data4 TEXT,
            |     sync_data5 TEXT,
            |     sync_data6 TEXT,
            |     sync_data7 TEXT, -- CUSTOM_ETAG
            |     sync_data8 TEXT,
            |     sync_data9 TEXT,
            |     sync_data10 TEXT
            |     )
        """.trimMargin(), 0)
        driver.execute(null, "CREATE INDEX eventsSearchCalendarIdIndex ON EventsSearch (calendarId)", 0)
        driver.execute(null, "CREATE INDEX instancesSearchStartDayIndex ON InstancesSearch (startDay)", 0)
        driver.execute(null, "CREATE INDEX attendeesEventSearchIdIndex ON AttendeesSearch (eventId)", 0)
        driver.execute(null, "CREATE INDEX remindersEventSearchIdIndex ON RemindersSearch (eventId)", 0)
        // Same derivations as ViewEvents, applied to EventsSearch: an inner join on calendarId,
        // is_organizer from COALESCE over the stored flag and the organizer/ownerAccount match,
        // and display_color falling back to calendarColor.
        driver.execute(null, """
            |CREATE VIEW ViewEventsSearch AS
            |SELECT
            |     EventsSearch._id AS _id,
            |     EventsSearch.title,
            |     EventsSearch.description,
            |     EventsSearch.eventLocation,
            |     EventsSearch.eventColor,
            |     EventsSearch.eventColorIndex,
            |     EventsSearch.eventStatus,
            |     EventsSearch.selfAttendeeStatus,
            |     EventsSearch.dtStart,
            |     EventsSearch.dtEnd,
            |     EventsSearch.duration,
            |     EventsSearch.eventTimezone,
            |     EventsSearch.eventEndTimezone,
            |     EventsSearch.allDay,
            |     EventsSearch.accessLevel,
            |     EventsSearch.availability,
            |     EventsSearch.hasAlarm,
            |     EventsSearch.hasExtendedProperties,
            |     EventsSearch.rrule,
            |     EventsSearch.rdate,
            |     EventsSearch.exrule,
            |     EventsSearch.exdate,
            |     EventsSearch.originalSyncId,
            |     EventsSearch.originalId,
            |     EventsSearch.originalInstanceTime,
            |     EventsSearch.originalAllDay,
            |     EventsSearch.lastDate,
            |     EventsSearch.hasAttendeeData,
            |     EventsSearch.calendarId,
            |     EventsSearch.reconcileDirty,
            |     EventsSearch.reconcileId,
            |     EventsSearch.guestsCanInviteOthers,
            |     EventsSearch.guestsCanModify,
            |     EventsSearch.guestsCanSeeGuests,
            |     EventsSearch.organizer,
            |     COALESCE(EventsSearch.isOrganizer, CASE WHEN EventsSearch.organizer = Calendars.ownerAccount THEN 1 ELSE 0 END) AS is_organizer,
            |     EventsSearch.customAppPackage,
            |     EventsSearch.customAppUri,
            |     EventsSearch.uid2445,
            |     EventsSearch.hasAttachment,
            |     EventsSearch.disAllowNewTimeProposal,
            |     EventsSearch.responseRequested,
            |     EventsSearch.appointmentReplyTime,
            |     EventsSearch.categories,
            |     EventsSearch.onlineMeetingConfLink,
            |     EventsSearch.onlineMeetingFlags,
            |     EventsSearch.onlineMeetingExtraData,
            |     EventsSearch.onlineMeetingExternalLink,
            |     EventsSearch.syncFlags,
            |     EventsSearch.bodyType,
            |     EventsSearch.localChangeFlags,
            |     EventsSearch.snippet,
            |     EventsSearch.customUid,
            |     EventsSearch.etag,
            |     EventsSearch.eventSavedTimeZone,
            |     EventsSearch.flags,
            |     EventsSearch.extraUserAction,
            |     EventsSearch.extendJsonData,
            |     EventsSearch.sync_data1,
            |     EventsSearch.sync_data2,
            |     EventsSearch.sync_data3,
            |     EventsSearch.sync_data4,
            |     EventsSearch.sync_data5,
            |     EventsSearch.sync_data6,
            |     EventsSearch.sync_data7,
            |     EventsSearch.sync_data8,
            |     EventsSearch.sync_data9,
            |     EventsSearch.sync_data10,
            |     EventsSearch.deleted AS deleted,
            |     EventsSearch._sync_id AS _sync_id,
            |     EventsSearch.dirty AS dirty,
            |     EventsSearch.mutators AS mutators,
            |     EventsSearch.lastSynced,
            |     Calendars.accountName AS accountName,
            |     Calendars.accountType AS accountType,
            |     Calendars.calendarTimezone,
            |     Calendars.calendarDisplayName,
            |     Calendars.calendarLocation,
            |     Calendars.visible,
            |     Calendars.calendarColor,
            |     Calendars.calendarColorIndex,
            |     Calendars.calendarAccessLevel,
            |     Calendars.maxReminders,
            |     Calendars.allowedReminders,
            |     Calendars.allowedAttendeeTypes,
            |     Calendars.allowedAvailability,
            |     Calendars.canOrganizerRespond,
            |     Calendars.canModifyTimeZone,
            |     Calendars.canPartiallyUpdate AS canPartiallyUpdate,
            |     Calendars.ownerAccount,
            |     Calendars.sync_events,
            |     Calendars.mailboxKey AS mailboxKey,
            |     Calendars.accountKey,
            |     Calendars.capabilities,
            |     Calendars.shareFlags,
            |     Calendars.sharerName,
            |     Calendars.sharerEmailAddress,
            |     Calendars.extraFlags,
            |     IFNULL(EventsSearch.eventColor, Calendars.calendarColor) AS display_color
            |FROM
            |     EventsSearch
            |JOIN
            |     Calendars
            |ON
            |     EventsSearch.calendarId = Calendars._id
        """.trimMargin(), 0)
        // Contact records with sync and soft-delete markers that default to 0, among them
        // syncDirty, isDeleted, tryCount, syncFlags, flags, starred, hasPhone and hasEmail. Each
        // row is linked to RawContactsData through rawContactId and to ContactsFts through rowid =
        // _id, and raw_contacts_delete removes both.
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
        driver.execute(null, """
            |CREATE TABLE Contacts (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,mailboxKey INTEGER,accountKey INTEGER,serverId TEXT,ewsChangeKey text,
            |    sync_time INTEGER,flags INTEGER,bytes BLOB,pictureUrl TEXT,dirty INTEGER,pictureSize INTEGER, flagsLoad INTEGER,
            |    name TEXT,emailAddress TEXT,phone TEXT,presenceUpdated TEXT
            |)
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE Autocomplete (
            |    id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    accountKey INTEGER,
            |    name TEXT,
            |    address TEXT,
            |    lastUseTime INTEGER DEFAULT 0,
            |    usageCount INTEGER DEFAULT 0,
            |    cellphone TEXT DEFAULT '',
            |    businessPhone TEXT DEFAULT '',
            |    homePhone TEXT DEFAULT '',
            |    title TEXT DEFAULT '',
            |    company TEXT DEFAULT ''
            |)
        """.trimMargin(), 0)
        // Removes the raw_contacts_delete trigger created earlier in create so the next statement
        // can install the longer body under the same name.
        driver.execute(null, "DROP TRIGGER IF EXISTS raw_contacts_delete", 0)
        // Adds a third cleanup: the OrganizationUser row with the same serverId and accountKey as
        // the deleted contact. If either value is NULL, the equality is not true and no directory
        // row is touched.
        driver.execute(null, """
            |CREATE TRIGGER raw_contacts_delete BEFORE DELETE ON RawContacts BEGIN
            |    DELETE FROM ContactsFts WHERE rowid = old._id;
            |    DELETE FROM RawContactsData WHERE rawContactId = old._id;
            |    DELETE FROM OrganizationUser WHERE serverId = old.serverId AND accountKey = old.accountKey;
            |END
        """.trimMargin(), 0)
        // IF NOT EXISTS keeps this from failing if the index is already present. NULL serverIds
        // never clash, so several entries without a serverId can exist for one account.
        driver.execute(null, "CREATE UNIQUE INDEX IF NOT EXISTS organizationUser_serverId_accountKey ON OrganizationUser (serverId, accountKey)", 0)
        // Drops any existing Categories so the CREATE below starts from an empty table.
        driver.execute(null, "DROP TABLE IF EXISTS Categories", 0)
        driver.execute(null, "DROP TRIGGER IF EXISTS mailbox_delete", 0)
        // mailboxId is NOT NULL DEFAULT -1. Every mailbox_delete definition in this file deletes
        // only Categories rows with mailboxId > 0, so rows left at -1 survive every mailbox
        // deletion.
        driver.execute(null, """
            |CREATE TABLE Categories (
            |    _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |    categoryId TEXT,
            |    displayName TEXT,
            |    color INTEGER,
            |    parentId INTEGER,
            |    mailboxId INTEGER NOT NULL DEFAULT -1
            |)
        """.trimMargin(), 0)
        // UNIQUE (alarmTime, begin, eventId) allows one alert per alarm time per occurrence. Two
        // reminders, 10 and 30 minutes before the same occurrence, have different alarmTime
        // values, so both fit, but the same reminder cannot be stored twice.
        driver.execute(null, """
            |CREATE TABLE CalendarAlerts (
            |     _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |     eventId INTEGER NOT NULL,
            |     begin INTEGER NOT NULL, -- UTC millis
            |     end INTEGER NOT NULL, -- UTC millis
            |     alarmTime INTEGER NOT NULL, -- UTC millis
            |     creationTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
            |     receivedTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
            |     notifyTime INTEGER NOT NULL DEFAULT 0, -- UTC millis
            |     state INTEGER NOT NULL,
            |     minutes INTEGER,
            |     UNIQUE (alarmTime, begin, eventId)
            |     )
        """.trimMargin(), 0)
        // Name/value pairs per event, removed with their event by events_cleanup_delete. Names are
        // not unique per event.
        driver.execute(null, """
            |CREATE TABLE ExtendedProperties (
            |     _id INTEGER PRIMARY KEY,
            |     eventId INTEGER,
            |     name TEXT,
            |     value TEXT
            |     )
        """.trimMargin(), 0)
        // Search-side copy of ExtendedProperties, cleaned up through EventsSearch's delete trigger
        // rather than the Events one.
        driver.execute(null, """
            |CREATE TABLE ExtendedPropertiesSearch (
            |     _id INTEGER PRIMARY KEY,
            |     eventId INTEGER,
            |     name TEXT,
            |     value TEXT
            |     )
        """.trimMargin(), 0)
        // Single-purpose table for instance range bounds and local timezone. Nothing limits it to
        // one row.
        driver.execute(null, """
            |CREATE TABLE CalendarMetaData (
            |      _id INTEGER PRIMARY KEY,
            |      local_timezone TEXT,
            |      min_instance INTEGER, -- UTC millis
            |      max_instance INTEGER -- UTC millis
            |  )
        """.trimMargin(), 0)
        // Calendars list reminder, availability and attendee options as comma-separated TEXT with
        // defaults ('0,1', '0,1', '0,1,2'), and maxReminders defaults to 5. calendarColor is
        // filled from calendarColorIndex by calendarColor_update. mailboxKey ties a calendar to a
        // mailbox so mailbox_delete can remove it.
        driver.execute(null, """
            |CREATE TABLE Calendars (
            |      _id INTEGER PRIMARY KEY AUTOINCREMENT,
            |      accountName TEXT,
            |      accountType TEXT,
            |      _sync_id TEXT,
            |      mailboxKey INTEGER,
            |      accountKey INTEGER,
            |      capabilities INTEGER,
            |      dirty INTEGER,
            |      mutators TEXT,
            |      name TEXT,
            |      calendarDisplayName TEXT,
            |      calendarColor INTEGER,
            |      calendarColorIndex TEXT, -- calendarColorIndex
            |      calendarAccessLevel INTEGER,
            |      visible INTEGER NOT NULL DEFAULT 1,
            |      sync_events INTEGER NOT NULL DEFAULT 0,
            |      calendarLocation TEXT,
            |      calendarTimezone TEXT,
            |      ownerAccount TEXT,
            |      isPrimary INTEGER,
            |      canOrganizerRespond INTEGER NOT NULL DEFAULT 1,
            |      canModifyTimeZone INTEGER DEFAULT 1,
            |      canPartiallyUpdate INTEGER DEFAULT 0,
            |      maxReminders INTEGER DEFAULT 5,
            |      allowedReminders TEXT DEFAULT '0,1',
            |      allowedAvailability TEXT DEFAULT '0,1',
            |      allowedAttendeeTypes TEXT DEFAULT '0,1,2',
            |      deleted INTEGER NOT NULL DEFAULT 0,
            |      shareFlags INTEGER NOT NULL DEFAULT 0,
            |      sharerName TEXT,
            |      sharerEmailAddress TEXT,
            |      extraFlags INTEGER NOT NULL DEFAULT 0 
            |    )
        """.trimMargin(), 0)
        driver.execute(null, """
            |CREATE TABLE Reminders (
            |     _id INTEGER PRIMARY KEY,
            |     eventId INTEGER,
            |     minutes INTEGER,
            |     method INTEGER NOT NULL DEFAULT 0 -- Replace 0 with ExchangeCalendarContract.Reminders.METHOD_DEFAULT if it's different
            |     )
        """.trimMargin(), 0)
        // Color entries keyed by account name, account type, colorType and colorKey, which the two
        // color triggers query with colorType 0 for calendars and 1 for events. That key is not
        // declared unique, so when two rows match, the triggers' scalar subquery uses the first
        // row SQLite returns.
        driver.execute(null, """
            |CREATE TABLE Colors (
            |     _id INTEGER PRIMARY KEY ,
            |     accountName TEXT NOT NULL,
            |     accountType TEXT NOT NULL,
            |     data TEXT,
            |     colorType INTEGER NOT NULL,
            |     colorKey TEXT NOT NULL,
            |     color INTEGER NOT NULL
            | )
        """.trimMargin(), 0)
        // Drops any existing ContactsFts so the virtual table below is created fresh.
        driver.execute(null, "DROP TABLE IF EXISTS ContactsFts", 0)
        // FTS4 full-text table for contact text. raw_contacts_delete removes the entry whose rowid
        // equals a deleted RawContacts _id, so writers are expected to insert entries with that
        // rowid.
        driver.execute(null, """
            |CREATE VIRTUAL TABLE ContactsFts USING FTS4 (
            |  content TEXT,
            |  name TEXT,
            |  tokens TEXT,
            |  categories TEXT
            |)
        """.trimMargin(), 0)
        // Generic data rows for a contact, with mimeType choosing how data1 to data15 are read.
        // Indexes on rawContactId and mimeType support loading one contact's rows and filtering by
        // kind.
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
        driver.execute(null, """
            |CREATE TABLE CalendarCache (
            |    _id INTEGER PRIMARY KEY,
            |    key TEXT NOT NULL,
            |    value TEXT
            |    )
        """.trimMargin(), 0)
        // Index on (data1, rawContactId): serves lookups by data1 value, optionally narrowed to
        // one contact.
        driver.execute(null, "CREATE INDEX dispName_contactId_index ON RawContactsData(data1,rawContactId)", 0)
        // Lets contact lookups by email address avoid a full table scan.
        driver.execute(null, "CREATE INDEX standard_emailAddress_index ON Contacts(emailAddress)", 0)
        // Putting timeStamp DESC last lets a query for one account and one conversation read its
        // messages newest first straight from the index.
        driver.execute(null, "CREATE INDEX message_account_conv_time ON Message(accountKey, conversationId, timeStamp DESC)", 0)
        // IF NOT EXISTS makes this a no-op when mailbox_mailboxType already exists.
        driver.execute(null, "CREATE INDEX IF NOT EXISTS mailbox_mailboxType ON Mailbox(type)", 0)
        driver.execute(null, """
            |CREATE TABLE MessageRequest (
            |    _id INTEGER PRIMARY KEY,messageKey INTEGER,accountKey INTEGER,requestType INTEGER,requestTime INTEGER,
            |    mailboxServerId TEXT,messageServerIds TEXT,locallyMovedMessageKeys TEXT,
            |    UNIQUE(messageKey,requestType)
            |)
        """.trimMargin(), 0)
        return QueryResult.Unit
      }

      /**
       * Upgrades a database from oldVersion to newVersion and runs each AfterVersion callback once
       * the schema has reached afterVersion + 1. With old 10, new 45 and one callback at 20:
       * migrateInternal(10, 21) runs steps 10 to 20, the callback runs against a version-21
       * schema, then migrateInternal(21, 45) runs steps 21 to 44. When oldVersion >= newVersion
       * nothing runs.
       */
      override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
      ): QueryResult.Value<Unit> {
        // Start of the next slice. It only moves forward, because callbacks are visited in
        // ascending afterVersion order.
        var lastVersion = oldVersion

        // Keeps callbacks with oldVersion <= afterVersion < newVersion, since until leaves out
        // newVersion. A callback at 45 for a target of 45 never runs, and one at 9 is skipped when
        // oldVersion is 10, because that point has already passed. Sorting puts the slices in
        // version order whatever order the caller passed the callbacks in.
        callbacks.filter { it.afterVersion in oldVersion until newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
            migrateInternal(driver, lastVersion, callback.afterVersion + 1)
            // Runs the callback on the same driver, so whatever it writes sees the schema of
            // version afterVersion + 1, and the remaining steps then run on top of it.
            callback.block(driver)
            // If two callbacks share afterVersion 20, both run: the second call to migrateInternal
            // gets 21 to 21, which selects no step, and then its block runs.
            lastVersion = callback.afterVersion + 1
          }

        // Covers the steps after the last callback, or the whole range when no callback applies.
        // It is skipped when the last callback sat at newVersion - 1.
        if (lastVersion < newVersion) {
          migrateInternal(driver, lastVersion, newVersion)
        }
        return QueryResult.Unit
      }

      /**
       * Applies every step N with oldVersion <= N < newVersion in ascending order, each moving the
       * schema from N to N + 1. With oldVersion 43 and newVersion 45, steps 43 and 44 run; with 45
       * and 45, none run. The steps rely only on these two numbers, so replaying a range the
       * database has already passed would repeat statements such as ADD COLUMN, which SQLite
       * rejects for a column that already exists.
       */
      private fun migrateInternal(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
      ): QueryResult.Value<Unit> {
        // Step 1: adds focusedServiceType to Account and primaryFocusInbox to the three message
        // tables. ADD COLUMN without a default leaves existing rows at NULL.
        if (oldVersion <= 1 && newVersion > 1) {
          driver.execute(null, "ALTER TABLE Account ADD COLUMN focusedServiceType INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message ADD COLUMN primaryFocusInbox INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN primaryFocusInbox INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN primaryFocusInbox INTEGER", 0)
          // ViewMessage lists its columns explicitly, so it is dropped and created again with
          // primaryFocusInbox appended. IF EXISTS keeps the drop from failing when the view is
          // absent.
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
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        // Step 2: two nullable TEXT columns, so existing users and departments read NULL for
        // rawEmails and description.
        if (oldVersion <= 2 && newVersion > 2) {
          driver.execute(null, "ALTER TABLE OrganizationUser ADD COLUMN rawEmails TEXT", 0)
          driver.execute(null, "ALTER TABLE OrganizationDepartment ADD COLUMN description TEXT", 0)
        }
        // Step 3: OrganizationUser gains address, which is NULL for existing rows.
        if (oldVersion <= 3 && newVersion > 3) {
          driver.execute(null, "ALTER TABLE OrganizationUser ADD COLUMN address TEXT", 0)
        }
        // Step 4: CompanyLogo is dropped and created again with domain NOT NULL and a BIMI column.
        // Cached logo rows are discarded rather than converted, so they have to be fetched again.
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
        // Step 5: Account gets sendMailAs, the three message tables get sendMailAsId, and the view
        // is rebuilt with sendMailAsId appended.
        if (oldVersion <= 5 && newVersion > 5) {
          driver.execute(null, "ALTER TABLE Account ADD COLUMN sendMailAs TEXT", 0)
          driver.execute(null, "ALTER TABLE Message ADD COLUMN sendMailAsId INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN sendMailAsId INTEGER", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN sendMailAsId INTEGER", 0)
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
              |    a.snippet,a.sourceMailboxKey,a.subject,a.syncData,a.threadTopic,a.timeStamp,a.toList,a.trackingFlags,a.tryCount,a.uid, a.primaryFocusInbox, a.sendMailAsId
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        if (oldVersion <= 6 && newVersion > 6) {
          // Step 6: SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given.
          // Every existing account receives -1, the same default create uses.
          driver.execute(null, "ALTER TABLE Account ADD COLUMN defaultSendMailId INTEGER NOT NULL DEFAULT -1", 0)
        }
        if (oldVersion <= 7 && newVersion > 7) {
          // Step 7: a plain CREATE INDEX fails if the name is already taken, so this step relies
          // on a version-7 database not having message_account.
          driver.execute(null, "CREATE INDEX message_account ON Message (accountKey)", 0)
        }
        // Step 8: the three flag columns need DEFAULT 0 to be added as NOT NULL, and existing
        // signatures start with all three at 0. serverId starts as NULL.
        if (oldVersion <= 8 && newVersion > 8) {
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN serverId TEXT", 0)
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN defaultFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN deleteFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN dirty INTEGER NOT NULL DEFAULT 0", 0)
        }
        if (oldVersion <= 9 && newVersion > 9) {
          // Step 9: images is nullable, so existing signatures read NULL.
          driver.execute(null, "ALTER TABLE Signature ADD COLUMN images TEXT", 0)
        }
        if (oldVersion <= 10 && newVersion > 10) {
          // Step 10: ChatMessage and ChatComment are dropped along with their data, and the single
          // ChatItem table takes their place, in which an item can reference a parent item through
          // parentId and parentType.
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
          // After a ChatItem row is deleted, deletes the items whose parentType is 0 and whose
          // parentId equals its _id. Those deletions fire this trigger again only if SQLite's
          // recursive triggers are turned on; otherwise just one level of children is removed.
          driver.execute(null, "CREATE TRIGGER ChatItem_delete AFTER DELETE ON ChatItem BEGIN DELETE FROM ChatItem WHERE parentType=0 AND parentId=old._id; END", 0)
          driver.execute(null, "CREATE INDEX ChatItem_chatRoomId ON ChatItem (chatRoomId)", 0)
          driver.execute(null, "CREATE INDEX ChatItem_createdTime ON ChatItem (createdTime)", 0)
          driver.execute(null, "CREATE INDEX ChatItem_parentId_parentType ON ChatItem (parentId, parentType)", 0)
          // Step 10 also adds aiEmailClassification to all three message tables and rebuilds
          // ViewMessage to include it.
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
        // Step 11: aiFeedback is added to all three message tables and appended to the view's
        // column list.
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
        // Step 12: all chat tables are dropped and rebuilt empty. SQLite drops a table's indexes
        // and triggers along with it, so after this step ChatItem has only what this block
        // creates.
        if (oldVersion <= 12 && newVersion > 12) {
          driver.execute(null, "DROP TABLE IF EXISTS ChatRoom", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatMember", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatItem", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatFile", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatLinkPreview", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatMessage", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ChatComment", 0)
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
        // Step 13: creates RecentSuggestion with the replace-on-duplicate rule on suggestionData
        // and separate indexes on kind and timestamp.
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
        if (oldVersion <= 14 && newVersion > 14) {
          // Step 14: clears aiEmailClassification and aiFeedback on every Message row.
          // Message_Updates and Message_Deletes keep their values.
          driver.execute(null, "UPDATE Message SET aiEmailClassification = NULL, aiFeedback = NULL", 0)
        }
        if (oldVersion <= 15 && newVersion > 15) {
          // Step 15: aiEmailStatus is NOT NULL DEFAULT 0, so every existing message starts at 0.
          // The view is then rebuilt to include it.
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
        if (oldVersion <= 16 && newVersion > 16) {
          // Step 16: adds a nullable aiExtraction to the three message tables and to the view.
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
        if (oldVersion <= 17 && newVersion > 17) {
          // Step 17: same pattern for aiExtractionFeedback, which is nullable in all three tables.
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
        if (oldVersion <= 18 && newVersion > 18) {
          // Step 18: isHidden is NOT NULL DEFAULT 0, so every existing message starts visible with
          // the value 0.
          driver.execute(null, "ALTER TABLE Message ADD COLUMN isHidden INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN isHidden INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN isHidden INTEGER NOT NULL DEFAULT 0", 0)
          // Only Message gets an isHidden index. The two other message tables get the column but
          // no index.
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
        if (oldVersion <= 19 && newVersion > 19) {
          // Step 19: creates MessageReferences with two lookup indexes, then replaces
          // message_delete so that deleting a message also deletes its references.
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
          // Dropped first because CREATE TRIGGER fails when a trigger of that name is already
          // present.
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
        if (oldVersion <= 20 && newVersion > 20) {
          // Step 20: shortDisplayName is NULL for every existing mailbox.
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN shortDisplayName text", 0)
        }
        if (oldVersion <= 21 && newVersion > 21) {
          // Step 21: syncMark is NOT NULL DEFAULT 0 in all three message tables.
          driver.execute(null, "ALTER TABLE Message ADD COLUMN syncMark INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN syncMark INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN syncMark INTEGER NOT NULL DEFAULT 0", 0)
        }
        if (oldVersion <= 22 && newVersion > 22) {
          // Step 22: clears nextPageToken on the mailboxes of every account whose protocolType is
          // not 1, so no stored token remains for them. Mailboxes whose accountKey matches no
          // account are left unchanged.
          driver.execute(null, "UPDATE Mailbox SET nextPageToken = null WHERE accountKey IN (SELECT _id FROM Account WHERE protocolType != 1)", 0)
        }
        if (oldVersion <= 23 && newVersion > 23) {
          // Step 23: a nullable unifiedIgnoreTaskIds in all three message tables and in the view.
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
        if (oldVersion <= 24 && newVersion > 24) {
          // Step 24: two date columns, NOT NULL DEFAULT 0, in each of the three message tables,
          // six ALTER statements in all, followed by the view rebuild.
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
        if (oldVersion <= 26 && newVersion > 26) {
          // Step 26: remoteMailboxInfo is NULL for every existing mailbox.
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN remoteMailboxInfo text", 0)
        }
        if (oldVersion <= 27 && newVersion > 27) {
          // Step 27: drops the calendar tables and ViewEvents along with their rows and rebuilds
          // them, so any events, reminders and alerts stored before this step are gone afterwards.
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
          // Deleting a calendar deletes its events, and each of those deletions fires
          // events_cleanup_delete, created below, for the event's own child rows. SQLite resolves
          // trigger bodies when they fire, so creating that trigger later is fine.
          driver.execute(null, """
              |CREATE TRIGGER calendar_cleanup
              |    DELETE ON Calendars
              |    BEGIN
              |        DELETE FROM Events WHERE calendarId = old._id;
              |    END
          """.trimMargin(), 0)
          // Serves the calendar_cleanup delete and the ViewEvents join, both of which filter on
          // calendarId.
          driver.execute(null, "CREATE INDEX eventsCalendarIdIndex ON Events (calendarId)", 0)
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
          driver.execute(null, """
              |CREATE TABLE CalendarMetaData (
              |     _id INTEGER PRIMARY KEY,
              |     local_timezone TEXT,
              |     min_instance INTEGER, -- UTC millis
              |     max_instance INTEGER -- UTC millis
              | )
          """.trimMargin(), 0)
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
          // Reminders, CalendarAlerts and ExtendedProperties get eventId indexes in this step, the
          // column events_cleanup_delete filters on when an event goes.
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
          driver.execute(null, "DROP VIEW IF EXISTS ViewEvents", 0)
          // Rebuilt last, after both tables it reads exist, with the same is_organizer and
          // display_color derivations as before.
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
          // Recreated because dropping Events also dropped its triggers. It clears every per-event
          // child table, plus attachments with messageKey <= 0.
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
          driver.execute(null, """
              |CREATE TRIGGER original_sync_update
              |    UPDATE OF _sync_id ON Events
              |    BEGIN
              |        UPDATE Events
              |        SET originalSyncId = new._sync_id
              |        WHERE originalId = old._id;
              |    END
          """.trimMargin(), 0)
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
          // Full-text table for events. The delete triggers match its rowid against Events._id, so
          // writers are expected to insert entries with that rowid.
          driver.execute(null, """
              |CREATE VIRTUAL TABLE EventsFts USING fts4 (
              |    content TEXT,
              |    title TEXT,
              |    categories TEXT
              |)
          """.trimMargin(), 0)
          // IF EXISTS lets the CREATE below succeed whether or not an older events_fts_delete is
          // present.
          driver.execute(null, "DROP TRIGGER IF EXISTS events_fts_delete", 0)
          driver.execute(null, """
              |CREATE TRIGGER events_fts_delete BEFORE DELETE ON Events
              |BEGIN
              |    DELETE FROM EventsFts WHERE rowid = old._id;
              |END
          """.trimMargin(), 0)
        }
        if (oldVersion <= 29 && newVersion > 29) {
          // Step 29: the view switches to a.*, so it carries every Message column without a
          // hand-kept list. The bridge column is aliased viewMailboxKey so it stays separate from
          // any Message column of the same name that a.* includes.
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
        }
        if (oldVersion <= 30 && newVersion > 30) {
          // Step 30: creates EventsSearch with the Events column layout and AUTOINCREMENT ids,
          // plus its calendarId index, view, triggers and child tables.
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
          // Clears the search child tables for a deleted EventsSearch row. Attachments are removed
          // only when messageKey <= 0 and every bit of mask 524288 is set in flags: eventKey 4,
          // messageKey 0 with that bit set is deleted, while the same row with flags 0 is kept.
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
          // Same originalSyncId propagation as original_sync_update, limited to EventsSearch rows.
          driver.execute(null, """
              |CREATE TRIGGER original_sync_update_search
              |    UPDATE OF _sync_id ON EventsSearch
              |    BEGIN
              |        UPDATE EventsSearch
              |        SET originalSyncId = new._sync_id
              |        WHERE originalId = old._id;
              |    END
          """.trimMargin(), 0)
          // A second delete trigger on Calendars. Together with calendar_cleanup, deleting one
          // calendar removes its rows from both Events and EventsSearch.
          driver.execute(null, """
              |CREATE TRIGGER calendar_cleanup_search
              |    DELETE ON Calendars
              |    BEGIN
              |        DELETE FROM EventsSearch WHERE calendarId = old._id;
              |    END
          """.trimMargin(), 0)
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
        if (oldVersion <= 32 && newVersion > 32) {
          // Step 32: aiExtractionFlag is NOT NULL DEFAULT 0 in all three message tables.
          driver.execute(null, "ALTER TABLE Message ADD COLUMN aiExtractionFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN aiExtractionFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN aiExtractionFlag INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
          // Indexes the new flag on Message so rows can be selected by it.
          driver.execute(null, "CREATE INDEX message_aiExtractionFlag ON Message (aiExtractionFlag)", 0)
          // Backfills after the column exists: a message whose aiExtraction holds text gets 1,
          // while NULL or empty aiExtraction keeps the default 0. The other two message tables are
          // not backfilled.
          driver.execute(null, "UPDATE Message SET aiExtractionFlag = 1 WHERE aiExtraction IS NOT NULL AND aiExtraction != ''", 0)
        }
        if (oldVersion <= 33 && newVersion > 33) {
          // Step 33: a plain CREATE INDEX, which relies on companylog_domain not existing at
          // version 33.
          driver.execute(null, "CREATE INDEX companylog_domain ON CompanyLogo (domain)", 0)
        }
        if (oldVersion <= 34 && newVersion > 34) {
          // Step 34: the view is dropped before the tables it reads. All search tables are then
          // dropped along with their rows and rebuilt.
          driver.execute(null, "DROP VIEW IF EXISTS ViewEventsSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS AttendeesSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS RemindersSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS InstancesSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS ExtendedPropertiesSearch", 0)
          driver.execute(null, "DROP TABLE IF EXISTS EventsSearch", 0)
          // _id loses AUTOINCREMENT and _sync_id becomes UNIQUE, so a repeated non-null _sync_id
          // now fails to insert. SQLite drops the triggers on EventsSearch together with the
          // table, and step 36 installs events_search_cleanup_delete again.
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
          // Created after EventsSearch and its child tables, with the same derived columns as
          // before.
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
        if (oldVersion <= 35 && newVersion > 35) {
          // Step 35: aiSummaryRequestTime is NOT NULL DEFAULT 0 in all three message tables, and
          // the view is rebuilt.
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
        if (oldVersion <= 36 && newVersion > 36) {
          // Step 36: restores the search cleanup trigger, dropping any existing one first so the
          // CREATE cannot fail.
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
        if (oldVersion <= 37 && newVersion > 37) {
          // Step 37: a nullable sourceOrgMessageId in all three message tables, and the view is
          // rebuilt.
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
        if (oldVersion <= 38 && newVersion > 38) {
          // Step 38: composite indexes that let read-state queries filter on flagRead together
          // with gmailOption or with primaryFocusInbox.
          driver.execute(null, "CREATE INDEX message_flagRead_gmailoption ON Message(flagRead, gmailOption)", 0)
          driver.execute(null, "CREATE INDEX message_flagRead_primaryFocusInbox ON Message(flagRead, primaryFocusInbox)", 0)
        }
        if (oldVersion <= 39 && newVersion > 39) {
          // Step 39: ContactsFts is dropped and recreated. RawContacts and RawContactsData are
          // created without IF NOT EXISTS, so this step relies on neither table existing at
          // version 39.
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
          // The same FTS4 columns as in create, written on one line.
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
          // Clears a contact's full-text row and data rows before the contact row is removed.
          driver.execute(null, """
              |CREATE TRIGGER raw_contacts_delete
              |BEFORE DELETE ON RawContacts
              |BEGIN
              |  DELETE FROM ContactsFts WHERE rowid = old._id;
              |  DELETE FROM RawContactsData WHERE rawContactId = old._id;
              |END
          """.trimMargin(), 0)
          driver.execute(null, "DROP TRIGGER IF EXISTS mailbox_delete", 0)
          // Adds RawContacts to the mailbox cleanup. Each contact deleted here fires
          // raw_contacts_delete, which in turn clears that contact's ContactsFts and
          // RawContactsData rows.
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
        if (oldVersion <= 40 && newVersion > 40) {
          // Step 40: two nullable TEXT columns on Mailbox, then the InitSyncItem table with its
          // (mailboxKey, serverId) index.
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN syncStateInfo text", 0)
          driver.execute(null, "ALTER TABLE Mailbox ADD COLUMN initSyncData text", 0)
          driver.execute(null, """
              |CREATE TABLE InitSyncItem (
              |    _id INTEGER PRIMARY KEY,
              |    mailboxKey INTEGER NOT NULL,
              |    accountKey INTEGER NOT NULL,
              |    serverId TEXT NOT NULL
              |)
          """.trimMargin(), 0)
          driver.execute(null, "CREATE INDEX InitSyncItem_mailboxKey_serverId ON InitSyncItem (mailboxKey, serverId)", 0)
          driver.execute(null, "DROP TRIGGER IF EXISTS mailbox_delete", 0)
          // Extends the mailbox cleanup with InitSyncItem, so a deleted mailbox leaves none of its
          // sync items behind.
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
        if (oldVersion <= 41 && newVersion > 41) {
          // Step 41: a nullable unifiedIgnoreEventIds in all three message tables, and the view is
          // rebuilt.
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
        if (oldVersion <= 42 && newVersion > 42) {
          // Step 42: both indexes are created without IF NOT EXISTS, so the step relies on neither
          // name existing at version 42.
          driver.execute(null, "CREATE INDEX message_acc_conv_time ON Message(accountKey, conversationId, timeStamp DESC)", 0)
          driver.execute(null, "CREATE INDEX mailbox_mailboxType ON Mailbox (type)", 0)
        }
        if (oldVersion <= 43 && newVersion > 43) {
          // Step 43: rfc822size is NOT NULL DEFAULT 0, so existing messages report size 0 until
          // something writes a real value.
          driver.execute(null, "ALTER TABLE Message ADD COLUMN rfc822size INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Updates ADD COLUMN rfc822size INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "ALTER TABLE Message_Deletes ADD COLUMN rfc822size INTEGER NOT NULL DEFAULT 0", 0)
          driver.execute(null, "DROP VIEW IF EXISTS ViewMessage", 0)
          driver.execute(null, """
              |CREATE VIEW ViewMessage AS SELECT
              |    a.*, b.mailboxKey AS viewMailboxKey
              |FROM Message AS a JOIN MessageBridge b ON a._id=b.messageId
          """.trimMargin(), 0)
          // Six indexes that pair displayName or rfc822size with an account or mailbox and
          // flagLoaded, so filtered sorts by sender name or size can read from an index.
          driver.execute(null, "CREATE INDEX message_displayName ON Message (displayName)", 0)
          driver.execute(null, "CREATE INDEX message_account_displayName ON Message (accountKey,displayName, flagLoaded)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_displayName ON Message (mailboxKey,displayName, flagLoaded)", 0)
          driver.execute(null, "CREATE INDEX message_rfc822size ON Message (rfc822size)", 0)
          driver.execute(null, "CREATE INDEX message_account_rfc822size ON Message (accountKey,rfc822size, flagLoaded)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_rfc822size ON Message (mailboxKey,rfc822size, flagLoaded)", 0)
        }
        if (oldVersion <= 44 && newVersion > 44) {
          // Step 44: SQLite cannot change an index's columns, so the four composite indexes are
          // dropped and recreated under the same names.
          driver.execute(null, "DROP INDEX IF EXISTS message_account_displayName", 0)
          driver.execute(null, "DROP INDEX IF EXISTS message_mailbox_displayName", 0)
          driver.execute(null, "DROP INDEX IF EXISTS message_account_rfc822size", 0)
          driver.execute(null, "DROP INDEX IF EXISTS message_mailbox_rfc822size", 0)
          // timeStamp is appended last, so a query fixing the first three columns reads matching
          // rows in timeStamp order directly from the index.
          driver.execute(null, "CREATE INDEX message_account_displayName ON Message (accountKey,displayName, flagLoaded, timeStamp)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_displayName ON Message (mailboxKey,displayName, flagLoaded, timeStamp)", 0)
          driver.execute(null, "CREATE INDEX message_account_rfc822size ON Message (accountKey,rfc822size, flagLoaded, timeStamp)", 0)
          driver.execute(null, "CREATE INDEX message_mailbox_rfc822size ON Message (mailboxKey,rfc822size, flagLoaded, timeStamp)", 0)
        }
        // Returns only after every selected step has run; an error in any statement ends the
        // method at that point.
        return QueryResult.Unit
      }
    }
}
