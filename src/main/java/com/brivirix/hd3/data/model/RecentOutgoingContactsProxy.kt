/*
 * A mutable RecentOutgoingContactsEntity whose ids and timestamp start at -1 and whose address
 * starts empty, for callers to fill field by field.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.RecentOutgoingContactsEntity

class RecentOutgoingContactsProxy : RecentOutgoingContactsEntity {
    override var rawId: Long = -1L
    override var accountId: Long = -1L
    override var displayName: String? = null
    override var emailAddress: String = ""
    override var timestamp: Long = -1L
}
