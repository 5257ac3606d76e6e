/*
 * Holds the two message lists that the uid map filter splits out.
 */
package com.brivirix.hd3.data.service.imap.sync.email

import com.brivirix.hd3.domain.utils.mime.mail.Message

data class AllEmailGroup(
    val olds: List<Message>,
    val newOrOther: List<Message>
)
