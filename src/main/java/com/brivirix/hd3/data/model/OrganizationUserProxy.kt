/*
 * Mutable implementation of OrganizationUserEntity that carries one organization user's identity,
 * contact fields, photo, job, employee record and metadata. Every list starts empty and every
 * nullable property starts null, so an instance built without any assignments is usable but blank.
 * rawId and accountKey default to -1.
 */
package com.brivirix.hd3.data.model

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

class OrganizationUserProxy : OrganizationUserEntity {
    override var rawId: Long = -1L
    override var accountKey: Long = -1L
    override var userId: String = ""
    override var emails: List<ContactField.EmailAddress> = emptyList()
    /**
     * Defaults to a newly constructed StructureName rather than null, so callers can read it
     * without a null check.
     */
    override var name: ContactField.StructureName = ContactField.StructureName()
    override var displayName: String = ""
    override var aliases: List<String> = emptyList()
    override var imAddress: List<OrgIms> = emptyList()
    override var relations: List<OrgRelation> = emptyList()
    override var addresses: List<OrgAddress> = emptyList()
    override var account: String = ""
    override var code: String? = null
    override var photo: OrganizationPhoto? = null
    override var jobPosition: String? = null
    /**
     * mobiles and tels share the OrgPhone type but are separate lists, and each one is assigned on
     * its own.
     */
    override var mobiles: List<OrgPhone> = emptyList()
    override var notes: List<OrgNote> = emptyList()
    override var websites: List<OrgWebSite> = emptyList()
    override var keywords: List<OrgKeyword> = emptyList()
    override var employee: OrganizationEmployee? = null
    override var metaData: OrganizationUserMeta? = null
    /**
     * This nullable string sits next to the typed emails list, and nothing in this class keeps the
     * two in agreement.
     */
    override var rawEmails: String? = null
    override var tels: List<OrgPhone> = emptyList()
}
