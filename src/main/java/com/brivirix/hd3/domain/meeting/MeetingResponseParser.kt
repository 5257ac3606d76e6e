/*
 * One call over a raw MIME stream; the nullable pair lets an implementation report no result.
 */
package com.brivirix.hd3.domain.meeting

import java.io.InputStream

/**
 * Reads a meeting response mail and gives its meeting uid with the response it carries.
 */
interface MeetingResponseParser {
    fun parseMeetingMail(mimeIo: InputStream): Pair<String, Int>?
}
