package com.brivirix.hd3.domain.entity

interface RawContactsEntity {
    var id: Long
    var mailboxKey: Long?
    var accountKey: Long?
    var serverId: String?
    var ewsChangeKey: String?
    var etag: String?
    var syncDirty: Long?
    var isDeleted: Long?
    var status: Long?
    var tryCount: Long?
    var syncFlags: Long?
    var flagsLoad: Long?
    var clientId: Long?
    var categories: String?
    var pictureBytes: ByteArray?
    var pictureUrl: String?
    var pictureSize: Long?
    var display_name: String?
    var display_name_alt: String?
    var sort_key: String?
    var sort_key_alt: String?
    var flags: Long?
    var custom_ringtone: String?
    var starred: Long?
    var ldapContactSyncTime: Long?
    var ldapContact: String?
    var hasPhone: Long?
    var hasEmail: Long?
    var fileAs: String?
    var jsonData: String?
    var diffJsonData: String?
    var extraData: String?
}
