/*
 * Every field is a nullable var that defaults to null. A reader can therefore start from an empty
 * policy and set only what the server sends, and null means absent, which is distinct from false
 * or 0. Counts, sizes and filters keep the server's numbers as they are, since nothing here
 * converts or range-checks them. Because this is a data class, equals, hashCode and copy cover
 * every field, so two policies compare equal only when each setting, null included, matches.
 */
package com.brivirix.hd3.domain.model

/**
 * An Exchange ActiveSync provisioning policy as the server sent it. A value the server left out
 * stays null.
 */
data class ProvisionPolicy(
    var passwordMode: PasswordMode? = null,
    var passwordMinLength: Int? = null,
    var passwordMaxFails: Int? = null,
    var passwordExpirationDays: Int? = null,
    var passwordHistory: Int? = null,
    var passwordComplexChars: Int? = null,
    var maxScreenLockTime: Int? = null,
    var requireRemoteWipe: Boolean? = null,
    var requireDeviceEncryption: Boolean? = null,
    var requireEncryptionExternal: Boolean? = null,
    var requireManualSyncWhenRoaming: Boolean? = null,
    var dontAllowCamera: Boolean? = null,
    var dontAllowAttachments: Boolean? = null,
    var dontAllowHtml: Boolean? = null,
    var maxAttachmentSize: Int? = null,
    var maxEmailBodyTruncationSize: Int? = null,
    var maxEmailHTMLBodyTruncationSize: Int? = null,
    var maxEmailAgeFilter: Int? = null,
    var maxCalendarAgeFilter: Int? = null,
    var passwordRecoveryEnabled: Boolean? = null,
    var allowBluetooth: Int? = null,
    var dontAllowSimpleDevicePassword: Boolean? = null,
    var dontAllowStorageCard: Boolean? = null,
    var dontAllowUnsignedApplications: Boolean? = null,
    var dontAllowWiFi: Boolean? = null,
    var dontAllowTextMessaging: Boolean? = null,
    var dontAllowIrDA: Boolean? = null,
    var dontAllowDesktopSync: Boolean? = null,
    var dontAllowBrowser: Boolean? = null,
    var dontAllowConsumerEmail: Boolean? = null,
    var dontAllowRemoteDesktop: Boolean? = null,
    var dontAllowInternetSharing: Boolean? = null,
    var requireEncryptedSMIMEMessages: Boolean? = null,
    var allowSMIMESoftCerts: Boolean? = null,
    var allowSMIMEEncryptionAlgorithmNegotiation: Int? = null,
    var requireSignedSMIMEMessages: Boolean? = null,
    var requireSignedSMIMEAlgorithm: Int? = null,
    var requireEncryptionSMIMEAlgorithm: Int? = null,
    var dontAllowPop3Imap: Boolean? = null,
    var dontAllowUnsignedInstallationPackages: Boolean? = null,
    var alphanumericDevicePasswordRequired: Boolean? = null,
    var requireAccountOnlyRemoteWipe: Boolean? = null,
) {
    /** The device password the policy asks for: none, a simple PIN, or a strong password. */
    enum class PasswordMode(val value: Int) {
        /**
         * None carries 0. In all three constants, value equals the ordinal.
         */
        None(0),
        /**
         * Simple carries 1, the middle mode.
         */
        Simple(1),
        /**
         * Strong carries 2, the strictest of the three modes.
         */
        Strong(2),
    }
}
