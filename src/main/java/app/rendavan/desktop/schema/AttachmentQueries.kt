/*
 * Gives the rest of the program typed access to the Attachment table through a SQLDelight
 * SqlDriver: read methods return lazy Query objects, and write methods run one statement at once
 * and return the driver's QueryResult. Most reads come in two forms. The generic form hands the
 * selected columns, in fixed positional order, to a mapper the caller supplies. The convenience
 * form passes a lambda that builds Attachment or a row class of its own. The generic form wraps
 * its mapper in a private inner Query subclass that stores the bound arguments, builds the SQL
 * text each time it executes and registers listeners for the tables it reads. Every write then
 * calls notifyQueries emitting "Attachment", which is how live queries on that table learn to
 * re-run, and many nullable arguments switch the SQL between "=" and "IS" so that null matches
 * NULL columns instead of nothing.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, which provides the driver field, transaction support, notifyQueries and
 * createArguments that every method below relies on.
 */
public class AttachmentQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Generic read of every attachment whose flags share at least one bit with the given mask.
   * Cursor columns are read by position, 0 through 22, in the same order the SELECT lists them, so
   * changing the SELECT or this mapper call without the other silently shifts values between
   * fields. Column 0, _id, is forced non-null with !!, so a NULL there would throw
   * NullPointerException while the row is mapped.
   */
  public fun <T : Any> findAttachmentListByFlags(flags: Long?, mapper: (
    Long,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    Long?,
    ByteArray?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T): Query<T> = FindAttachmentListByFlagsQuery(flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Convenience form that maps each row straight into Attachment. The row's flags column arrives
   * as flags_ because the name flags already refers to the method's mask argument inside this
   * lambda.
   */
  public fun findAttachmentListByFlags(flags: Long?): Query<Attachment> = findAttachmentListByFlags(flags) { _id, fileName, mimeType, size, contentId, contentUri, messageKey, location, encoding, content, flags_, content_bytes, accountKey, uiState, uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId, synapKey, webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags_,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of attachments selected as download targets. Besides the scalar filters it takes
   * three collections that expand into IN lists, so the number of bound parameters, and with it
   * the SQL text, depends on their sizes; FindTargetDownloadAttachmentsQuery holds the exact index
   * layout. Results come back ordered by _id from highest to lowest.
   */
  public fun <T : Any> findTargetDownloadAttachments(
    flags: Long?,
    size: Long?,
    mailboxTypes: Collection<Long>,
    flagLoaded: Collection<Long>,
    accountFlags: Long?,
    useAccounts: Boolean,
    accounts: Collection<Long>,
    timeStamp: Long?,
    mapper: (
      Long,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      ByteArray?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
    ) -> T,
  ): Query<T> = FindTargetDownloadAttachmentsQuery(flags, size, mailboxTypes, flagLoaded,
      accountFlags, useAccounts, accounts, timeStamp) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Builds Attachment rows for the download-target read. The row's size column is named size_ here
   * to keep it apart from the size argument, which is only an upper limit bound into the WHERE
   * clause and is never copied into the result.
   */
  public fun findTargetDownloadAttachments(
    flags: Long?,
    size: Long?,
    mailboxTypes: Collection<Long>,
    flagLoaded: Collection<Long>,
    accountFlags: Long?,
    useAccounts: Boolean,
    accounts: Collection<Long>,
    timeStamp: Long?,
  ): Query<Attachment> = findTargetDownloadAttachments(flags, size, mailboxTypes, flagLoaded,
      accountFlags, useAccounts, accounts, timeStamp) { _id, fileName, mimeType, size_, contentId,
      contentUri, messageKey, location, encoding, content, flags_, content_bytes, accountKey,
      uiState, uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId, synapKey,
      webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size_,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags_,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic lookup by _id. Because _id is a non-null Long, this query always compares with "=" and
   * keeps one fixed SQL text, unlike the nullable message and event lookups.
   */
  public fun <T : Any> restoreAttachmentById(_id: Long, mapper: (
    Long,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    Long?,
    ByteArray?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T): Query<T> = RestoreAttachmentByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Maps the row found by _id into Attachment, passing the 23 values in constructor order.
   */
  public fun restoreAttachmentById(_id: Long): Query<Attachment> = restoreAttachmentById(_id) {
      // The first lambda parameter is _id_ because _id already names the method argument in this
      // scope.
      _id_, fileName, mimeType, size, contentId, contentUri, messageKey, location, encoding,
      content, flags, content_bytes, accountKey, uiState, uiDestination, uiDownloadedSize, eventKey,
      cachedFile, ewsAttachmentId, synapKey, webUrl, attachmentSource, originId ->
    Attachment(
      _id_,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of all attachments whose messageKey equals the argument. With a null argument the
   * SQL becomes messageKey IS NULL, which returns the rows that have no message key instead of
   * returning nothing.
   */
  public fun <T : Any> restoreAttachmentsWithMessageId(messageKey: Long?, mapper: (
    Long,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    Long?,
    ByteArray?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T): Query<T> = RestoreAttachmentsWithMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form of the message-key read; messageKey_ holds the row's column, kept
   * apart from the argument of the same name.
   */
  public fun restoreAttachmentsWithMessageId(messageKey: Long?): Query<Attachment> =
      restoreAttachmentsWithMessageId(messageKey) { _id, fileName, mimeType, size, contentId,
      contentUri, messageKey_, location, encoding, content, flags, content_bytes, accountKey,
      uiState, uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId, synapKey,
      webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey_,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of all attachments tied to one event key, with the same null rule: null selects
   * rows whose eventKey IS NULL. No messageKey condition is applied, so a row carrying both keys
   * is returned here as well.
   */
  public fun <T : Any> restoreAttachmentsWithEventId(eventKey: Long?, mapper: (
    Long,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    Long?,
    ByteArray?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T): Query<T> = RestoreAttachmentsWithEventIdQuery(eventKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form of the event-key read; eventKey_ is the row's column and eventKey
   * stays the filter argument.
   */
  public fun restoreAttachmentsWithEventId(eventKey: Long?): Query<Attachment> =
      restoreAttachmentsWithEventId(eventKey) { _id, fileName, mimeType, size, contentId, contentUri,
      messageKey, location, encoding, content, flags, content_bytes, accountKey, uiState,
      uiDestination, uiDownloadedSize, eventKey_, cachedFile, ewsAttachmentId, synapKey, webUrl,
      attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey_,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Reads only four columns, _id, contentUri, eventKey and flags, for one message key. The
   * mapper's parameter names mirror those columns, and _id is again forced non-null with !!.
   */
  public fun <T : Any> selectContentIdAndEventKeyWithMessageId(messageKey: Long?, mapper: (
    _id: Long,
    contentUri: String?,
    eventKey: Long?,
    flags: Long?,
  ) -> T): Query<T> = SelectContentIdAndEventKeyWithMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getLong(3)
    )
  }

  /**
   * Wraps the four-column rows in SelectContentIdAndEventKeyWithMessageId, a row type separate
   * from Attachment. The second column read is contentUri.
   */
  public fun selectContentIdAndEventKeyWithMessageId(messageKey: Long?):
      Query<SelectContentIdAndEventKeyWithMessageId> = selectContentIdAndEventKeyWithMessageId(messageKey)
      { _id, contentUri, eventKey, flags ->
    SelectContentIdAndEventKeyWithMessageId(
      _id,
      contentUri,
      eventKey,
      flags
    )
  }

  /**
   * Generic read of attachments that match a message key and a file name exactly. Each nullable
   * argument switches its own comparison to IS independently, so the arguments (5, null) select
   * the rows of message 5 that have no fileName.
   */
  public fun <T : Any> selectByMessageKeyAndFileName(
    messageKey: Long?,
    fileName: String?,
    mapper: (
      Long,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      ByteArray?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
    ) -> T,
  ): Query<T> = SelectByMessageKeyAndFileNameQuery(messageKey, fileName) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form; fileName_ and messageKey_ carry the row's values so they don't shadow
   * the two filter arguments.
   */
  public fun selectByMessageKeyAndFileName(messageKey: Long?, fileName: String?): Query<Attachment>
      = selectByMessageKeyAndFileName(messageKey, fileName) { _id, fileName_, mimeType, size,
      contentId, contentUri, messageKey_, location, encoding, content, flags, content_bytes,
      accountKey, uiState, uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId,
      synapKey, webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName_,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey_,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of just _id, size and flags for every attachment of one account. A null
   * accountKey matches the rows whose accountKey IS NULL.
   */
  public fun <T : Any> selectForNewPolicyByAccountId(accountKey: Long?, mapper: (
    _id: Long,
    size: Long?,
    flags: Long?,
  ) -> T): Query<T> = SelectForNewPolicyByAccountIdQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2)
    )
  }

  /**
   * Wraps the three columns in SelectForNewPolicyByAccountId, keeping their order: _id, size,
   * flags.
   */
  public fun selectForNewPolicyByAccountId(accountKey: Long?):
      Query<SelectForNewPolicyByAccountId> = selectForNewPolicyByAccountId(accountKey) { _id, size,
      flags ->
    SelectForNewPolicyByAccountId(
      _id,
      size,
      flags
    )
  }

  /**
   * Generic read of one message's attachments that have none of the mask's bits set. For mask 4, a
   * row with flags 3 passes because 3 & 4 is 0, and a row with flags 6 is dropped. A row whose
   * flags column is NULL is dropped too, since NULL & 4 is NULL and NULL = 0 is not true.
   */
  public fun <T : Any> loadAttachmentsWithNotSmartForward(
    flags: Long?,
    messageKey: Long?,
    mapper: (
      Long,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      ByteArray?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
    ) -> T,
  ): Query<T> = LoadAttachmentsWithNotSmartForwardQuery(flags, messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form of the mask-excluding message read; flags_ and messageKey_ are the
   * row's columns.
   */
  public fun loadAttachmentsWithNotSmartForward(flags: Long?, messageKey: Long?): Query<Attachment>
      = loadAttachmentsWithNotSmartForward(flags, messageKey) { _id, fileName, mimeType, size,
      contentId, contentUri, messageKey_, location, encoding, content, flags_, content_bytes,
      accountKey, uiState, uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId,
      synapKey, webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey_,
      location,
      encoding,
      content,
      flags_,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of one message's inline attachments, meaning those with a non-empty contentId.
   * Because the SQL excludes a NULL contentId, the mapper declares contentId as a non-null String
   * and reads column 4 with !!. If the WHERE clause were loosened without changing this, a NULL
   * contentId would throw while mapping.
   */
  public fun <T : Any> loadAttachmentsWithInlineOnly(messageKey: Long?, mapper: (
    _id: Long,
    fileName: String?,
    mimeType: String?,
    size: Long?,
    contentId: String,
    contentUri: String?,
    messageKey: Long?,
    location: String?,
    encoding: String?,
    content: String?,
    flags: Long?,
    content_bytes: ByteArray?,
    accountKey: Long?,
    uiState: Long?,
    uiDestination: Long?,
    uiDownloadedSize: Long?,
    eventKey: Long?,
    cachedFile: String?,
    ewsAttachmentId: String?,
    synapKey: String?,
    webUrl: String?,
    attachmentSource: Long?,
    originId: String?,
  ) -> T): Query<T> = LoadAttachmentsWithInlineOnlyQuery(messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Builds LoadAttachmentsWithInlineOnly rows, a type separate from Attachment, from the same 23
   * columns in the same order.
   */
  public fun loadAttachmentsWithInlineOnly(messageKey: Long?):
      Query<LoadAttachmentsWithInlineOnly> = loadAttachmentsWithInlineOnly(messageKey) { _id,
      fileName, mimeType, size, contentId, contentUri, messageKey_, location, encoding, content,
      flags, content_bytes, accountKey, uiState, uiDestination, uiDownloadedSize, eventKey,
      cachedFile, ewsAttachmentId, synapKey, webUrl, attachmentSource, originId ->
    LoadAttachmentsWithInlineOnly(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey_,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of the email attachments of one account: rows with a positive messageKey and an
   * eventKey of zero or less. A row whose eventKey is NULL fails eventKey <= 0 and is left out.
   */
  public fun <T : Any> selectEmailAttachmentFiles(accountKey: Long?, mapper: (
    Long,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    Long?,
    ByteArray?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T): Query<T> = SelectEmailAttachmentFilesQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form of the email-attachment read; accountKey_ is the row's column.
   */
  public fun selectEmailAttachmentFiles(accountKey: Long?): Query<Attachment> =
      selectEmailAttachmentFiles(accountKey) { _id, fileName, mimeType, size, contentId, contentUri,
      messageKey, location, encoding, content, flags, content_bytes, accountKey_, uiState,
      uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId, synapKey, webUrl,
      attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey_,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of non-inline attachments across several messages. messageKey must be in the
   * collection and contentId must be NULL or empty, which is the complement of
   * loadAttachmentsWithInlineOnly for the same message.
   */
  public fun <T : Any> findAttachmentsByMessageId(messageKey: Collection<Long>, mapper: (
    Long,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    Long?,
    ByteArray?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
  ) -> T): Query<T> = FindAttachmentsByMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form of the multi-message read; messageKey_ is the row's single key, while
   * messageKey is the whole collection argument.
   */
  public fun findAttachmentsByMessageId(messageKey: Collection<Long>): Query<Attachment> =
      findAttachmentsByMessageId(messageKey) { _id, fileName, mimeType, size, contentId, contentUri,
      messageKey_, location, encoding, content, flags, content_bytes, accountKey, uiState,
      uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId, synapKey, webUrl,
      attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey_,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Returns SQLite's last_insert_rowid(): the rowid of the most recent successful INSERT on the
   * same connection, or 0 if that connection has not inserted a row. It is therefore meaningful
   * only on the connection that ran insert, for example inside the same transaction. As a plain
   * ExecutableQuery it registers no listeners and never re-runs on table changes.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-724_199_807,
      driver, "Attachment.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor
      ->
    cursor.getLong(0)!!
  }

  /**
   * Generic read of the calendar attachments of one account: messageKey zero or less, a positive
   * eventKey, and none of the mask's bits set in flags.
   */
  public fun <T : Any> selectCalendarAttachmentFiles(
    accountKey: Long?,
    flags: Long?,
    mapper: (
      Long,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      ByteArray?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
    ) -> T,
  ): Query<T> = SelectCalendarAttachmentFilesQuery(accountKey, flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form; flags_ and accountKey_ are the row's columns, kept apart from the two
   * filter arguments.
   */
  public fun selectCalendarAttachmentFiles(accountKey: Long?, flags: Long?): Query<Attachment> =
      selectCalendarAttachmentFiles(accountKey, flags) { _id, fileName, mimeType, size, contentId,
      contentUri, messageKey, location, encoding, content, flags_, content_bytes, accountKey_,
      uiState, uiDestination, uiDownloadedSize, eventKey, cachedFile, ewsAttachmentId, synapKey,
      webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags_,
      content_bytes,
      accountKey_,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Generic read of one event's attachments whose flags contain every bit of flag. The same value
   * is bound twice, once as the mask and once as the expected result.
   */
  public fun <T : Any> restoreAttachmentsWithEventSearchId(
    flag: Long?,
    eventKey: Long?,
    mapper: (
      Long,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      ByteArray?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
    ) -> T,
  ): Query<T> = RestoreAttachmentsWithEventSearchIdQuery(flag, eventKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getBytes(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22)
    )
  }

  /**
   * Attachment-mapping form of the event search read; eventKey_ is the row's column.
   */
  public fun restoreAttachmentsWithEventSearchId(flag: Long?, eventKey: Long?): Query<Attachment> =
      restoreAttachmentsWithEventSearchId(flag, eventKey) { _id, fileName, mimeType, size, contentId,
      contentUri, messageKey, location, encoding, content, flags, content_bytes, accountKey,
      uiState, uiDestination, uiDownloadedSize, eventKey_, cachedFile, ewsAttachmentId, synapKey,
      webUrl, attachmentSource, originId ->
    Attachment(
      _id,
      fileName,
      mimeType,
      size,
      contentId,
      contentUri,
      messageKey,
      location,
      encoding,
      content,
      flags,
      content_bytes,
      accountKey,
      uiState,
      uiDestination,
      uiDownloadedSize,
      eventKey_,
      cachedFile,
      ewsAttachmentId,
      synapKey,
      webUrl,
      attachmentSource,
      originId
    )
  }

  /**
   * Deletes every attachment of one account. The returned QueryResult carries the driver's count
   * of changed rows.
   */
  public fun deleteByAccountKey(accountKey: Long?): QueryResult<Long> {
    // The SQL text is chosen per call. Null gives accountKey IS ?, bound to NULL, which removes
    // the rows with no account, and any other value gives accountKey = ?. Because the text varies,
    // the statement runs with a null identifier, so the driver does not cache it as one prepared
    // statement.
    val result = driver.execute(null, """DELETE FROM Attachment WHERE accountKey ${ if (accountKey ==
        null) "IS" else "=" } ?""", 1) {
          // bindLong takes a nullable Long and binds NULL when accountKey is null, which pairs
          // with the IS chosen above.
          bindLong(0, accountKey)
        }
    // Tells listeners registered on the Attachment table, such as the inner Query classes below,
    // that their results may be stale. Inside a transaction, SQLDelight holds the notification
    // until commit.
    notifyQueries(-528_659_586) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Sets the same contentId on every attachment whose _id is in the collection.
   */
  public fun updateContentIdByIds(contentId: String?, _id: Collection<Long>): QueryResult<Long> {
    // createArguments turns the count into a parenthesised placeholder list, for example (?, ?)
    // for two ids, so the SQL text depends on the collection size.
    val _idIndexes = createArguments(count = _id.size)
    // contentId takes parameter 0 and the ids follow, hence 1 + _id.size parameters. For ids [5,
    // 9], index 1 binds 5 and index 2 binds 9.
    val result = driver.execute(null, "UPDATE Attachment SET contentId =? WHERE _id IN $_idIndexes",
        1 + _id.size) {
          bindString(0, contentId)
          _id.forEachIndexed { index, _id_ ->
            bindLong(index + 1, _id_)
          }
        }
    notifyQueries(-2_134_930_432) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Deletes the attachments of one message, but only rows whose messageKey is positive.
   */
  public fun deleteByMessageId(messageKey: Long?): QueryResult<Long> {
    // Because of messageKey > 0, a null argument deletes nothing: the SQL becomes messageKey IS
    // NULL AND messageKey > 0, and NULL > 0 is never true. A key of 0 or below also matches no
    // row.
    val result = driver.execute(null, """DELETE FROM Attachment WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ? AND messageKey > 0""",
        1) {
          bindLong(0, messageKey)
        }
    notifyQueries(-1_846_794_378) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Inserts one row from every Attachment field except _id, which is absent from the column list,
   * so the database supplies it. To read the new rowid, call selectLastInsertedRowId on the same
   * connection. The parameter is named Attachment like its type, so Attachment.fileName below
   * reads the argument's property.
   */
  public fun insert(
    Attachment: Attachment,
  ): QueryResult<Long> {
    // The 22 placeholders match the 22 listed columns, and bind indices 0 to 21 follow the same
    // order. Adding a column means changing the column list, the VALUES count, the 22 passed here
    // and the binds together.
    val result = driver.execute(-2_078_579_901, """
    |INSERT INTO Attachment (
    |    fileName , mimeType , size , contentId , contentUri , messageKey , location , encoding , content ,
    |    flags , content_bytes, accountKey , uiState , uiDestination , uiDownloadedSize , eventKey, cachedFile ,
    |    ewsAttachmentId , synapKey , webUrl , attachmentSource, originId
    |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 22) {
          bindString(0, Attachment.fileName)
          bindString(1, Attachment.mimeType)
          bindLong(2, Attachment.size)
          bindString(3, Attachment.contentId)
          bindString(4, Attachment.contentUri)
          bindLong(5, Attachment.messageKey)
          bindString(6, Attachment.location)
          bindString(7, Attachment.encoding)
          bindString(8, Attachment.content)
          bindLong(9, Attachment.flags)
          // content_bytes is the only byte-array column and is bound as a blob with bindBytes.
          bindBytes(10, Attachment.content_bytes)
          bindLong(11, Attachment.accountKey)
          bindLong(12, Attachment.uiState)
          bindLong(13, Attachment.uiDestination)
          bindLong(14, Attachment.uiDownloadedSize)
          bindLong(15, Attachment.eventKey)
          bindString(16, Attachment.cachedFile)
          bindString(17, Attachment.ewsAttachmentId)
          bindString(18, Attachment.synapKey)
          bindString(19, Attachment.webUrl)
          bindLong(20, Attachment.attachmentSource)
          // originId is the last column, at index 21; this is the highest index the declared count
          // of 22 allows.
          bindString(21, Attachment.originId)
        }
    // The insert's fixed identifier is reused for the notification, and only the Attachment table
    // is emitted.
    notifyQueries(-2_078_579_901) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Rewrites location, contentUri, cachedFile, flags and uiState of one row and leaves every other
   * column untouched. A null argument stores NULL; it does not keep the old value.
   */
  public fun updateAttachmentData(
    location: String?,
    contentUri: String?,
    cachedFile: String?,
    flags: Long?,
    uiState: Long?,
    _id: Long,
  ): QueryResult<Long> {
    // Bind indices 0 to 4 follow the SET list, and _id at index 5 fills the WHERE clause. The text
    // is fixed, so the statement carries a non-null identifier.
    val result = driver.execute(710_265_760, """
    |UPDATE Attachment SET
    |   location =?,
    |   contentUri =?,
    |   cachedFile = ?,
    |   flags =?,
    |   uiState= ?
    |WHERE _id =?
    """.trimMargin(), 6) {
          bindString(0, location)
          bindString(1, contentUri)
          bindString(2, cachedFile)
          bindLong(3, flags)
          bindLong(4, uiState)
          bindLong(5, _id)
        }
    notifyQueries(710_265_760) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Updates contentUri, cachedFile and uiState of one row. Null arguments overwrite the columns
   * with NULL.
   */
  public fun updateContentUriAndState(
    contentUri: String?,
    cachedFile: String?,
    uiState: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1_782_904_064, """
    |UPDATE Attachment SET
    |   contentUri =?,
    |   cachedFile = ?,
    |   uiState= ?
    |WHERE _id =?
    """.trimMargin(), 4) {
          bindString(0, contentUri)
          bindString(1, cachedFile)
          bindLong(2, uiState)
          bindLong(3, _id)
        }
    notifyQueries(-1_782_904_064) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Updates mimeType, size, contentUri and uiState of one row. Its SQL and bind order match
   * updateSaveAttachment column for column.
   */
  public fun updateAttachment(
    mimeType: String?,
    size: Long?,
    contentUri: String?,
    uiState: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_872_675_542, "UPDATE Attachment SET mimeType = ?, size = ?, contentUri =?, uiState = ? WHERE _id = ?",
        5) {
          bindString(0, mimeType)
          bindLong(1, size)
          bindString(2, contentUri)
          bindLong(3, uiState)
          bindLong(4, _id)
        }
    notifyQueries(1_872_675_542) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Sets only uiState of one row. The returned count is 0 when no row has that _id.
   */
  public fun updatUiState(uiState: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1_449_506_645, "UPDATE Attachment SET uiState = ? WHERE _id = ?", 2)
        {
      bindLong(0, uiState)
      bindLong(1, _id)
    }
    notifyQueries(-1_449_506_645) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Sets the synapKey of one row, or clears it to NULL when synapKey is null.
   */
  public fun updateSynapKey(synapKey: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-754_618_277, "UPDATE Attachment SET synapKey = ? WHERE  _id = ?",
        2) {
      bindString(0, synapKey)
      bindLong(1, _id)
    }
    notifyQueries(-754_618_277) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Writes the location column of one row from the argument of the same name.
   */
  public fun updateFileId(location: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1_116_288_278, "UPDATE Attachment SET location= ? WHERE  _id = ?",
        2) {
      bindString(0, location)
      bindLong(1, _id)
    }
    notifyQueries(-1_116_288_278) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Writes fileName and mimeType of one row in a single statement, so the two columns change
   * together.
   */
  public fun updateFileNameAndMimeType(
    fileName: String?,
    mimeType: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-605_608_053, "UPDATE Attachment SET fileName= ?, mimeType =? WHERE  _id = ?", 3)
        {
      bindString(0, fileName)
      bindString(1, mimeType)
      bindLong(2, _id)
    }
    notifyQueries(-605_608_053) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Deletes one message's rows whose eventKey is zero or less and keeps the rows tied to a
   * positive event key.
   */
  public fun deleteAttachmentByMessageById(messageKey: Long?): QueryResult<Long> {
    // A row with a NULL eventKey fails eventKey <= 0 and survives this delete. A null messageKey
    // switches the comparison to IS, so only rows without a message key are considered.
    val result = driver.execute(null, """DELETE FROM Attachment WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ? AND eventKey <= 0""",
        1) {
          bindLong(0, messageKey)
        }
    notifyQueries(1_309_495_626) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Deletes one row by _id. The fixed SQL text lets it carry a non-null identifier, unlike the
   * variants that build their text per call.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-1_525_099_609, "DELETE FROM Attachment WHERE _id = ?", 1) {
          bindLong(0, _id)
        }
    notifyQueries(-1_525_099_609) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Updates contentUri and size of one row together; null arguments store NULL.
   */
  public fun updateContentUriAndSizeById(
    contentUri: String?,
    size: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(893_925_028, "UPDATE Attachment SET contentUri= ?, size=? WHERE  _id = ?", 3)
        {
      bindString(0, contentUri)
      bindLong(1, size)
      bindLong(2, _id)
    }
    notifyQueries(893_925_028) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Replaces the contentUri of one row, or clears it when the argument is null.
   */
  public fun updateContentUriById(contentUri: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(360_411_352, "UPDATE Attachment SET contentUri= ? WHERE  _id = ?",
        2) {
      bindString(0, contentUri)
      bindLong(1, _id)
    }
    notifyQueries(360_411_352) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Sets contentUri on every row in the id collection. It uses the same layout as
   * updateContentIdByIds: the value at index 0 and the ids from index 1.
   */
  public fun updateContentUriByIds(contentUri: String?, _id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    val result = driver.execute(null, "UPDATE Attachment SET contentUri= ? WHERE  _id IN $_idIndexes",
        1 + _id.size) {
      bindString(0, contentUri)
      _id.forEachIndexed { index, _id_ ->
        bindLong(index + 1, _id_)
      }
    }
    notifyQueries(-1_712_149_861) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Replaces flags as a whole. No bitwise operation happens in this SQL, so setting or clearing a
   * single bit requires the caller to compute the full new value first.
   */
  public fun updateFlags(flags: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(518_258_932, "UPDATE Attachment SET flags= ? WHERE  _id = ?", 2) {
          bindLong(0, flags)
          bindLong(1, _id)
        }
    notifyQueries(518_258_932) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Writes contentUri, contentId, size, uiDownloadedSize, uiState and flags of one row in one
   * statement.
   */
  public fun updateAttachmentInfo(
    contentUri: String?,
    contentId: String?,
    size: Long?,
    uiDownloadedSize: Long?,
    uiState: Long?,
    flags: Long?,
    _id: Long,
  ): QueryResult<Long> {
    // The six values bind at indices 0 to 5 in SET order, and _id binds at index 6 for the WHERE
    // clause.
    val result = driver.execute(710_426_788, """
    |UPDATE Attachment SET
    | contentUri = ?, contentId = ?, size = ?, uiDownloadedSize = ?, uiState =?, flags =?
    |WHERE _id = ?
    """.trimMargin(), 7) {
          bindString(0, contentUri)
          bindString(1, contentId)
          bindLong(2, size)
          bindLong(3, uiDownloadedSize)
          bindLong(4, uiState)
          bindLong(5, flags)
          bindLong(6, _id)
        }
    notifyQueries(710_426_788) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Writes location and ewsAttachmentId of one row together.
   */
  public fun updateEwsAttachmentInfo(
    location: String?,
    ewsAttachmentId: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-827_326_529, "UPDATE Attachment SET location = ?, ewsAttachmentId =? WHERE _id = ?", 3)
        {
      bindString(0, location)
      bindString(1, ewsAttachmentId)
      bindLong(2, _id)
    }
    notifyQueries(-827_326_529) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Deletes every row whose _id is in the collection.
   */
  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    // With no value to set, the ids bind from index 0, so the parameter count is just _id.size;
    // for ids [3, 7], 3 binds at 0 and 7 at 1.
    val result = driver.execute(null, "DELETE FROM Attachment WHERE _id IN $_idIndexes", _id.size) {
          _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
          }
        }
    notifyQueries(-33_447_508) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Replaces flags and uiState of one row in a single statement.
   */
  public fun updateFlagsAndUiState(
    flags: Long?,
    uiState: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_413_983_386, "UPDATE Attachment SET flags = ?, uiState = ? WHERE _id = ?", 3)
        {
      bindLong(0, flags)
      bindLong(1, uiState)
      bindLong(2, _id)
    }
    notifyQueries(1_413_983_386) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Stores uiDownloadedSize for one row. Each call overwrites the previous value rather than
   * adding to it.
   */
  public fun updateDownloadSize(uiDownloadedSize: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1_701_944_932, "UPDATE Attachment SET uiDownloadedSize = ? WHERE _id = ?", 2)
        {
      bindLong(0, uiDownloadedSize)
      bindLong(1, _id)
    }
    notifyQueries(-1_701_944_932) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Updates mimeType, size, contentUri and uiState of one row; null arguments store NULL.
   */
  public fun updateSaveAttachment(
    mimeType: String?,
    size: Long?,
    contentUri: String?,
    uiState: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(751_982_259, "UPDATE Attachment SET mimeType = ?, size = ?, contentUri = ?, uiState = ? WHERE _id = ?",
        5) {
      bindString(0, mimeType)
      bindLong(1, size)
      bindString(2, contentUri)
      bindLong(3, uiState)
      bindLong(4, _id)
    }
    notifyQueries(751_982_259) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Deletes every attachment of one event key, and null matches rows whose eventKey IS NULL.
   * Unlike deleteByMessageId, it applies no extra condition on the other key.
   */
  public fun deleteByEventId(eventKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM Attachment WHERE eventKey ${ if (eventKey ==
        null) "IS" else "=" } ?""", 1) {
          bindLong(0, eventKey)
        }
    notifyQueries(1_179_496_009) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Deletes the rows with messageKey zero or less whose flags contain every bit of flag.
   */
  public fun deleteSearchedEvents(flag: Long?): QueryResult<Long> {
    // flag binds at index 0 as the mask and at index 1 as the expected result. For flag 4, a row
    // with flags 6 gives 6 & 4 = 4 and is deleted, and a row with flags 2 gives 0 and stays. With
    // null, the text becomes (flags & NULL) IS NULL, which holds for every row, so all rows with
    // messageKey <= 0 are deleted.
    val result = driver.execute(null, """
        |DELETE FROM Attachment
        |WHERE (flags & ?) ${ if (flag == null) "IS" else "=" } ?
        |AND messageKey <= 0
        """.trimMargin(), 2) {
          bindLong(0, flag)
          bindLong(1, flag)
        }
    notifyQueries(-659_860_011) { emit -> emit("Attachment") }
    return result
  }

  /**
   * Query behind findAttachmentListByFlags. The mask is stored as a field, so every execution,
   * including re-runs after a table notification, binds the same value.
   */
  private inner class FindAttachmentListByFlagsQuery<out T : Any>(
    public val flags: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens only on Attachment, so only writes that emit that table make this query re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * Selects rows where (flags & mask) != 0. For mask 6, a row with flags 2 matches and one with
     * flags 1 does not. A null mask makes the expression NULL for every row, so nothing matches.
     * The text is fixed, which is why a non-null identifier is passed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_404_910_540, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE (flags & ?) != 0""",
        mapper, 1) {
      bindLong(0, flags)
    }

    override fun toString(): String = "Attachment.sq:findAttachmentListByFlags"
  }

  /**
   * Query behind findTargetDownloadAttachments. It joins no tables and instead filters through
   * nested subqueries on Message, Mailbox and Account.
   */
  private inner class FindTargetDownloadAttachmentsQuery<out T : Any>(
    public val flags: Long?,
    public val size: Long?,
    public val mailboxTypes: Collection<Long>,
    public val flagLoaded: Collection<Long>,
    public val accountFlags: Long?,
    public val useAccounts: Boolean,
    public val accounts: Collection<Long>,
    public val timeStamp: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on all four tables the SQL reads, so a notification for Message, Mailbox or
     * Account re-runs it as well. The write methods in this class only ever emit Attachment.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", "Message", "Mailbox", "Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", "Message", "Mailbox", "Account", listener = listener)
    }

    /**
     * The three placeholder lists are rebuilt on every execution from the collections' sizes. The
     * statement uses a null identifier because its text varies with those sizes and with the IS or
     * = choice for flags.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val mailboxTypesIndexes = createArguments(count = mailboxTypes.size)
      val flagLoadedIndexes = createArguments(count = flagLoaded.size)
      val accountsIndexes = createArguments(count = accounts.size)
      // An attachment qualifies when its contentUri is NULL, flags is 0 or equals the argument,
      // uiState is 0 and size is below the size argument. Its message must sit in a mailbox of a
      // listed type with syncInterval > 0, have a listed flagLoaded value, belong to an account
      // whose flags share a bit with accountFlags, pass the accounts test and have a timeStamp
      // above the argument. A null size or timeStamp makes its comparison NULL, so then no row
      // qualifies.
      return driver.executeQuery(null, """
          |SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE
          |contentUri ISNULL AND (flags = 0 OR flags ${ if (flags == null) "IS" else "=" } ?) AND uiState = 0 AND size < ?
          |    AND messageKey IN (
          |        SELECT _id FROM Message WHERE mailboxKey IN (
          |            SELECT _id FROM Mailbox WHERE type IN $mailboxTypesIndexes AND syncInterval > 0
          |        )
          |        AND flagLoaded IN $flagLoadedIndexes
          |        AND accountKey IN (SELECT _id FROM Account WHERE (flags & ?) != 0)
          |        AND CASE WHEN ? THEN TRUE ELSE accountKey NOT IN $accountsIndexes END
          |        AND timeStamp > ?
          |    )
          |ORDER BY _id DESC
          """.trimMargin(), mapper, 5 + mailboxTypes.size + flagLoaded.size + accounts.size) {
            // Parameters are bound in the order they appear in the SQL: flags at 0, size at 1,
            // then the lists. With 2 mailbox types, 3 flagLoaded values and 1 account, the mailbox
            // types take 2 and 3, flagLoaded takes 4 to 6, accountFlags 7, useAccounts 8, the
            // account 9 and timeStamp 10. That matches the declared count of 5 + 2 + 3 + 1 = 11.
            bindLong(0, flags)
            bindLong(1, size)
            mailboxTypes.forEachIndexed { index, mailboxTypes_ ->
              bindLong(index + 2, mailboxTypes_)
            }
            flagLoaded.forEachIndexed { index, flagLoaded_ ->
              bindLong(index + mailboxTypes.size + 2, flagLoaded_)
            }
            bindLong(mailboxTypes.size + flagLoaded.size + 2, accountFlags)
            // useAccounts feeds CASE WHEN ? THEN TRUE. When it is true, the accounts list is
            // ignored and every account passes. When it is false, messages whose accountKey is in
            // the list are excluded.
            bindBoolean(mailboxTypes.size + flagLoaded.size + 3, useAccounts)
            accounts.forEachIndexed { index, accounts_ ->
              bindLong(index + mailboxTypes.size + flagLoaded.size + 4, accounts_)
            }
            // timeStamp is always the last parameter, placed after all three lists. Its index
            // therefore moves whenever any collection changes size.
            bindLong(mailboxTypes.size + flagLoaded.size + accounts.size + 4, timeStamp)
          }
    }

    override fun toString(): String = "Attachment.sq:findTargetDownloadAttachments"
  }

  /**
   * Query behind restoreAttachmentById. Its SQL text never changes, so it passes a non-null
   * identifier and the driver may reuse the prepared statement.
   */
  private inner class RestoreAttachmentByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on Attachment only, so a write through any method in this class makes a live
     * lookup re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_210_181_625, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Attachment.sq:restoreAttachmentById"
  }

  /**
   * Query behind restoreAttachmentsWithMessageId; the stored messageKey decides the comparison
   * each time it executes.
   */
  private inner class RestoreAttachmentsWithMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * Because the IS or = choice is made inside execute, the SQL text varies and the statement is
     * passed a null identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "Attachment.sq:restoreAttachmentsWithMessageId"
  }

  /**
   * Query behind restoreAttachmentsWithEventId; it holds the nullable eventKey that is bound on
   * every execution.
   */
  private inner class RestoreAttachmentsWithEventIdQuery<out T : Any>(
    public val eventKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * Same pattern as the message-key read: eventKey null yields eventKey IS ? bound to NULL, and
     * any other value yields eventKey = ?.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE eventKey ${ if (eventKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, eventKey)
    }

    override fun toString(): String = "Attachment.sq:restoreAttachmentsWithEventId"
  }

  /**
   * Four-column query behind selectContentIdAndEventKeyWithMessageId, listening on Attachment
   * only.
   */
  private inner class SelectContentIdAndEventKeyWithMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * Selects unqualified column names in the order _id, contentUri, eventKey, flags, which is the
     * order the mapper reads positions 0 to 3.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT _id, contentUri, eventKey, flags FROM Attachment WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "Attachment.sq:selectContentIdAndEventKeyWithMessageId"
  }

  /**
   * Query behind selectByMessageKeyAndFileName; it stores both filters as fields.
   */
  private inner class SelectByMessageKeyAndFileNameQuery<out T : Any>(
    public val messageKey: Long?,
    public val fileName: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * Two independent IS or = switches give four possible SQL texts. messageKey binds at 0 and
     * fileName at 1 in every case.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ? AND fileName ${ if (fileName == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, messageKey)
      bindString(1, fileName)
    }

    override fun toString(): String = "Attachment.sq:selectByMessageKeyAndFileName"
  }

  /**
   * Query behind selectForNewPolicyByAccountId, reading three columns for one account.
   */
  private inner class SelectForNewPolicyByAccountIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * Columns come back as _id, size, flags, matching the mapper's positions 0 to 2, and
     * accountKey switches between IS and =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT _id, size, flags FROM Attachment WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "Attachment.sq:selectForNewPolicyByAccountId"
  }

  /**
   * Query behind loadAttachmentsWithNotSmartForward, holding the mask and the message key.
   */
  private inner class LoadAttachmentsWithNotSmartForwardQuery<out T : Any>(
    public val flags: Long?,
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * The mask test is (flags & ?) = 0 and is never switched to IS, so a null mask matches no row,
     * while messageKey still switches. The mask binds at 0 and messageKey at 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE (flags & ?) = 0 AND messageKey ${ if (messageKey == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, flags)
      bindLong(1, messageKey)
    }

    override fun toString(): String = "Attachment.sq:loadAttachmentsWithNotSmartForward"
  }

  /**
   * Query behind loadAttachmentsWithInlineOnly, listening on Attachment only.
   */
  private inner class LoadAttachmentsWithInlineOnlyQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * contentId must be neither NULL nor the empty string. This is what makes the !! on column 4
     * in the mapper above hold for every returned row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE contentId IS NOT NULL AND contentId != '' AND messageKey ${ if (messageKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "Attachment.sq:loadAttachmentsWithInlineOnly"
  }

  /**
   * Query behind selectEmailAttachmentFiles; the only bound value is the account key.
   */
  private inner class SelectEmailAttachmentFilesQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * The positive messageKey and the eventKey <= 0 tests are fixed in the text; only the
     * accountKey comparison varies with null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE messageKey > 0 AND eventKey <= 0 AND accountKey ${ if (accountKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "Attachment.sq:selectEmailAttachmentFiles"
  }

  /**
   * Query behind findAttachmentsByMessageId; it stores the whole key collection and expands it on
   * each execution.
   */
  private inner class FindAttachmentsByMessageIdQuery<out T : Any>(
    public val messageKey: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val messageKeyIndexes = createArguments(count = messageKey.size)
      // The message keys bind from index 0 and the count is messageKey.size. The IN list is the
      // only variable part of the text, so the identifier is null.
      return driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE messageKey IN $messageKeyIndexes AND (contentId IS NULL OR contentId = '')""",
          mapper, messageKey.size) {
            messageKey.forEachIndexed { index, messageKey_ ->
              bindLong(index, messageKey_)
            }
          }
    }

    override fun toString(): String = "Attachment.sq:findAttachmentsByMessageId"
  }

  /**
   * Query behind selectCalendarAttachmentFiles, holding the account key and the exclusion mask.
   */
  private inner class SelectCalendarAttachmentFilesQuery<out T : Any>(
    public val accountKey: Long?,
    public val flags: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * SQLite gives & higher precedence than =, so flags & ? = 0 is read as (flags & ?) = 0. For
     * mask 2, a row with flags 5 passes and one with flags 6 does not. accountKey binds at 0 and
     * the mask at 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment WHERE messageKey <= 0 AND eventKey > 0 AND accountKey ${ if (accountKey == null) "IS" else "=" } ? AND flags & ? = 0""",
        mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, flags)
    }

    override fun toString(): String = "Attachment.sq:selectCalendarAttachmentFiles"
  }

  /**
   * Query behind restoreAttachmentsWithEventSearchId, holding the flag and the event key.
   */
  private inner class RestoreAttachmentsWithEventSearchIdQuery<out T : Any>(
    public val flag: Long?,
    public val eventKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Attachment", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Attachment", listener = listener)
    }

    /**
     * flag binds twice, at 0 and 1, as mask and expected result, and eventKey binds at 2. For flag
     * 8 and event 12, a row of event 12 with flags 9 matches because 9 & 8 = 8. With a null flag,
     * (flags & NULL) IS NULL holds for every row, so only the event filter remains.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Attachment._id, Attachment.fileName, Attachment.mimeType, Attachment.size, Attachment.contentId, Attachment.contentUri, Attachment.messageKey, Attachment.location, Attachment.encoding, Attachment.content, Attachment.flags, Attachment.content_bytes, Attachment.accountKey, Attachment.uiState, Attachment.uiDestination, Attachment.uiDownloadedSize, Attachment.eventKey, Attachment.cachedFile, Attachment.ewsAttachmentId, Attachment.synapKey, Attachment.webUrl, Attachment.attachmentSource, Attachment.originId FROM Attachment
    |WHERE (flags & ?) ${ if (flag == null) "IS" else "=" } ?
    |AND eventKey ${ if (eventKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 3) {
          bindLong(0, flag)
          bindLong(1, flag)
          bindLong(2, eventKey)
        }

    override fun toString(): String = "Attachment.sq:restoreAttachmentsWithEventSearchId"
  }
}
