package com.brivirix.hd3.domain.model.contact

/**
 * The address of a contact's picture and where it comes from.
 */
data class PictureUrl(val url: String, val source: PictureSource = PictureSource.Contact)
