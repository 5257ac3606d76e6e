/*
 * Wraps a byte array of MIME data.
 */
package com.brivirix.hd3.domain.model

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream

/** A message's raw MIME data; each read of [bodyStream] starts at the beginning. */
class BodyData(private val content: ByteArray) {
    val bodyStream: BufferedInputStream get() = BufferedInputStream(ByteArrayInputStream(content))

    /**
     * Returns the held array itself, not a copy, so changes to it show in later streams.
     */
    fun toByteArray(): ByteArray = content
}
