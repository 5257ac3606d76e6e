package com.brivirix.hd3.data.vcard.property

import ezvcard.property.TextProperty

/**
 * A category with its colour, as "name;color".
 */
class XCategoryColor(value: String?) : TextProperty(value)
