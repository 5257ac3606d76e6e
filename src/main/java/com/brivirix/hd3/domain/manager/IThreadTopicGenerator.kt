/*
 * Maps a message subject to a thread topic string.
 */
package com.brivirix.hd3.domain.manager

interface IThreadTopicGenerator {
    fun generate(subject: String): String
}
