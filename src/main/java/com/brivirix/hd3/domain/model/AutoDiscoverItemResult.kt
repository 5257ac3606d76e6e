/*
 * The photo fields are mutable body properties, so they may be set after creation and are left out
 * of equals, hashCode and copy.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.HostAuthEntity

/** What autodiscover found: an error code (-1 success), two result values and the server settings. */
data class AutoDiscoverItemResult(
    val errorCode: Int,
    val first: String?,
    val second: String?,
    val hostAuth: HostAuthEntity?,
) {
    var photoData: String? = null
    var photoKey: String? = null
}
