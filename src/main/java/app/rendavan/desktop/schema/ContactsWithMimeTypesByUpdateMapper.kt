/*
 * Builds a QueryContactsWithMimeTypesByUpdate from 32 values given by position. Callers with an
 * Any? array enter through the vararg invoke, which checks the length, casts each slot and calls
 * the typed invoke. The typed invoke hands the values in order to the
 * QueryContactsWithMimeTypesByUpdate constructor. As in the delete mapper, serverId at index 3 is
 * a required non-null String, while the other slots after index 0 accept null. The object stores
 * nothing between calls.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Implements FunctionN with QueryContactsWithMimeTypesByUpdate as its result, so this 32-argument
 * mapping can be passed as a function value.
 */
internal object ContactsWithMimeTypesByUpdateMapper : FunctionN<QueryContactsWithMimeTypesByUpdate> {
    /**
     * Fixed at 32 to match both the typed parameter list and the vararg length check.
     */
    override val arity: Int
        get() = 32

    /**
     * Feeds the arguments into QueryContactsWithMimeTypesByUpdate in the listed order with no
     * conversion. serverId is typed non-null, so null is refused at compile time on this path.
     */
    public fun invoke(
        _id: Long,
        mailboxKey_: Long?,
        accountKey: Long?,
        serverId: String,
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
    ): QueryContactsWithMimeTypesByUpdate = QueryContactsWithMimeTypesByUpdate(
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

    public override fun invoke(vararg args: Any?): QueryContactsWithMimeTypesByUpdate {
        // An array whose length is not 32, for example one of 16, throws IllegalArgumentException
        // before any element is read.
        if (args.size != 32) throw IllegalArgumentException("Expected 32 arguments")
        // Index 0 is widened from any Number, so Int 6 becomes 6L. Index 3 uses a non-null String
        // cast, so a null serverId fails here, as does a null at index 0. The remaining slots are
        // nullable casts that fail only on a wrong boxed type.
        return invoke(
            (args[0] as Number).toLong(),
            args[1] as Long?,
            args[2] as Long?,
            args[3] as String,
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
