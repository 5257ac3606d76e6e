/*
 * Builds one RawContacts value from 32 values given by position. A caller holding only an Any?
 * array uses the vararg invoke. That overload checks the count, casts each slot to the type
 * expected at its index and hands the results to the typed invoke. The typed invoke passes all 32
 * values on to the RawContacts constructor, unchanged and in the same order. The object keeps no
 * state, so the single instance can be shared and calls need no particular order.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * FunctionN is the Kotlin function type for arities above those of the numbered Function
 * interfaces, so this object can stand wherever such a 32-argument function value is expected.
 */
internal object ContactsByMailBoxMapper : FunctionN<RawContacts> {
    /**
     * Reports 32, the same number as the typed invoke's parameters and the array size that the
     * vararg invoke demands; all three must change together.
     */
    override val arity: Int
        get() = 32

    public override fun invoke(vararg args: Any?): RawContacts {
        // Any other length, for example a 31-element array, is rejected here with
        // IllegalArgumentException before any cast runs.
        if (args.size != 32) throw IllegalArgumentException("Expected 32 arguments")
        // Index 0 goes through Number, so an Int 7 becomes 7L. A null there fails the non-null
        // cast. Every other Long? slot is a plain cast, so a boxed Int at those positions throws
        // ClassCastException.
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

    /**
     * Forwards each parameter to RawContacts in declaration order with no conversion, so
     * reordering parameters here silently swaps fields unless the vararg casts and the constructor
     * move too.
     */
    public fun invoke(
        _id: Long,
        mailboxKey_: Long?,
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
        mailboxKey_,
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
}
