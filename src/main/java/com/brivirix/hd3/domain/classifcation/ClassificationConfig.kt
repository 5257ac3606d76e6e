/*
 * Interface for one classification setup. It lists the classifications on offer, either overall or
 * against a selected one that may be null, and names a default and a reply-or-forward one. It
 * renders a chosen classification into body text or subject text, or into headers streamed to a
 * caller's Writer, passing on that Writer's IOException. removeClassificationBody takes HTML text
 * and may return null.
 */
package com.brivirix.hd3.domain.classifcation

import com.brivirix.hd3.domain.model.Classification
import com.brivirix.hd3.domain.repository.ClassificationRepository

import java.io.IOException
import java.io.Writer

/**
 * The classifications one configuration offers, and how it writes them into a message.
 */
interface ClassificationConfig {
    fun isClassification(): Boolean
    fun getClassifications(): List<Classification>
    fun getClassifications(selectedClassification: Classification?): List<Classification>
    fun getDefaultClassification(): Classification?
    fun getReplyOrForwardClassification(): Classification?
    fun getBodyClassification(classification: Classification?, format: ClassificationRepository.Format): String?
    fun getSubjectClassification(subject: String?, classificationText: String?): String?
    fun removeClassificationBody(htmlText: CharSequence?): CharSequence?
    @Throws(IOException::class)
    fun writeClassificationHeader(writer: Writer, classification: Classification?)
    @Throws(IOException::class)
    fun writeSignOrEncryptHeader(writer: Writer, sign: Boolean, encrypt: Boolean)
}
