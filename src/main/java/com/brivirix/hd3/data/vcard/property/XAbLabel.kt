/*
 * A text property with its scribe. The Scribe ties the name X-ABLABEL to XAbLabel so that ez-vcard
 * can read and write it as a plain string.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-ABLABEL vCard property: the label of the property that shares its group.
 */
class XAbLabel(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XAbLabel>(XAbLabel::class.java, "X-ABLABEL") {
        override fun _parseValue(value: String?): XAbLabel = XAbLabel(value)
    }
}
