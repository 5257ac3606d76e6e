package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.VirtualMailbox

/**
 * An account as the folder and message views show it. The unified account (all accounts at once)
 * has the combined account id.
 */
data class Account(
    val id: Long,
    val emailAddress: String,
    val displayName: String?,
    val accountColor: Int?,
    /** 1 IMAP; 0, 2 and 3 the Exchange kinds. */
    val protocolType: Int,
    val isGmail: Boolean,
    val isEditableServerSearch: Boolean,
    val isCanFullSync: Boolean,
    val signatureKey: Long,
    val replySignatureKey: Long,
    /** The address and its aliases. */
    val emailWithAlias: List<String>,
    val scheduleSendPermission: ScheduleSendPermission = ScheduleSendPermission.Gone
) {
    val isCombined: Boolean
        get() = VirtualMailbox.isCombinedAccountId(id)

    val isImap: Boolean
        get() = protocolType == 1

    /** The system account the sync requests of this account go to. */
    val systemAccount: android.accounts.Account
        get() = android.accounts.Account(emailAddress, AccountProtocolType.getAccountManagerType(protocolType))

    companion object {
        @JvmStatic
        fun getUnifiedAccount(): Account = Account(
            id = VirtualMailbox.COMBINED_ACCOUNT_ID,
            emailAddress = "",
            displayName = null,
            accountColor = null,
            protocolType = 0,
            isGmail = false,
            isEditableServerSearch = false,
            isCanFullSync = false,
            signatureKey = -1L,
            replySignatureKey = -1L,
            emailWithAlias = emptyList()
        )
    }
}
