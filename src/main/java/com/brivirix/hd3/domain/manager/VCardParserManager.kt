/*
 * Writes one contact as vCard text in a chosen version, or null, and reads contacts from text or a
 * file.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.ContactEntity
import java.io.File

interface VCardParserManager {
    fun writeVCard(contact: ContactEntity, version: VCardVersion): String?
    fun readVCard(data: String): List<ContactEntity>
    fun readVCard(file: File): List<ContactEntity>
}
