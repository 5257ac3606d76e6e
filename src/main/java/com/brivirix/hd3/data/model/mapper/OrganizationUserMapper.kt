/*
 * Converts organization users in both directions between the domain OrganizationUserEntity and the
 * OrganizationUser schema row. Going out, each list or object field is flattened to a JSON string
 * by its type's toJson, and aliases become one comma-joined string. Coming in,
 * organizationUserMapper parses each string column with the matching create and fills an
 * OrganizationUserProxy. The two private helpers are the matching pair for aliases, so whatever
 * serializeStringList writes must be readable by deserializeStringList.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.OrganizationUser
import com.brivirix.hd3.data.model.OrganizationUserProxy
import com.brivirix.hd3.domain.entity.OrganizationUserEntity
import com.brivirix.hd3.domain.model.contact.ContactField
import com.rework.foundation.model.organizationchart.OrgAddress
import com.rework.foundation.model.organizationchart.OrgIms
import com.rework.foundation.model.organizationchart.OrgKeyword
import com.rework.foundation.model.organizationchart.OrgNote
import com.rework.foundation.model.organizationchart.OrgPhone
import com.rework.foundation.model.organizationchart.OrgRelation
import com.rework.foundation.model.organizationchart.OrgWebSite
import com.rework.foundation.model.organizationchart.OrganizationEmployee
import com.rework.foundation.model.organizationchart.OrganizationPhoto
import com.rework.foundation.model.organizationchart.OrganizationUserMeta

/**
 * Builds the schema row from the entity; photo, employee and metaData are nullable here and stay
 * null through the safe calls rather than being encoded, while rawEmails is copied unchanged.
 */
fun OrganizationUserEntity.toEntity(): OrganizationUser {
    return OrganizationUser(
        _id = rawId,
        accountKey = accountKey,
        serverId = userId,
        email = ContactField.EmailAddress.toJson(emails),
        name = name.toJson(),
        account = account,
        code = code,
        photo = photo?.toJson(),
        tels = OrgPhone.toJson(tels),
        mobiles = OrgPhone.toJson(mobiles),
        jobPosition = jobPosition,
        displayName = displayName,
        relations = OrgRelation.toJson(relations),
        imAddress = OrgIms.toJson(imAddress),
        employee = employee?.toJson(),
        metaData = metaData?.toJson(),
        aliases = serializeStringList(ids = aliases),
        notes = OrgNote.toJson(notes),
        keywords = OrgKeyword.toJson(keywords),
        websites = OrgWebSite.toJson(websites),
        rawEmails = rawEmails,
        address = OrgAddress.toJson(addresses)
    )
}

fun organizationUserMapper(
    _id: Long,
    accountKey: Long,
    serverId: String?,
    emails: String?,
    name: String?,
    account: String?,
    code: String?,
    photo: String?,
    tels: String?,
    mobiles: String?,
    jobPosition: String?,
    displayName: String?,
    relations: String?,
    imAddress: String?,
    employee: String?,
    metaData: String?,
    aliases: String?,
    notes: String?,
    keywords: String?,
    websites: String?,
    rawEmails: String?,
    address: String?
): OrganizationUserEntity {
    return OrganizationUserProxy().apply {
        rawId = _id
        this.accountKey = accountKey
        // A null serverId, like a null account or displayName below, is stored as an empty string,
        // so these three properties never receive null from this mapper.
        userId = serverId.orEmpty()
        this.emails = ContactField.EmailAddress.create(emails)
        this.name = ContactField.StructureName.create(name)
        this.account = account.orEmpty()
        this.code = code
        this.photo = OrganizationPhoto.create(photo)
        this.tels = OrgPhone.create(tels)
        this.mobiles = OrgPhone.create(mobiles)
        this.jobPosition = jobPosition
        this.displayName = displayName.orEmpty()
        this.relations = OrgRelation.create(relations)
        this.imAddress = OrgIms.create(imAddress)
        this.employee = OrganizationEmployee.create(employee)
        this.metaData = OrganizationUserMeta.create(metaData)
        // Aliases come from one comma-joined column; for example "a,b" becomes the list a, b.
        this.aliases = deserializeStringList(aliases)
        this.notes = OrgNote.create(notes)
        this.keywords = OrgKeyword.create(keywords)
        this.websites = OrgWebSite.create(websites)
        this.rawEmails = rawEmails
        this.addresses = OrgAddress.create(address)
    }
}

/**
 * Null or empty input gives an empty list instead of a list holding one empty string; otherwise
 * the text is split on commas with no trimming, so "a, b" yields "a" and " b".
 */
private fun deserializeStringList(ids: String?): List<String> {
    if (ids.isNullOrEmpty()) return emptyList()
    return ids.split(",")
}

/**
 * An empty list is written as an empty string, which deserializeStringList reads back as an empty
 * list, so an empty alias list survives the round trip.
 */
private fun serializeStringList(ids: List<String>): String {
    if (ids.isEmpty()) return ""
    return ids.joinToString(separator = ",")
}
