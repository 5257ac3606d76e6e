package com.brivirix.hd3.domain.model.dav.property

/**
 * The author of an event as the X-NI-AUTHOR property names it.
 */
data class NiAuthor(val name: String?, val email: String)
