/*
 * Wraps a calendar event as ActiveSync Calendar elements.
 */
package com.brivirix.hd3.api.base.protocol.namespace

import com.brivirix.hd3.domain.model.dav.ICalEasEvent

/** The Calendar namespace of the Exchange ActiveSync protocol. */
object Calendar {
    /** A calendar item's properties, as [ICalEasEvent] keeps them, with its Body element. */
    class EventElement(val event: ICalEasEvent) {
        /**
         * The Body element exists only when the event has a description; a null description gives
         * a null mBody.
         */
        val mBody: BodyElement? = event.description?.let { BodyElement(it) }
    }

    /** The Body element of a calendar item: its description as plain text. */
    class BodyElement(private val text: String) {
        fun value(): String = text
    }
}
