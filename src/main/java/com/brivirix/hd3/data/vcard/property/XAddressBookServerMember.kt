/*
 * A text property for X-ADDRESSBOOKSERVER-MEMBER. Its Scribe maps the name to this class and keeps
 * the value as a string, without parsing it as a URI.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.io.scribe.StringPropertyScribe
import ezvcard.property.TextProperty

/**
 * X-ADDRESSBOOKSERVER-MEMBER vCard property: a member of a group card, as a URI.
 */
class XAddressBookServerMember(value: String?) : TextProperty(value) {
    object Scribe : StringPropertyScribe<XAddressBookServerMember>(XAddressBookServerMember::class.java, "X-ADDRESSBOOKSERVER-MEMBER") {
        override fun _parseValue(value: String?): XAddressBookServerMember = XAddressBookServerMember(value)
    }
}
