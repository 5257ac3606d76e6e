/*
 * Produces a RawContacts from 32 values supplied by position. The vararg invoke defined by
 * FunctionN checks the array length, casts each element to the type expected at its index and
 * calls the typed invoke. The typed invoke passes all values unchanged and in order to the
 * RawContacts constructor. Because the object holds no state, the single instance can be shared
 * freely and calls may come in any order.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Declared as a FunctionN so this 32-argument mapping can serve as a function value, which the
 * numbered Function interfaces cannot hold at this arity.
 */
internal object ContactsWithPhoneMapper : FunctionN<RawContacts> {
    /**
     * Must stay at 32 alongside the typed parameter list and the size check in the vararg invoke.
     */
    override val arity: Int
        get() = 32

    /**
     * Passes each parameter through to RawContacts in declaration order; mailboxKey lands in the
     * second constructor position.
     */
    public fun invoke(
        _id: Long,
        mailboxKey: Long?,
        accountKey: Long?,
        serverId: String?,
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
        mailboxKey,
        accountKey,
        serverId,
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
        // Any length other than 32, for example 33, throws IllegalArgumentException before element
        // casts begin.
        if (args.size != 32) throw IllegalArgumentException("Expected 32 arguments")
        // The first slot is read as a Number and widened, so Int 1 becomes 1L, and a null there
        // fails the non-null cast. All later slots are plain nullable casts, which pass null
        // through but throw ClassCastException on a mismatched boxed type.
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
