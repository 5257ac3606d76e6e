package com.brivirix.hd3.domain.model

/** A page of directory (GAL) search results and how many the server found in all. */
class GalResult(val total: Int, val galData: List<GalData>) {
    /** One directory entry, its values by name ("displayName", "emailAddress", "photoUrl", "isPrimary" …). */
    class GalData : LinkedHashMap<String, String?>()
}
