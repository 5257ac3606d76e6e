/*
 * Declares the message classification helpers: finding a classification, detecting it in subject,
 * body or headers, and writing it into subjects, bodies and headers.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.Classification
import com.brivirix.hd3.domain.utils.mime.MimeHeader

import java.io.IOException
import java.io.Writer

interface ClassificationRepository {
    /**
     * Text or Html selects the form of the body classification.
     */
    enum class Format {
        Text,
        Html
    }

    fun findClassification(abbrName: String?): Classification?
    fun shouldUseMIMEFormat(): Boolean
    fun retrieveClassificationId(subject: String?, body: String?, header: MimeHeader?): String?
    fun getBodyClassification(classification: Classification?, format: Format): String?
    fun getSubjectClassification(subject: String?, abbrName: String?): String?
    @Throws(IOException::class)
    fun writeHeader(sb: Writer, classificationId: String?, useArchiveRightManagement: Boolean, alwaysEncrypt: Boolean)
}
