/*
 * Turns a message's MIME parts into attachment records and rewrites the HTML body so that inline
 * images point at local resources. processAttachments runs collectAttachments twice, first over
 * the viewable parts and then over the attachment parts, and the HTML returned by the first pass
 * feeds the second. Each pass asks the repository to create an attachment for every qualifying
 * part and appends it to attachmentsList. That list is shared by both passes and never cleared, so
 * entries from earlier calls on the same instance stay in the result.
 */
package com.brivirix.hd3.data.attachment

import android.net.Uri
import android.text.TextUtils
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.virtual.Attachment
import com.brivirix.hd3.domain.platform.NxPatterns
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.utils.InlineUtilities
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.Part
import java.util.regex.Pattern

class AttachmentForMimeCreator(
    private val attachmentRepository: AttachmentRepository,
    private val messageId: String
) {
    /**
     * Strips one optional pair of angle brackets from a Content-ID, e.g. "<img1@host>" becomes
     * "img1@host" and "img1" stays unchanged.
     */
    private val removeOptionalBrackets = Pattern.compile("^<?([^>]+)>?$")
    private val attachmentsList = mutableListOf<Attachment>()

    /**
     * Returns true only when contentId is non-null, the body is non-empty and the inline-cid
     * pattern built for that id finds a match in the HTML.
     */
    private fun isCidToImage(bodyHtml: String, contentId: String?): Boolean {
        if (contentId != null && !TextUtils.isEmpty(bodyHtml)) {
            val contentIdRe = NxPatterns.createInlineCidPattern(contentId)
            val m = contentIdRe.matcher(bodyHtml)
            return m.find()
        }
        return false
    }

    private fun replaceCidToImage(
        bodyHtml: String,
        contentId: String?,
        contentUri: Uri?
    ): String {
        if (contentId != null && !TextUtils.isEmpty(bodyHtml)) {
            val contentIdRe = NxPatterns.createInlineCidPatternString(contentId)
            val srcContentUri = " src=\"$contentUri\""
            // Every match of the cid pattern is replaced by a src attribute holding contentUri.
            return bodyHtml.replace(contentIdRe.toRegex(), srcContentUri)
        }
        return bodyHtml
    }

    @Throws(MessagingException::class)
    private fun collectAttachments(
        bodyHtml: String,
        parts: List<Part>,
        viewable: Boolean
    ): String {
        var html = bodyHtml
        // Counter for non-inline attachments; it restarts at 0 on each call.
        var partId = 0

        for (viewablePart in parts) {
            val mimeType = viewablePart.getMimeType() ?: continue
            val checkedMimeType = MimeUtility.checkMimeType(viewablePart, mimeType)

            // Parts whose mime type fails the check or is not an inline image fall through to the
            // viewable test below.
            if (checkedMimeType != null && MimeUtility.checkInlineImage(checkedMimeType)) {
                val cids = viewablePart.getHeader("Content-ID")
                // Only a single Content-ID header makes the part a cid image; zero or several
                // headers send it down the ordinary-attachment path.
                if (cids != null && cids.size == 1) {
                    val cid = removeOptionalBrackets.matcher(cids[0]).replaceAll("$1")

                    val attachment = attachmentRepository.createAttachment(
                        viewablePart, cid, cid, messageId
                    )

                    // Images not referenced by the body are listed as regular attachments
                    if (!isCidToImage(html, cid)) {
                        attachmentsList.add(attachment.copy(partId))
                        continue
                    }

                    // Without a content URI the cid reference stays in the HTML and the image is
                    // not listed.
                    val contentUri = attachment.contentUri ?: continue
                    val uri = Uri.parse(InlineUtilities.convertUriToResourceUri(contentUri))
                    html = replaceCidToImage(html, cid, uri)

                    continue
                }

                val attachment = attachmentRepository.createAttachment(
                    viewablePart, partId.toString(), null, messageId
                )
                // The repository gets the counter before the increment and the copy gets it after,
                // e.g. partId 0 passes "0" and copies with 1.
                attachmentsList.add(attachment.copy(++partId))
                continue
            }

            // Viewable parts that are not inline images are body content and are not listed, while
            // every such part from the attachment list is.
            if (!viewable) {
                val attachment = attachmentRepository.createAttachment(
                    viewablePart, partId.toString(), null, messageId
                )
                attachmentsList.add(attachment.copy(++partId))
            }
        }

        return html
    }

    @Throws(MessagingException::class)
    fun processAttachments(
        bodyHtml: String,
        viewable: List<Part>,
        attachments: List<Part>
    ): AttachmentList {

        val html = collectAttachments(bodyHtml, viewable, true)
        val body = collectAttachments(html, attachments, false)

        return AttachmentList(
            body,
            attachmentsList
        )
    }
}
