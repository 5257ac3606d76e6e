package com.brivirix.hd3.domain.status

/**
 * How inline images of a mail are fetched: as attachments, or through EWS.
 */
enum class InlineImageFetchMethod { Attachment, Ews }
