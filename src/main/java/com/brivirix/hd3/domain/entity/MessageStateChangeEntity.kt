package com.brivirix.hd3.domain.entity

interface MessageStateChangeEntity {
    val oldFlagRead: Int
    val oldFlagFavorite: Int
    val tryCount: Int
    var lastId: Long
    val messageId: Long
    val serverId: String?
    val newFlagRead: Int
    fun setNewFlagRead(newFlagRead: Int)
    var newFlagFavorite: Int
    val realNewFlagFavorite: Int
    val isFlagTimeChanged: Boolean
    val isFlagSubjectChanged: Boolean
    val isFlagTypeChanged: Boolean
    val isDraftChanged: Boolean
    var draftModifiedFlags: Int
    var flagStartTime: Long
    var flagDueTime: Long
    var flagCompleteTime: Long
    var flagReminder: Long
    var newCategory: String?
    val oldCategory: String?
    var newFlagSubject: String?
    var newFlagType: String?
    val oldFlagSubject: String?
    val oldFlagType: String?
    val mailboxId: Long
    val draftDeletedAttFileReferences: List<String>
    val isDraftDefaultPropertyOnlyChanged: Boolean
    fun setDraftDeletedAttFileReference(draftDeletedAttFileReference: String?)
}
