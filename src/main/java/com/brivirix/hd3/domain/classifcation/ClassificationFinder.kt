/*
 * Interface that finds a classification id either from a whole message or from its subject, HTML
 * text and MIME header, each of which may be null, and may return null.
 */
package com.brivirix.hd3.domain.classifcation

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.utils.mime.MimeHeader

/**
 * Finds the classification a message carries.
 */
interface ClassificationFinder {
    fun findClassificationId(message: MessageEntity): String?
    fun findClassificationId(subject: String?, htmlText: String?, mimeHeader: MimeHeader?): String?
    fun findSecureAgeSecurity(message: MessageEntity): String?
    fun shouldUseMIMEFormat(): Boolean
}
