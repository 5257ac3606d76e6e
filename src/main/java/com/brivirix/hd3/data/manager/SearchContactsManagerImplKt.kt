@file:JvmName("SearchContactsManagerImplKt")

package com.brivirix.hd3.data.manager

/**
 * Returns this name unless it is blank or equal to the e-mail address,
 * otherwise the local part of the e-mail address.
 */
fun String?.toName(email: String?): String {
    // A name equal to the address is treated as missing.
    if (!this.isNullOrBlank() && email != this) {
        return this
    }
    if (email == null) return ""
    val emailParts = email.split("@")
    return if (emailParts.isNotEmpty()) {
        emailParts[0]
    } else {
        ""
    }
}
