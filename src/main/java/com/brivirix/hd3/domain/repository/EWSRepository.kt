/*
 * Declares checks for EWS accounts: URL validation that returns an Int, filtering of shared
 * folders against a permission map, and a push test per mailbox. @JvmSuppressWildcards keeps the
 * generic parameter types free of wildcards when Java code calls these methods.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.EWSSharedFolderInfo
import com.brivirix.hd3.domain.model.NxFolderPermission

@JvmSuppressWildcards
interface EWSRepository {
    fun validateEWSUrlIfNeed(account: AccountEntity, commandAlarm: CommandAlarm?): Int
    /**
     * permissions is keyed by EWSSharedFolderInfo.FolderId, and the result is an ArrayList of
     * EWSSharedFolderInfo; the three trailing Boolean flags sit side by side, so named arguments
     * help avoid swapping them.
     */
    fun filterValidateSharedFolders(
        account: AccountEntity,
        sharedFolders: List<EWSSharedFolderInfo>,
        permissions: HashMap<EWSSharedFolderInfo.FolderId, NxFolderPermission>,
        mailboxKind: Int,
        useUnifiedFolder: Boolean,
        updateUnifiedFolder: Boolean,
        enableUnifiedFolder: Boolean
    ): ArrayList<EWSSharedFolderInfo>
    fun canPush(accountEntity: AccountEntity, mailbox: MailboxEntity): Boolean
}
