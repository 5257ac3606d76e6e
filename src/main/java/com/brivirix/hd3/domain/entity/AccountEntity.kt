package com.brivirix.hd3.domain.entity

import android.accounts.Account
import com.brivirix.hd3.domain.model.AccountExtraData
import com.brivirix.hd3.domain.model.ConnectedDavInfo
import com.brivirix.hd3.domain.model.ConnectedEwsInfo
import com.brivirix.hd3.domain.model.FocusedServiceType
import com.brivirix.hd3.domain.model.SendMailAs

interface AccountEntity {
    var id: Long
    var displayName: String?
    var initialName: String?
    var emailAddress: String?
    var senderName: String?
    var calendarInterval: Int
    var galSearchRange: Int
    var messageFormat: Int
    var downloadOptions: Int
    var syncInterval: Int
    var syncLookback: Int
    var pingDuration: Long
    var flags: Int
    val ringtone: String?
    var deletePolicy: Int
    val uuid: String?
    val accountManagerAccount: Account?
    val isSupportNotes: Boolean
    val isSupportTasks: Boolean
    val aliasList: List<String>?
    var syncSMS: Boolean
    val isAllowReconcileContacts: Boolean
    var autoDownloadNetworkMode: Int
    var autoDownloadLimitSize: Int
    val isAllowReconcileCalendar: Boolean
    val isSupportInlineSmartSend: Boolean
    val isEas16Later: Boolean
    val isSupportConnectedAccount: Boolean
    val isSupportAliasSend: Boolean
    val supportOutOfOfficeFormat: Int
    val isIrmEnable: Boolean
    fun hasSignKey(): Boolean
    fun hasEncryptKey(): Boolean
    var syncKey: String?
    var hostAuthKeyRecv: Long
    var hostAuthRecv: HostAuthEntity?
    var hostAuthKeySend: Long
    var compatibilityUuid: String?
    var ringtoneUri: String?
    var protocolVersion: String?
    var newMessageCount: Int
    var securitySyncKey: String?
    var policyKey: Long
    var hostAuthSend: HostAuthEntity?
    var policy: PolicyEntity?
    var bodyTruncationSize: Int
    var tempProtocolVersion: String?
    var certAlias: String?
    var userSyncWhenRoaming: Boolean
    var userAllowHtmlEmail: Boolean
    var peakSyncInterval: Int
    var maxPingFolder: Int
    var signedAlgorithm: Int
    var encryptedAlgorithm: Int
    var useSMIMEFlags: Int
    var autoSyncEnabled: Boolean
    var useSystemBackgroundData: Boolean
    var lastWakeupTriggerTime: Long
    var syncMark: Boolean
    var accountColor: Int
    var protocolType: Int
    var smimeSignedKey: String?
    var smimeEncryptedKey: String?
    var syncFlags: Int
    var migrationInfo: Int
    var usePlainQuery: Boolean
    var serverType: String?
    var alias: String?
    var primaryEmail: String?
    var newSignatureKey: Long
    var replySignatureKey: Long
    var connectedAccount: String?
    var photoKey: String?
    var ewsUrl: String?
    var ewsUseTrustAll: Boolean
    var evUrl: String?
    var evTrustAll: Boolean
    var ewsFlags: Int
    var deviceId: String?
    var useHexFormatDeviceId: Boolean
    var exchangeBuildNumber: String?
    var ownerAccountKey: Long
    var tempPersonaId: String?
    var extraData: String?
    var categorySyncKey: String?
    val androidAccount: Account?
    var accountExtraData: AccountExtraData?
    val isEditableServerSearch: Boolean
    var connectedEwsInfo: ConnectedEwsInfo?
    var connectedDavInfo: ConnectedDavInfo?
    var extraFlags: Int
    fun createSystemAccount(): Account
    var nfalValue: String?
    val isSaved: Boolean
    var focusedServiceType: FocusedServiceType
    var sendMailAsList: List<SendMailAs>
    var defaultSendMailAsId: Long
    fun createCapabilities(): Int


    /** protocolType 0 is Exchange ActiveSync, 1 IMAP/POP3 (personal), 2 EWS and 3 Gmail. */
    val isPersonalProtocolType: Boolean
        get() = protocolType == 1

    val isEWSProtocolType: Boolean
        get() = protocolType == 2

    val isGmailProtocolType: Boolean
        get() = protocolType == 3

    companion object {
        /** Gmail, EWS and personal accounts always allow it; others only with account flag 0x200000. */
        @JvmStatic
        fun isEditableServerSearch(flags: Int, isGmail: Boolean, isEws: Boolean, isPersonal: Boolean): Boolean =
            isGmail || isEws || isPersonal || (flags and 0x200000) != 0
    }
}
