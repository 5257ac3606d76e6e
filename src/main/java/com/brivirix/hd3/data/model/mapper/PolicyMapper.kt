package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Policy
import com.brivirix.hd3.data.extension.convertInt
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.PolicyProxy
import com.brivirix.hd3.domain.entity.PolicyEntity

/**
 * Stores every policy field as a Long column; booleans and ints are widened here and narrowed
 * again by policyMapper.
 */
fun PolicyEntity.toEntity(): Policy {
    return Policy(
        id = id,
        password_mode = passwordMode.toLong(),
        password_min_length = passwordMinLength.toLong(),
        password_expiration_days = passwordExpirationDays.toLong(),
        password_history = passwordHistory.toLong(),
        password_complex_chars = passwordComplexChars.toLong(),
        password_max_fails = passwordMaxFails.toLong(),
        max_screen_lock_time = maxScreenLockTime.toLong(),
        require_remote_wipe = requireRemoteWipe.toLong(),
        require_encryption = requireEncryption.toLong(),
        require_encryption_external = requireEncryptionExternal.toLong(),
        require_manual_sync_when_roaming = requireManualSyncWhenRoaming.toLong(),
        dont_allow_camera = dontAllowCamera.toLong(),
        dont_allow_attachments = dontAllowAttachments.toLong(),
        dont_allow_html = dontAllowHtml.toLong(),
        max_attachment_size = maxAttachmentSize.toLong(),
        max_text_truncation_size = maxTextTruncationSize.toLong(),
        max_html_truncation_size = maxHtmlTruncationSize.toLong(),
        max_email_lookback = maxEmailLookback.toLong(),
        max_calendar_lookback = maxCalendarLookback.toLong(),
        password_recovery_enabled = passwordRecoveryEnabled.toLong(),
        protocol_policies_enforced = protocolPoliciesEnforced,
        protocol_policies_unsupported = protocolPoliciesUnsupported,
        allow_bluetooth = allowBluetooth.toLong(),
        dont_allow_simple_device_password = dontAllowSimpleDevicePassword.toLong(),
        dont_allow_storage_card = dontAllowStorageCard.toLong(),
        dont_allow_unsigned_applications = dontAllowUnsignedApplications.toLong(),
        dont_allow_wifi = dontAllowWiFi.toLong(),
        dont_allow_text_messaging = dontAllowTextMessaging.toLong(),
        dont_allow_irda = dontAllowIrDA.toLong(),
        dont_allow_desktop_sync = dontAllowDesktopSync.toLong(),
        dont_allow_browser = dontAllowBrowser.toLong(),
        dont_allow_consumer_email = dontAllowConsumerEmail.toLong(),
        dont_allow_remote_desktop = dontAllowRemoteDesktop.toLong(),
        dont_allow_internet_sharing = dontAllowInternetSharing.toLong(),
        require_encrypted_smime_messages = requireEncryptedSMIMEMessages.toLong(),
        allow_smime_soft_certs = allowSMIMESoftCerts.toLong(),
        smime_encryption_negotiation = allowSMIMEEncryptionAlgorithmNegotiation.toLong(),
        require_signed_smime_messages = requireSignedSMIMEMessages.toLong(),
        require_signed_smime_algorithm = requireSignedSMIMEAlgorithm.toLong(),
        require_encryption_smime_algorithm = requireEncryptionSMIMEAlgorithm.toLong(),
        dont_allow_pop_imap = dontAllowPop3Imap.toLong(),
        dont_allow_unsigned_installation_packages = dontAllowUnsignedInstallationPackages.toLong(),
        un_approved_applications = unapprovedInRomApplicationList,
        approved_applications = approvedInRomApplicationList,
        alpha_numeric_password_required = alphanumericDevicePasswordRequired.toLong(),
        require_account_only_remote_wipe = requireAccountOnlyRemoteWipe.toLong()
    )
}

/**
 * Rebuilds a policy from a stored row; numeric settings use convertInt and flags use toBoolean,
 * matching the widening in toEntity.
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
        id = _id
        this.passwordMode = passwordMode.convertInt()
        this.passwordMinLength = passwordMinLength.convertInt()
        this.passwordExpirationDays = passwordExpirationDays.convertInt()
        this.passwordHistory = passwordHistory.convertInt()
        this.passwordComplexChars = passwordComplexChars.convertInt()
        this.passwordMaxFails = passwordMaxFails.convertInt()
        this.maxScreenLockTime = maxScreenLockTime.convertInt()

        this.requireRemoteWipe = requireRemoteWipe.toBoolean()
        this.requireEncryption = requireEncryption.toBoolean()
        this.requireEncryptionExternal = requireEncryptionExternal.toBoolean()

        // The parameter name differs from the property, requireManualSyncWhenRoaming; the value is
        // the same column.
        this.requireManualSyncWhenRoaming = requireManualSyncRoaming.toBoolean()

        this.dontAllowCamera = dontAllowCamera.toBoolean()
        this.dontAllowAttachments = dontAllowAttachments.toBoolean()
        this.dontAllowHtml = dontAllowHtml.toBoolean()
        this.maxAttachmentSize = maxAttachmentSize.convertInt()

        this.maxTextTruncationSize = maxTextTruncationSize.convertInt()
        this.maxHtmlTruncationSize = maxHTMLTruncationSize.convertInt()
        this.maxEmailLookback = maxEmailLookback.convertInt()
        this.maxCalendarLookback = maxCalendarLookback.convertInt()

        this.passwordRecoveryEnabled = passwordRecoveryEnabled.toBoolean()

        this.protocolPoliciesEnforced = protocolPoliciesEnforced
        this.protocolPoliciesUnsupported = protocolPoliciesUnsupported

        // Unlike the other allow and dontAllow flags, allowBluetooth is kept as an int, not a
        // boolean, so it can hold more than two states.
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

        this.requireEncryptedSMIMEMessages = requireEncryptedSMIMEMessages.toBoolean()
        this.allowSMIMESoftCerts = allowSMIMESoftCerts.toBoolean()
        // Although named like a flag, this setting and the two SMIME algorithm settings below are
        // read as ints.
        this.allowSMIMEEncryptionAlgorithmNegotiation = allowSMIMEEncryptionAlgorithmNegotiation.convertInt()
        this.requireSignedSMIMEMessages = requireSignedSMIMEMessages.toBoolean()
        this.requireSignedSMIMEAlgorithm = requireSignedSMIMEAlgorithm.convertInt()
        this.requireEncryptionSMIMEAlgorithm = requireEncryptionSMIMEAlgorithm.convertInt()
        this.dontAllowPop3Imap = dontAllowPop3Imap.toBoolean()

        this.dontAllowUnsignedInstallationPackages = dontAllowUnsignedInstallationPackages.toBoolean()
        // Application lists are kept as raw strings, the same form toEntity writes back.
        this.unapprovedInRomApplicationList = unapprovedInRomApplicationList
        this.approvedInRomApplicationList = approvedInRomApplicationList
        this.alphanumericDevicePasswordRequired = alphaNumericDevicePasswordRequired.toBoolean()
        this.requireAccountOnlyRemoteWipe = requireAccountOnlyRemoteWipe.toBoolean()
    }
}
