/*
 * Maps one selected row of 47 column values to a Policy through two entry points that share a
 * single column order. A generic invoke takes an untyped array, checks that it holds exactly 47
 * values and casts each one by position. It then calls the typed invoke, which forwards every
 * value unchanged to the Policy constructor by name. In that order slot 0 is the id, slots 21, 22,
 * 43 and 44 are strings and all remaining slots are Long values.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/** Builds a [Policy] from the 47 column values of a selected policy row. */
internal object SelectPoliciesMapper : FunctionN<Policy> {
    /**
     * Argument count published through FunctionN; it has to agree with the 47 enforced in the
     * generic invoke and with the typed invoke's parameter list, since all three describe the same
     * row shape.
     */
    override val arity: Int
        get() = 47

    /**
     * Typed entry point: the id is the only non-null column, so any other column may be null and
     * the matching Policy field is then null too. No conversion or range check happens here; each
     * parameter is passed straight to the Policy property with the same name.
     */
    fun invoke(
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
        requireAccountOnlyRemoteWipe: Long?,
    ): Policy =
        Policy(
            _id = _id,
            passwordMode = passwordMode,
            passwordMinLength = passwordMinLength,
            passwordExpirationDays = passwordExpirationDays,
            passwordHistory = passwordHistory,
            passwordComplexChars = passwordComplexChars,
            passwordMaxFails = passwordMaxFails,
            maxScreenLockTime = maxScreenLockTime,
            requireRemoteWipe = requireRemoteWipe,
            requireEncryption = requireEncryption,
            requireEncryptionExternal = requireEncryptionExternal,
            requireManualSyncRoaming = requireManualSyncRoaming,
            dontAllowCamera = dontAllowCamera,
            dontAllowAttachments = dontAllowAttachments,
            dontAllowHtml = dontAllowHtml,
            maxAttachmentSize = maxAttachmentSize,
            maxTextTruncationSize = maxTextTruncationSize,
            maxHTMLTruncationSize = maxHTMLTruncationSize,
            maxEmailLookback = maxEmailLookback,
            maxCalendarLookback = maxCalendarLookback,
            passwordRecoveryEnabled = passwordRecoveryEnabled,
            protocolPoliciesEnforced = protocolPoliciesEnforced,
            protocolPoliciesUnsupported = protocolPoliciesUnsupported,
            allowBluetooth = allowBluetooth,
            dontAllowSimpleDevicePassword = dontAllowSimpleDevicePassword,
            dontAllowStorageCard = dontAllowStorageCard,
            dontAllowUnsignedApplications = dontAllowUnsignedApplications,
            dontAllowWiFi = dontAllowWiFi,
            dontAllowTextMessaging = dontAllowTextMessaging,
            dontAllowIrDA = dontAllowIrDA,
            dontAllowDesktopSync = dontAllowDesktopSync,
            dontAllowBrowser = dontAllowBrowser,
            dontAllowConsumerEmail = dontAllowConsumerEmail,
            dontAllowRemoteDesktop = dontAllowRemoteDesktop,
            dontAllowInternetSharing = dontAllowInternetSharing,
            requireEncryptedSMIMEMessages = requireEncryptedSMIMEMessages,
            allowSMIMESoftCerts = allowSMIMESoftCerts,
            allowSMIMEEncryptionAlgorithmNegotiation = allowSMIMEEncryptionAlgorithmNegotiation,
            requireSignedSMIMEMessages = requireSignedSMIMEMessages,
            requireSignedSMIMEAlgorithm = requireSignedSMIMEAlgorithm,
            requireEncryptionSMIMEAlgorithm = requireEncryptionSMIMEAlgorithm,
            dontAllowPop3Imap = dontAllowPop3Imap,
            dontAllowUnsignedInstallationPackages = dontAllowUnsignedInstallationPackages,
            unapprovedInRomApplicationList = unapprovedInRomApplicationList,
            approvedInRomApplicationList = approvedInRomApplicationList,
            alphaNumericDevicePasswordRequired = alphaNumericDevicePasswordRequired,
            requireAccountOnlyRemoteWipe = requireAccountOnlyRemoteWipe,
        )

    /**
     * Generic entry point for callers holding the row as an array of Any?. Positions must follow
     * the typed parameter order, since two adjacent columns of the same type that are swapped pass
     * their casts and are stored in each other's fields without any error.
     */
    override fun invoke(vararg args: Any?): Policy {
        // The count is checked before any element is read, so a short array is rejected with this
        // message rather than an index error, and a long one is rejected rather than having its
        // surplus values dropped.
        if (args.size != 47) {
            throw IllegalArgumentException("Expected 47 arguments")
        }
        // Overload resolution picks the typed invoke here, not this vararg one, because Kotlin
        // ranks a candidate without varargs first. Slot 0 is read as Number and widened, so a Long
        // 12 or an Int 12 both give 12L, while null or a string there fails. The remaining slots
        // use nullable casts: null is accepted, but a value of another boxed type, such as an Int
        // in a Long slot, throws ClassCastException.
        return invoke(
            (args[0] as Number).toLong(),
            args[1] as Long?,
            args[2] as Long?,
            args[3] as Long?,
            args[4] as Long?,
            args[5] as Long?,
            args[6] as Long?,
            args[7] as Long?,
            args[8] as Long?,
            args[9] as Long?,
            args[10] as Long?,
            args[11] as Long?,
            args[12] as Long?,
            args[13] as Long?,
            args[14] as Long?,
            args[15] as Long?,
            args[16] as Long?,
            args[17] as Long?,
            args[18] as Long?,
            args[19] as Long?,
            args[20] as Long?,
            args[21] as String?,
            args[22] as String?,
            args[23] as Long?,
            args[24] as Long?,
            args[25] as Long?,
            args[26] as Long?,
            args[27] as Long?,
            args[28] as Long?,
            args[29] as Long?,
            args[30] as Long?,
            args[31] as Long?,
            args[32] as Long?,
            args[33] as Long?,
            args[34] as Long?,
            args[35] as Long?,
            args[36] as Long?,
            args[37] as Long?,
            args[38] as Long?,
            args[39] as Long?,
            args[40] as Long?,
            args[41] as Long?,
            args[42] as Long?,
            args[43] as String?,
            args[44] as String?,
            args[45] as Long?,
            args[46] as Long?,
        )
    }
}
