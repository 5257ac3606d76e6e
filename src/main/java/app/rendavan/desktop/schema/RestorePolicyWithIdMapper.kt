/*
 * Turns one row of 47 column values into a Policy, either through a typed call with one named
 * parameter per column or through a generic call on an untyped argument array. The untyped path
 * checks the count, casts each slot by position and then hands off to the typed path. The typed
 * path passes every value unchanged to the Policy constructor by name. Both paths share one column
 * order: slot 0 is the id, slots 21, 22, 43 and 44 are strings and every other slot is a Long.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/** Builds a [Policy] from the 47 column values of a restored policy row. */
internal object RestorePolicyWithIdMapper : FunctionN<Policy> {
    /**
     * Reports the argument count that FunctionN exposes for this function; it must stay equal to
     * the 47 checked in the generic invoke and to the parameter count of the typed invoke, or the
     * three disagree about what a row holds.
     */
    override val arity: Int
        get() = 47

    /**
     * Typed entry point in which only the id is non-null, so a row with null in any other column
     * still yields a Policy with that field null. Nothing is converted or validated here: each
     * parameter goes to the Policy property of the same name, except _id_, which fills _id.
     */
    fun invoke(
        _id_: Long,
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
            _id = _id_,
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
     * Generic entry point for a caller holding the row as an Any? array. Slot order must match the
     * typed parameter list exactly, because a value placed in the wrong slot either fails its cast
     * or lands silently in a neighbouring field of the same type.
     */
    override fun invoke(vararg args: Any?): Policy {
        // The size check runs before any indexing. An array of 46 values therefore fails here with
        // a clear message instead of an index error, and an array of 48 fails instead of having
        // its extra value ignored.
        if (args.size != 47) {
            throw IllegalArgumentException("Expected 47 arguments")
        }
        // This call resolves to the typed overload and not back to this vararg one, because Kotlin
        // prefers the candidate without varargs. Only slot 0 goes through Number, so an Int 7
        // there becomes 7L, while a non-number or a null there fails the cast. Every other slot
        // uses a nullable cast, so null passes, but a boxed Int such as 3 in a Long slot like slot
        // 1 throws ClassCastException.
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
