/*
 * Builds a RawContactsEntity from one raw-contacts row by handing all thirty-two columns to the
 * RawContactsProxy constructor. No value is converted or defaulted here: nullable columns stay
 * nullable, and pictureBytes is passed through as a ByteArray.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.RawContactsProxy
import com.brivirix.hd3.domain.entity.RawContactsEntity

fun RawContactsMapper(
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
): RawContactsEntity {
    // The arguments are positional, so this order must match the RawContactsProxy constructor
    // exactly. Swapping two neighbouring parameters of the same type, such as sort_key and
    // sort_key_alt or hasPhone and hasEmail, would still compile but would store the values in the
    // wrong properties.
    return RawContactsProxy(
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
}
