/*
 * A search hit keyed by address, with optional photo data and the SearchResultOrder that ranks its
 * source.
 */
package com.brivirix.hd3.domain.model

import android.net.Uri

/** A contact search result: the address, its picture and the source it came from. */
data class EmailAddressWithPhoto(
    val name: String?,
    val email: String,
    val photoUri: Uri? = null,
    val order: SearchResultOrder,
    val favorite: Boolean = false,
    val personalContactPhoto: PersonalContactPhoto? = null,
    val photoHashCode: String? = null,
) {
    /**
     * Takes the favorite flag as status and the photo hash, and leaves personalContactPhoto null.
     */
    constructor(
        name: String?,
        email: String,
        photoUri: Uri?,
        searchOrder: SearchResultOrder,
        status: Boolean,
        hashCode: String? = null,
    ) : this(name, email, photoUri, searchOrder, status, null, hashCode)

    /** The source's name, as search configurations rank them. */
    val source: String get() = order.name
}
