/*
 * Converts a ContactEntity into a new ContactProxy by passing its fields positionally to the
 * constructor, so the argument order must match ContactProxy's parameter order, then copies body
 * and bodyType onto the result.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ContactEntity

fun ContactEntity.toProxy(): ContactProxy {
    return ContactProxy(rawId, mailboxKey, tryCount, syncFlags, serverId, status, changeKey,
        etag, accountKey, size, syncDirty, isDeleted(), displayName, displayNameAlt, fileAs, flagsLoad, clientId, flags, customRingtone, sortKey, sortAltKey,categories,
        pictureUrl, pictureBytes, pictureSize, name, phones, emails, immAddress, relations, customs, notes, addresses, urls, eventDates, business, organization, jsonData,
        diffJsonData, extraData, ldapContactSyncTime, ldapContact, hasPhone, hasEmail, labels, favorite, activeStatus).apply {
        this.body = this@toProxy.body
        this.bodyType = this@toProxy.bodyType
    }
}
