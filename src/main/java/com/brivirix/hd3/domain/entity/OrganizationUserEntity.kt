/*
 * Mutable directory user of an organization chart. It holds an identity (userId, account and a
 * nullable code), a structured name and a display name, and contact details as typed lists:
 * e-mails, mobiles and tels kept apart, addresses, messaging ids, relations, notes, websites and
 * keywords. photo, jobPosition, employee, metaData and rawEmails may be null.
 * fromCustomerContactList copies only accountKey, name, displayName and emails into a new contact,
 * so the other fields never reach it through that call.
 */
package com.brivirix.hd3.domain.entity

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

interface OrganizationUserEntity {
    var rawId: Long
    var accountKey: Long
    var userId: String
    var emails: List<ContactField.EmailAddress>
    var name: ContactField.StructureName
    var displayName: String
    var aliases: List<String>
    var imAddress: List<OrgIms>
    var relations: List<OrgRelation>
    var addresses: List<OrgAddress>
    var account: String
    var code: String?
    var photo: OrganizationPhoto?
    var jobPosition: String?
    var mobiles: List<OrgPhone>
    var notes: List<OrgNote>
    var websites: List<OrgWebSite>
    var keywords: List<OrgKeyword>
    var employee: OrganizationEmployee?
    var metaData: OrganizationUserMeta?
    var rawEmails: String?
    var tels: List<OrgPhone>
}
