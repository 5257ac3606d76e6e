/*
 * A text property for X-PHONETIC-MIDDLE-NAME. Its Scribe maps that name to this class and wraps
 * each parsed string, null included.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-PHONETIC-MIDDLE-NAME vCard property: how the middle name is pronounced.
 */
class XPhoneticMiddleName(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XPhoneticMiddleName>(XPhoneticMiddleName::class.java, "X-PHONETIC-MIDDLE-NAME") {
        override fun _parseValue(value: String?): XPhoneticMiddleName = XPhoneticMiddleName(value)
    }
}
