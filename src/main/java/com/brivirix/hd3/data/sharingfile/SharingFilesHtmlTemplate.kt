/*
 * Builds and strips the block of shared-file links in mail HTML. The factory picks the simple or
 * the rich template by noImage, and removeHtmlTemplate deletes the first div whose class matches
 * the marker.
 */
package com.brivirix.hd3.data.sharingfile

import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import org.jsoup.Jsoup

interface SharingFilesHtmlTemplate {
    fun getHtmlTemplate(): String

    fun showOnlyJiranCloudItem(): Boolean

    companion object {
        const val template_start = "<!-- rework-sharing-html-template --><div class=\"rework-sharing-html-template\">\n"
        const val template_end = "</div>\n<!-- rework-sharing-html-template-end -->\n"

        @JvmStatic
        fun createSharingAttachment(resourceManager: ResourceManager, linkList: List<CloudShareLink>, options: AttachmentLinkShareOptions?, noImage: Boolean = false): SharingFilesHtmlTemplate {
            return if (noImage) {
                SharingFilesSimpleHtmlTemplate(resourceManager, linkList, options)
            } else {
                SharingFilesRichHtmlTemplate(resourceManager, linkList, options)
            }
        }

        @JvmStatic
        fun removeHtmlTemplate(html: String?): String {
            val doc = Jsoup.parse(html ?: "")
            // Jsoup reads ~= as a regex over the class attribute, so the trailing $ anchors the
            // match at its end.
            val target = doc.selectFirst("div[class~=rework-sharing-html-template+$]")
            if (target != null) {
                target.remove()
                // Jsoup returns the whole reparsed document here, so the output can differ from
                // the input beyond the removed div.
                return doc.html()
            }

            // With no match, the input is returned unchanged, and null becomes an empty string.
            return html ?: ""
        }
    }
}
