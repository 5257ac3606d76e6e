package app.rendavan.desktop.schema

// Function types with more than 22 parameters cannot be class supertypes, so the mapper is a lambda
internal val getRowToProcessMapper: (
  Long,
  Long?,
  String?,
  Long?,
  Long?,
  Long,
  Long?,
  Long?,
  Long?,
  Long?,
  Long?,
  String?,
  Long?,
  Long?,
  Long?,
  Long?,
  String?,
  String?,
  String?,
  String?,
  String?,
  Long,
  Long,
  String?
) -> MessageStateChange = {
    _id_: Long,
    messageKey_: Long?,
    messageServerId_: String?,
    accountKey_: Long?,
    status_: Long?,
    tryCount_: Long,
    mailboxId_: Long?,
    oldFlagRead_: Long?,
    newFlagRead_: Long?,
    oldFlagFavorite_: Long?,
    newFlagFavorite_: Long?,
    oldCategory_: String?,
    flagStartTime_: Long?,
    flagDueTime_: Long?,
    flagCompleteTime_: Long?,
    flagReminder_: Long?,
    newCategory_: String?,
    oldFlagSubject_: String?,
    newFlagSubject_: String?,
    oldFlagType_: String?,
    newFlagType_: String?,
    remoteMessage_: Long,
    draftModifiedFlags_: Long,
    draftDeletedAttFileReference_: String? ->
    val _id = _id_
    val messageKey = messageKey_
    val messageServerId = messageServerId_
    val accountKey = accountKey_
    val status = status_
    val tryCount = tryCount_
    val mailboxId = mailboxId_
    val oldFlagRead = oldFlagRead_
    val newFlagRead = newFlagRead_
    val oldFlagFavorite = oldFlagFavorite_
    val newFlagFavorite = newFlagFavorite_
    val oldCategory = oldCategory_
    val flagStartTime = flagStartTime_
    val flagDueTime = flagDueTime_
    val flagCompleteTime = flagCompleteTime_
    val flagReminder = flagReminder_
    val newCategory = newCategory_
    val oldFlagSubject = oldFlagSubject_
    val newFlagSubject = newFlagSubject_
    val oldFlagType = oldFlagType_
    val newFlagType = newFlagType_
    val remoteMessage = remoteMessage_
    val draftModifiedFlags = draftModifiedFlags_
    val draftDeletedAttFileReference = draftDeletedAttFileReference_
    MessageStateChange(_id, messageKey, messageServerId, accountKey, status, tryCount,
        mailboxId, oldFlagRead, newFlagRead, oldFlagFavorite, newFlagFavorite, oldCategory,
        flagStartTime, flagDueTime, flagCompleteTime, flagReminder, newCategory, oldFlagSubject,
        newFlagSubject, oldFlagType, newFlagType, remoteMessage, draftModifiedFlags,
        draftDeletedAttFileReference)
}
