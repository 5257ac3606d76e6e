/*
 * Lets code read an .eml message's envelope without knowing the parser behind it. Every header
 * getter is nullable.
 */
package com.brivirix.hd3.domain.platform

import com.brivirix.hd3.domain.utils.mime.mail.Address
import java.util.Date

/** A message read from an .eml file: its envelope and whether it carries attachments. */
interface IEmlEmail {
    fun getSubject(): String?

    fun getFrom(): Address?

    fun getTo(): Array<Address>?

    fun getCc(): Array<Address>?

    fun getBcc(): Array<Address>?

    fun getDate(): Date?

    fun hasAttachment(): Boolean

    fun isExistAttachment(): Boolean
}
