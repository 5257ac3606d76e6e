/*
 * Converts device security policies in both directions between PolicyEntity and the Policy schema
 * row, whose columns are nearly all nullable Longs. toEntity widens every numeric or flag property
 * to a Long with the imported toLong extension. policyMapper goes back the other way: each column
 * is turned into either an Int through convertInt or a Boolean through toBoolean, and the string
 * columns are copied as they are. Which of the two conversions a column gets is fixed in
 * policyMapper, and toEntity must write the same property back to the same column so that a policy
 * can make the round trip.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Policy
import com.brivirix.hd3.data.extension.convertInt
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.PolicyProxy
import com.brivirix.hd3.domain.entity.PolicyEntity

/**
 * Every non-string property is passed through toLong to fit the Long columns, and the four string
 * properties are copied directly. Three pairs have different names on the two sides:
 * requireManualSyncWhenRoaming maps to requireManualSyncRoaming, maxHtmlTruncationSize to
 * maxHTMLTruncationSize, and alphanumericDevicePasswordRequired to
 * alphaNumericDevicePasswordRequired.
 */
fun PolicyEntity.toEntity(): Policy {
    return Policy(
        _id = id,
        passwordMode = passwordMode.toLong(),
        passwordMinLength = passwordMinLength.toLong(),
        passwordExpirationDays = passwordExpirationDays.toLong(),
        passwordHistory = passwordHistory.toLong(),
        passwordComplexChars = passwordComplexChars.toLong(),
        passwordMaxFails = passwordMaxFails.toLong(),
        maxScreenLockTime = maxScreenLockTime.toLong(),
        requireRemoteWipe = requireRemoteWipe.toLong(),
        requireEncryption = requireEncryption.toLong(),
        requireEncryptionExternal = requireEncryptionExternal.toLong(),
        requireManualSyncRoaming = requireManualSyncWhenRoaming.toLong(),
        dontAllowCamera = dontAllowCamera.toLong(),
        dontAllowAttachments = dontAllowAttachments.toLong(),
        dontAllowHtml = dontAllowHtml.toLong(),
        maxAttachmentSize = maxAttachmentSize.toLong(),
        maxTextTruncationSize = maxTextTruncationSize.toLong(),
        maxHTMLTruncationSize = maxHtmlTruncationSize.toLong(),
        maxEmailLookback = maxEmailLookback.toLong(),
        maxCalendarLookback = maxCalendarLookback.toLong(),
        passwordRecoveryEnabled = passwordRecoveryEnabled.toLong(),
        protocolPoliciesEnforced = protocolPoliciesEnforced,
        protocolPoliciesUnsupported = protocolPoliciesUnsupported,
        allowBluetooth = allowBluetooth.toLong(),
        dontAllowSimpleDevicePassword = dontAllowSimpleDevicePassword.toLong(),
        dontAllowStorageCard = dontAllowStorageCard.toLong(),
        dontAllowUnsignedApplications = dontAllowUnsignedApplications.toLong(),
        dontAllowWiFi = dontAllowWiFi.toLong(),
        dontAllowTextMessaging = dontAllowTextMessaging.toLong(),
        dontAllowIrDA = dontAllowIrDA.toLong(),
        dontAllowDesktopSync = dontAllowDesktopSync.toLong(),
        dontAllowBrowser = dontAllowBrowser.toLong(),
        dontAllowConsumerEmail = dontAllowConsumerEmail.toLong(),
        dontAllowRemoteDesktop = dontAllowRemoteDesktop.toLong(),
        dontAllowInternetSharing = dontAllowInternetSharing.toLong(),
        requireEncryptedSMIMEMessages = requireEncryptedSMIMEMessages.toLong(),
        allowSMIMESoftCerts = allowSMIMESoftCerts.toLong(),
        allowSMIMEEncryptionAlgorithmNegotiation = allowSMIMEEncryptionAlgorithmNegotiation.toLong(),
        requireSignedSMIMEMessages = requireSignedSMIMEMessages.toLong(),
        requireSignedSMIMEAlgorithm = requireSignedSMIMEAlgorithm.toLong(),
        requireEncryptionSMIMEAlgorithm = requireEncryptionSMIMEAlgorithm.toLong(),
        dontAllowPop3Imap = dontAllowPop3Imap.toLong(),
        dontAllowUnsignedInstallationPackages = dontAllowUnsignedInstallationPackages.toLong(),
        unapprovedInRomApplicationList = unapprovedInRomApplicationList,
        approvedInRomApplicationList = approvedInRomApplicationList,
        alphaNumericDevicePasswordRequired = alphanumericDevicePasswordRequired.toLong(),
        requireAccountOnlyRemoteWipe = requireAccountOnlyRemoteWipe.toLong()
    )
}

