/*
 * Keeps one fixed list of scribes for the app's own vCard properties and registers them with
 * ez-vcard readers, writers and the chaining text writer. The reader and writer extensions hand
 * off to the ScribeIndex extension, so each path registers the same list. Registration has to
 * happen before a reader parses or a writer serializes, or these properties will not be matched to
 * their classes.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.chain.ChainingTextWriter
import ezvcard.io.json.JCardReader
import ezvcard.io.json.JCardWriter
import ezvcard.io.scribe.ScribeIndex
import ezvcard.io.scribe.VCardPropertyScribe
import ezvcard.io.text.VCardReader
import ezvcard.io.text.VCardWriter
import ezvcard.property.VCardProperty

object CustomScribes {
    /**
     * Shared by every registration method, so a scribe added here reaches all readers and writers
     * at once.
     */
    private val customScribes: Array<VCardPropertyScribe<out VCardProperty>> = arrayOf(
        XAbDate.Scribe,
        XAbLabel.Scribe,
        XAbRelatedNames.Scribe,
        XAddressBookServerKind.Scribe,
        XAddressBookServerMember.Scribe,
        XPhoneticFirstName.Scribe,
        XPhoneticMiddleName.Scribe,
        XPhoneticLastName.Scribe,
        XSip.Scribe
    )

    /**
     * Returns the same writer so the call can sit inside a builder chain.
     */
    fun ChainingTextWriter.registerCustomScribes(): ChainingTextWriter {
        customScribes.forEach { register(it) }
        return this
    }

    fun ScribeIndex.registerCustomScribes() {
        customScribes.forEach { register(it) }
    }

    /**
     * Returns the reader for chaining, while the JCardWriter and VCardWriter versions return
     * nothing.
     */
    fun JCardReader.registerCustomScribes(): JCardReader {
        scribeIndex.registerCustomScribes()
        return this
    }

    fun JCardWriter.registerCustomScribes() {
        scribeIndex.registerCustomScribes()
    }

    fun VCardReader.registerCustomScribes(): VCardReader {
        scribeIndex.registerCustomScribes()
        return this
    }

    fun VCardWriter.registerCustomScribes() {
        scribeIndex.registerCustomScribes()
    }

    /** Registers the custom properties with [reader]; for callers outside this object. */
    @JvmName("registerCustomScribesOf")
    fun registerCustomScribes(reader: VCardReader): VCardReader = reader.registerCustomScribes()

    /** Registers the custom properties with [writer]; for callers outside this object. */
    @JvmName("registerCustomScribesOf")
    fun registerCustomScribes(writer: VCardWriter) = writer.registerCustomScribes()
}
