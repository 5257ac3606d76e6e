/*
 * None means nothing more has to be fetched before display.
 */
package com.brivirix.hd3.domain.model

/** What still has to be fetched from the server to show a message. */
enum class RequestFetchType {
    None,
    Body,
    Mime,
    Calendar,
    ShareCalendarInvite,
    SMime,
}
