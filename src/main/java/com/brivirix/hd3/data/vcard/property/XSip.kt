/*
 * A text property for X-SIP. Its Scribe turns the raw value into an XSip without checking the
 * address.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-SIP vCard property: a SIP address.
 */
class XSip(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XSip>(XSip::class.java, "X-SIP") {
        override fun _parseValue(value: String?): XSip = XSip(value)
    }
}
