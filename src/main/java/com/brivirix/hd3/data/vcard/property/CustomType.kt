/*
 * Shared TYPE values for phones, emails, addresses and related persons. Each is looked up once by
 * its lower-case name through ez-vcard's get, which makes a value when the library has none by
 * that name. Code can therefore compare against these constants instead of spelling the names
 * again.
 */
package com.brivirix.hd3.data.vcard.property

import ezvcard.parameter.AddressType
import ezvcard.parameter.EmailType
import ezvcard.parameter.RelatedType
import ezvcard.parameter.TelephoneType

/**
 * TYPE values that vCard does not define, used by address books for the kinds the standard lacks.
 */
object CustomType {
    object Phone {
        @JvmField val OTHER: TelephoneType = TelephoneType.get("other")
    }

    object Email {
        @JvmField val OTHER: EmailType = EmailType.get("other")
    }

    object Address {
        @JvmField val OTHER: AddressType = AddressType.get("other")
    }

    object Related {
        @JvmField val OTHER: RelatedType = RelatedType.get("other")
        @JvmField val ASSISTANT: RelatedType = RelatedType.get("assistant")
        @JvmField val BROTHER: RelatedType = RelatedType.get("brother")
        @JvmField val FATHER: RelatedType = RelatedType.get("father")
        @JvmField val MOTHER: RelatedType = RelatedType.get("mother")
        @JvmField val SISTER: RelatedType = RelatedType.get("sister")
        @JvmField val REFERRED_BY: RelatedType = RelatedType.get("referred-by")
        @JvmField val DOMESTIC_PARTNER: RelatedType = RelatedType.get("domestic-partner")
    }
}
