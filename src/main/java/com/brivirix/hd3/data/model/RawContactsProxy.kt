package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.RawContactsEntity

/**
 * Because this is a data class, equals and hashCode compare pictureBytes by array identity, not
 * content, so two proxies with identical picture data are unequal unless they share the same
 * array. Numeric flags and counters default to 0L, and the other fields default to null.
 */
data class RawContactsProxy(

    override var id: Long = -1L,

    override var mailboxKey: Long? = null,

    override var accountKey: Long? = null,

    override var serverId: String? = null,

    override var ewsChangeKey: String? = null,

    override var etag: String? = null,

    override var syncDirty: Long? = 0L,

    override var isDeleted: Long? = 0L,

    override var status: Long? = null,

    override var tryCount: Long? = 0L,

    override var syncFlags: Long? = 0L,

    override var flagsLoad: Long? = null,

    override var clientId: Long? = null,

    override var categories: String? = null,

    override var pictureBytes: ByteArray? = null,

    override var pictureUrl: String? = null,

    override var pictureSize: Long? = null,

    override var display_name: String? = null,

    override var display_name_alt: String? = null,

    override var sort_key: String? = null,

    override var sort_key_alt: String? = null,

    override var flags: Long? = 0L,

    override var custom_ringtone: String? = null,

    override var starred: Long? = 0L,

    override var ldapContactSyncTime: Long? = 0L,

    override var ldapContact: String? = null,

    override var hasPhone: Long? = 0L,

    override var hasEmail: Long? = 0L,

    override var fileAs: String? = null,

    override var jsonData: String? = null,

    override var diffJsonData: String? = null,

    override var extraData: String? = null

) : RawContactsEntity
