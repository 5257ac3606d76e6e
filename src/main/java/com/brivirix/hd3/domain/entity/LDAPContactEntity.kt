package com.brivirix.hd3.domain.entity

import org.json.JSONArray
import org.json.JSONException

interface LDAPContactEntity {
    var updateId: Long
    var accountKey: Long
    fun setMailboxKey(mailboxKey: Long)
    var displayNameAttributeList: List<String>?
    fun hasNormalizePhoneNumber(phoneNumber: String?): Boolean
    val callerDisplayName: String?
    var id: Long
    var mailBoxKey: Long
    var pictureSize: Long
    var pictureBytes: ByteArray?
    val rawJsonData: String?
    @Throws(JSONException::class)
    fun setRawJsonData(dn: String?, messageId: Int, jsonArray: JSONArray?)
    var defaultDisplayName: String?

    companion object {
        private val PHOTO_ATTRIBUTES = setOf("jpegphoto", "thumbnailphoto", "photo", "thumbnaillogo")

        /** Whether the lower-case LDAP attribute name holds a picture. */
        @JvmStatic
        fun isPhotoAttribute(attributeName: String?): Boolean = attributeName in PHOTO_ATTRIBUTES
    }
}
