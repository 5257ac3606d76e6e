package com.brivirix.hd3.domain.model.contact

/**
 * A contact photo downloaded from Google for the contact row [id].
 */
class GmailPhoto(val id: Long, val pictureUrl: String?, val photoData: ByteArray)
