/*
 * Maps a 32-slot positional argument list onto a RawContacts instance. The typed invoke takes the
 * 32 values with their real types and passes them straight, in order, to the RawContacts
 * constructor. The vararg invoke from FunctionN is the untyped entry: it checks the length, casts
 * slot by slot and delegates to the typed overload. Nothing is stored between calls, so the shared
 * object instance can be used from any caller without setup.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Implementing FunctionN lets this singleton be handed around as a function value even though 32
 * parameters exceed the numbered Function interfaces.
 */
internal object ContactsByMailboxKeyAndServerIdMapper : FunctionN<RawContacts> {
    /**
     * Fixed at 32 to agree with the typed parameter list and with the size check in the vararg
     * invoke.
     */
    override val arity: Int
        get() = 32

    /**
     * Copies every argument into RawContacts in the listed order with no conversion; serverId_
     * ends up in the fourth constructor position, the same slot that index 3 feeds from the vararg
     * path.
     */
    public fun invoke(
        _id: Long,
        mailboxKey_: Long?,
        accountKey: Long?,
        serverId_: String?,
        ewsChangeKey: String?,
        etag: String?,
        syncDirty: Long?,
        isDeleted: Long?,
        status: Long?,
        tryCount: Long?,
        syncFlags: Long?,
        flagsLoad: Long?,
        clientId: Long?,
        categories: String?,
        pictureBytes: ByteArray?,
        pictureUrl: String?,
        pictureSize: Long?,
        display_name: String?,
        display_name_alt: String?,
        sort_key: String?,
        sort_key_alt: String?,
        flags: Long?,
        custom_ringtone: String?,
        starred: Long?,
        ldapContactSyncTime: Long?,
        ldapContact: String?,
        hasPhone: Long?,
        hasEmail: Long?,
        fileAs: String?,
        jsonData: String?,
        diffJsonData: String?,
        extraData: String?
    ): RawContacts = RawContacts(
        _id,
        mailboxKey_,
        accountKey,
        serverId_,
        ewsChangeKey,
        etag,
        syncDirty,
        isDeleted,
        status,
        tryCount,
        syncFlags,
        flagsLoad,
        clientId,
        categories,
        pictureBytes,
        pictureUrl,
        pictureSize,
        display_name,
        display_name_alt,
        sort_key,
        sort_key_alt,
        flags,
        custom_ringtone,
        starred,
        ldapContactSyncTime,
        ldapContact,
        hasPhone,
        hasEmail,
        fileAs,
        jsonData,
        diffJsonData,
        extraData
    )

    public override fun invoke(vararg args: Any?): RawContacts {
        // Guards the casts below, so a 33-element array fails with IllegalArgumentException
        // instead of ignoring the extra value.
        if (args.size != 32) throw IllegalArgumentException("Expected 32 arguments")
        // Only index 0 is converted through Number, so a Short 3 or an Int 3 both yield 3L, and a
        // null there fails because that cast is non-null. The remaining slots are direct nullable
        // casts that throw ClassCastException on a mismatched boxed type.
        return invoke(
            (args[0] as Number).toLong(),
            args[1] as Long?,
            args[2] as Long?,
            args[3] as String?,
            args[4] as String?,
            args[5] as String?,
            args[6] as Long?,
            args[7] as Long?,
            args[8] as Long?,
            args[9] as Long?,
            args[10] as Long?,
            args[11] as Long?,
            args[12] as Long?,
            args[13] as String?,
            args[14] as ByteArray?,
            args[15] as String?,
            args[16] as Long?,
            args[17] as String?,
            args[18] as String?,
            args[19] as String?,
            args[20] as String?,
            args[21] as Long?,
            args[22] as String?,
            args[23] as Long?,
            args[24] as Long?,
            args[25] as String?,
            args[26] as Long?,
            args[27] as Long?,
            args[28] as String?,
            args[29] as String?,
            args[30] as String?,
            args[31] as String?
        )
    }
}
