package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.PasswordType

interface PolicyEntity {
    fun normalize()
    fun getDPManagerPasswordQuality(): PasswordType?
    fun getDPManagerPasswordExpirationTimeout(): Long
    fun clearPasscodePolicy()
    var passwordMode: Int
    var passwordMinLength: Int
    var passwordMaxFails: Int
    var passwordExpirationDays: Int
    var passwordHistory: Int
    var passwordComplexChars: Int
    var maxScreenLockTime: Int
    var requireRemoteWipe: Boolean
    var requireEncryption: Boolean
    var requireEncryptionExternal: Boolean
    var requireManualSyncWhenRoaming: Boolean
    var dontAllowCamera: Boolean
    var dontAllowAttachments: Boolean
    var dontAllowHtml: Boolean
    var maxAttachmentSize: Int
    var maxTextTruncationSize: Int
    var maxHtmlTruncationSize: Int
    var maxEmailLookback: Int
    var maxCalendarLookback: Int
    var passwordRecoveryEnabled: Boolean
    var protocolPoliciesEnforced: String?
    var protocolPoliciesUnsupported: String?
    var allowBluetooth: Int
    var dontAllowSimpleDevicePassword: Boolean
    var dontAllowStorageCard: Boolean
    var dontAllowUnsignedApplications: Boolean
    var dontAllowWiFi: Boolean
    var dontAllowTextMessaging: Boolean
    var dontAllowIrDA: Boolean
    var dontAllowDesktopSync: Boolean
    var dontAllowBrowser: Boolean
    var dontAllowConsumerEmail: Boolean
    var dontAllowRemoteDesktop: Boolean
    var dontAllowInternetSharing: Boolean
    var requireEncryptedSMIMEMessages: Boolean
    var allowSMIMESoftCerts: Boolean
    var allowSMIMEEncryptionAlgorithmNegotiation: Int
    var requireSignedSMIMEMessages: Boolean
    var requireSignedSMIMEAlgorithm: Int
    var requireEncryptionSMIMEAlgorithm: Int
    var dontAllowPop3Imap: Boolean
    var dontAllowUnsignedInstallationPackages: Boolean
    var unapprovedInRomApplicationList: String?
    var approvedInRomApplicationList: String?
    var alphanumericDevicePasswordRequired: Boolean
    var requireAccountOnlyRemoteWipe: Boolean
    fun hasPasscode(): Boolean
    var id: Long
}
