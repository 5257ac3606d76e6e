package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.Label
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField

interface ContactEntity : CommonSyncEntity {
    var rawId: Long
    var mailboxKey: Long
    var tryCount: Int
    var syncFlags: Int
    var serverId: String?
    var status: Int
    var changeKey: String?
    var etag: String?
    var accountKey: Long
    var size: Int
    var syncDirty: Int
    var displayName: String?
    var displayNameAlt: String?
    var fileAs: String?
    var flagsLoad: Int
    var clientId: Int?
    var flags: Int
    var customRingtone: String?
    var sortKey: String?
    var sortAltKey: String?
    var categories: String?
    var pictureUrl: String?
    var pictureBytes: ByteArray?
    var pictureSize: Long
    var name: ContactField.StructureName
    var phones: List<ContactField.PhoneNumber>
    var emails: List<ContactField.EmailAddress>
    var immAddress: List<ContactField.ImAddress>
    var relations: List<ContactField.Relation>
    var customs: List<ContactField.Custom>
    var notes: List<ContactField.Note>
    var addresses: List<ContactField.ContactAddress>
    var urls: List<ContactField.WebUrl>
    var eventDates: List<ContactField.EventDate>
    var business: ContactField.Business
    var organization: ContactField.Organization
    var jsonData: String?
    var diffJsonData: String?
    var extraData: ContactExtraData?
    var ldapContactSyncTime: Long
    var ldapContact: String?
    var hasPhone: Boolean
    var hasEmail: Boolean
    var labels: List<Label>
    var favorite: Boolean
    var activeStatus: Boolean
    fun isDeleted(): Int
    var body: String?
    var bodyType: Int

    companion object {
        @JvmStatic
        fun isStructuredName(prefix: String?, given: String?, middle: String?, family: String?, suffix: String?): Boolean =
            listOf(prefix, given, middle, family, suffix).any { !it.isNullOrEmpty() }

        @JvmStatic
        fun isYomiName(phoneticGiven: String?, phoneticMiddle: String?, phoneticFamily: String?): Boolean =
            listOf(phoneticGiven, phoneticMiddle, phoneticFamily).any { !it.isNullOrEmpty() }
    }
}
