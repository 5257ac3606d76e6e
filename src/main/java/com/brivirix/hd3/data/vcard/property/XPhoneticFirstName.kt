/*
 * A text property for X-PHONETIC-FIRST-NAME. Its Scribe maps that name to this class and wraps
 * each parsed string, null included.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-PHONETIC-FIRST-NAME vCard property: how the first name is pronounced.
 */
class XPhoneticFirstName(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XPhoneticFirstName>(XPhoneticFirstName::class.java, "X-PHONETIC-FIRST-NAME") {
        override fun _parseValue(value: String?): XPhoneticFirstName = XPhoneticFirstName(value)
    }
}
