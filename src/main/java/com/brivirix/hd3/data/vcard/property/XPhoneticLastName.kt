/*
 * A text property for X-PHONETIC-LAST-NAME. Its Scribe maps the name to this class and wraps each
 * parsed string.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-PHONETIC-LAST-NAME vCard property: how the last name is pronounced.
 */
class XPhoneticLastName(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XPhoneticLastName>(XPhoneticLastName::class.java, "X-PHONETIC-LAST-NAME") {
        override fun _parseValue(value: String?): XPhoneticLastName = XPhoneticLastName(value)
    }
}
