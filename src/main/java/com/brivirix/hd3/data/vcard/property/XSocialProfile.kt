package com.brivirix.hd3.data.vcard.property

import ezvcard.property.TextProperty

/**
 * X-SOCIALPROFILE vCard property: a social network profile URL, its network given by TYPE.
 */
class XSocialProfile(value: String?) : TextProperty(value)
