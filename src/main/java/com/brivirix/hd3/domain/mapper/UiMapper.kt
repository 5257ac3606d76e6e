package com.brivirix.hd3.domain.mapper

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CategoryEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.model.virtual.Category
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.status.UiFolderType

/** The account as the views show it. */
fun AccountEntity.toUiMapper(): Account = Account(
    id = id,
    emailAddress = emailAddress ?: "",
    displayName = displayName,
    accountColor = accountColor,
    protocolType = protocolType,
    isGmail = isGmailProtocolType,
    isEditableServerSearch = isEditableServerSearch,
    isCanFullSync = canFullSync(),
    signatureKey = newSignatureKey,
    replySignatureKey = replySignatureKey,
    emailWithAlias = listOfNotNull(emailAddress) + (aliasList ?: emptyList()),
)

/** The mailbox as the folder list shows it, named as [stringManager] names its kind. */
fun MailboxEntity.toUiMapper(stringManager: StringManager): Folder = Folder(
    id = id,
    accountId = accountKey,
    name = stringManager.getFolderDisplayNameByMailboxType(type, flags, displayName),
    type = UiFolderType.toFolderType(type),
    parent = parentKey,
    serverId = serverId,
    unreadCount = unreadCount,
    totalCount = totalCount,
    favorites = favoriteFlags,
    favoriteOrder = favoriteOrder,
    flags = flags,
    isExpand = expand,
    isGmail = isGmailFolder,
)

/** The category as the message views show it. */
fun CategoryEntity.toUiMapper(): Category = Category(
    id = id,
    accountId = accountId,
    name = displayName,
    color = color,
    textColor = textColor,
    syncId = syncId,
)
