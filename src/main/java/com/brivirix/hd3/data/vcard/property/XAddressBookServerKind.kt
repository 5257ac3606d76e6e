/*
 * A text property for X-ADDRESSBOOKSERVER-KIND. The nested Scribe maps that property name to this
 * class and keeps the value as a plain string.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-ADDRESSBOOKSERVER-KIND vCard property: whether the card is a contact or a group.
 */
class XAddressBookServerKind(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XAddressBookServerKind>(XAddressBookServerKind::class.java, "X-ADDRESSBOOKSERVER-KIND") {
        override fun _parseValue(value: String?): XAddressBookServerKind = XAddressBookServerKind(value)
    }
}
