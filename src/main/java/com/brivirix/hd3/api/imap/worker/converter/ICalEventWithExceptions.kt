package com.brivirix.hd3.api.imap.worker.converter

import com.brivirix.hd3.domain.model.dav.ICalEasEvent

/** An event of a CalDAV resource with the exception instances stored beside it. */
data class ICalEventWithExceptions(val event: ICalEasEvent, val exceptions: List<ICalEasEvent>)
