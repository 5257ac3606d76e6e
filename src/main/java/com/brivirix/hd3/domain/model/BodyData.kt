package com.brivirix.hd3.domain.model

import java.io.ByteArrayInputStream
import java.io.InputStream

/** A message's raw MIME data; each read of [bodyStream] starts at the beginning. */
class BodyData(private val content: ByteArray) {
    val bodyStream: InputStream get() = ByteArrayInputStream(content)

    fun toByteArray(): ByteArray = content
}
