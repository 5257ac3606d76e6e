/*
 * Converts contacts to and from vCard text with the ez-vcard library. Writing builds a vCard
 * through VCardBuilder and serializes it as vCard 4.0; both readers map every parsed card through
 * VCardParser. Custom scribes are registered on each reader and writer before use, so the
 * properties they define are handled.
 */
package com.brivirix.hd3.data.manager

import android.content.Context

import com.brivirix.hd3.data.vcard.VCardBuilder
import com.brivirix.hd3.data.vcard.VCardParser
import com.brivirix.hd3.data.vcard.property.CustomScribes
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.manager.VCardParserManager
import com.brivirix.hd3.domain.manager.VCardVersion

import ezvcard.io.text.VCardReader
import ezvcard.io.text.VCardWriter

import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter

class VCardParserManagerImpl constructor(
    private val context: Context
) : VCardParserManager {

    val vcardBuilder: VCardBuilder = VCardBuilder()

    override fun writeVCard(contact: ContactEntity, version: VCardVersion): String? {
        val vcard = vcardBuilder.toVCard(contact)
        // Stays null when writing throws IOException, so callers get null instead of an exception.
        var vcardStr: String? = null
        val writer = StringWriter()

        try {
            // Caret encoding escapes characters such as newlines and double quotes in parameter
            // values, and non-strict mode still writes properties that vCard 4.0 does not define.
            val vWriter = VCardWriter(writer, ezvcard.VCardVersion.V4_0).apply {
                CustomScribes.registerCustomScribes(this)
                isCaretEncodingEnabled = true
                isVersionStrict = false
            }

            vWriter.write(vcard)
            vcardStr = writer.toString()
        } catch (e: IOException) {
        }

        return vcardStr
    }

    override fun readVCard(data: String): List<ContactEntity> {
        // V3_0 is the version assumed for any card without a VERSION property.
        val reader = VCardReader(StringReader(data), ezvcard.VCardVersion.V3_0).apply {
            CustomScribes.registerCustomScribes(this)
        }

        return reader.readAll().map { vcard ->
            val parser = VCardParser(vcard)
            parser.toContact()
        }
    }

    override fun readVCard(file: File): List<ContactEntity> {
        try {
            val reader = VCardReader(FileReader(file), ezvcard.VCardVersion.V3_0).apply {
                CustomScribes.registerCustomScribes(this)
            }

            return reader.readAll().map { vcard ->
                val parser = VCardParser(vcard)
                parser.toContact()
            }
        } catch (e: IOException) {
            // A file that cannot be opened or read yields an empty list, the same result as a file
            // holding no cards.
            return emptyList()
        }
    }
}