/**
 * Rebuilds a PolicyEntity from one row. The parameters arrive in column order and are matched to
 * properties by name inside apply, so their order here does not affect the result.
 */
fun policyMapper(
    _id: Long,
    passwordMode: Long?,
    passwordMinLength: Long?,
    passwordExpirationDays: Long?,
    passwordHistory: Long?,
    passwordComplexChars: Long?,
    passwordMaxFails: Long?,
    maxScreenLockTime: Long?,
    requireRemoteWipe: Long?,
    requireEncryption: Long?,
    requireEncryptionExternal: Long?,
    requireManualSyncRoaming: Long?,
    dontAllowCamera: Long?,
    dontAllowAttachments: Long?,
    dontAllowHtml: Long?,
    maxAttachmentSize: Long?,
    maxTextTruncationSize: Long?,
    maxHTMLTruncationSize: Long?,
    maxEmailLookback: Long?,
    maxCalendarLookback: Long?,
    passwordRecoveryEnabled: Long?,
    protocolPoliciesEnforced: String?,
    protocolPoliciesUnsupported: String?,
    allowBluetooth: Long?,
    dontAllowSimpleDevicePassword: Long?,
    dontAllowStorageCard: Long?,
    dontAllowUnsignedApplications: Long?,
    dontAllowWiFi: Long?,
    dontAllowTextMessaging: Long?,
    dontAllowIrDA: Long?,
    dontAllowDesktopSync: Long?,
    dontAllowBrowser: Long?,
    dontAllowConsumerEmail: Long?,
    dontAllowRemoteDesktop: Long?,
    dontAllowInternetSharing: Long?,
    requireEncryptedSMIMEMessages: Long?,
    allowSMIMESoftCerts: Long?,
    allowSMIMEEncryptionAlgorithmNegotiation: Long?,
    requireSignedSMIMEMessages: Long?,
    requireSignedSMIMEAlgorithm: Long?,
    requireEncryptionSMIMEAlgorithm: Long?,
    dontAllowPop3Imap: Long?,
    dontAllowUnsignedInstallationPackages: Long?,
    unapprovedInRomApplicationList: String?,
    approvedInRomApplicationList: String?,
    alphaNumericDevicePasswordRequired: Long?,
    requireAccountOnlyRemoteWipe: Long?
): PolicyEntity {
    return PolicyProxy().apply {
        // The row id is non-null and is assigned without conversion.
        id = _id
        // The password length, age, history, complexity and failure-count settings, together with
        // the screen lock time, are numeric and go through convertInt.
        this.passwordMode = passwordMode.convertInt()
        this.passwordMinLength = passwordMinLength.convertInt()
        this.passwordExpirationDays = passwordExpirationDays.convertInt()
        this.passwordHistory = passwordHistory.convertInt()
        this.passwordComplexChars = passwordComplexChars.convertInt()
        this.passwordMaxFails = passwordMaxFails.convertInt()
        this.maxScreenLockTime = maxScreenLockTime.convertInt()

        // These requirement columns are flags and are read with toBoolean.
        this.requireRemoteWipe = requireRemoteWipe.toBoolean()
        this.requireEncryption = requireEncryption.toBoolean()
        this.requireEncryptionExternal = requireEncryptionExternal.toBoolean()

        // Here the column requireManualSyncRoaming fills the property
        // requireManualSyncWhenRoaming; toEntity writes it back under the column name.
        this.requireManualSyncWhenRoaming = requireManualSyncRoaming.toBoolean()

        this.dontAllowCamera = dontAllowCamera.toBoolean()
        this.dontAllowAttachments = dontAllowAttachments.toBoolean()
        this.dontAllowHtml = dontAllowHtml.toBoolean()
        // maxAttachmentSize is numeric even though it sits among the dontAllow flags, so it goes
        // through convertInt.
        this.maxAttachmentSize = maxAttachmentSize.convertInt()

        // The truncation sizes and the mail and calendar lookback settings are numeric. The column
        // maxHTMLTruncationSize fills the property maxHtmlTruncationSize.
        this.maxTextTruncationSize = maxTextTruncationSize.convertInt()
        this.maxHtmlTruncationSize = maxHTMLTruncationSize.convertInt()
        this.maxEmailLookback = maxEmailLookback.convertInt()
        this.maxCalendarLookback = maxCalendarLookback.convertInt()

        this.passwordRecoveryEnabled = passwordRecoveryEnabled.toBoolean()

        // The two protocol policy strings are copied as they are, and a null column stays null.
        this.protocolPoliciesEnforced = protocolPoliciesEnforced
        this.protocolPoliciesUnsupported = protocolPoliciesUnsupported

        // allowBluetooth is converted as a number with convertInt, unlike the dontAllow columns
        // that follow, so it carries more than two values.
        this.allowBluetooth = allowBluetooth.convertInt()

        this.dontAllowSimpleDevicePassword = dontAllowSimpleDevicePassword.toBoolean()
        this.dontAllowStorageCard = dontAllowStorageCard.toBoolean()
        this.dontAllowUnsignedApplications = dontAllowUnsignedApplications.toBoolean()
        this.dontAllowWiFi = dontAllowWiFi.toBoolean()
        this.dontAllowTextMessaging = dontAllowTextMessaging.toBoolean()
        this.dontAllowIrDA = dontAllowIrDA.toBoolean()
        this.dontAllowDesktopSync = dontAllowDesktopSync.toBoolean()
        this.dontAllowBrowser = dontAllowBrowser.toBoolean()
        this.dontAllowConsumerEmail = dontAllowConsumerEmail.toBoolean()
        this.dontAllowRemoteDesktop = dontAllowRemoteDesktop.toBoolean()
        this.dontAllowInternetSharing = dontAllowInternetSharing.toBoolean()

        // The S/MIME settings mix both kinds. The message requirements and soft-certificate
        // permission are read as flags, while algorithm negotiation and the signing and encryption
        // algorithm settings are numeric.
        this.requireEncryptedSMIMEMessages = requireEncryptedSMIMEMessages.toBoolean()
        this.allowSMIMESoftCerts = allowSMIMESoftCerts.toBoolean()
        this.allowSMIMEEncryptionAlgorithmNegotiation = allowSMIMEEncryptionAlgorithmNegotiation.convertInt()
        this.requireSignedSMIMEMessages = requireSignedSMIMEMessages.toBoolean()
        this.requireSignedSMIMEAlgorithm = requireSignedSMIMEAlgorithm.convertInt()
        this.requireEncryptionSMIMEAlgorithm = requireEncryptionSMIMEAlgorithm.convertInt()
        this.dontAllowPop3Imap = dontAllowPop3Imap.toBoolean()

        this.dontAllowUnsignedInstallationPackages = dontAllowUnsignedInstallationPackages.toBoolean()
        // The in-ROM application lists are strings and are copied unchanged.
        this.unapprovedInRomApplicationList = unapprovedInRomApplicationList
        this.approvedInRomApplicationList = approvedInRomApplicationList
        // The column alphaNumericDevicePasswordRequired fills the property
        // alphanumericDevicePasswordRequired, which is spelled with a lower-case n.
        this.alphanumericDevicePasswordRequired = alphaNumericDevicePasswordRequired.toBoolean()
        this.requireAccountOnlyRemoteWipe = requireAccountOnlyRemoteWipe.toBoolean()
    }
}
