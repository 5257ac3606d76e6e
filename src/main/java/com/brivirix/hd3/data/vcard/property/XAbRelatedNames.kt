/*
 * A text property for X-ABRELATEDNAMES. Its Scribe maps that name to this class and builds one
 * from each parsed string value.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-ABRELATEDNAMES vCard property: a related person's name, its kind given by the grouped label.
 */
class XAbRelatedNames(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XAbRelatedNames>(XAbRelatedNames::class.java, "X-ABRELATEDNAMES") {
        override fun _parseValue(value: String?): XAbRelatedNames = XAbRelatedNames(value)
    }
}
