package com.brivirix.hd3.api.imap.worker.converter

import com.brivirix.hd3.api.base.protocol.namespace.Calendar
import com.brivirix.hd3.domain.model.dav.EasAttachmentData

/** An event of a CalDAV resource in the ActiveSync form, with the attachments it carries. */
data class EasEventWithAttachments(val event: Calendar.EventElement?, val attachments: List<EasAttachmentData>)
