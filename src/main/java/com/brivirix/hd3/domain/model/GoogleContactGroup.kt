/*
 * A mutable holder filled in after construction; the resource name can be read from outside but is
 * changed only through setResourceName.
 */
package com.brivirix.hd3.domain.model

/** A Google contact group, and the category row it is stored as once saved. */
class GoogleContactGroup(val name: String?) {
    var etag: String? = null
    var groupType: GroupType = GroupType.UserGroup
    var rowCategoryId: Long? = null
    /**
     * Nullable, so an unknown state differs from false.
     */
    var deleted: Boolean? = null

    private var resourceNameValue: String? = null

    /** The group's resource name on the server ("contactGroups/…"). */
    val resourceName: String? get() = resourceNameValue

    fun setResourceName(value: String?) {
        resourceNameValue = value
    }
}
