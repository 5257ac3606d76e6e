/*
 * Builds an HTML snippet for sharing cloud links: a bold header with the file count and total
 * size, one anchor per link, then a footer. The footer is the expiry and visit-limit block when
 * showOnlyJiranCloudItem holds, and a plain divider otherwise. Link URLs and names pass through
 * escapeHtml; the header and option texts are inserted as given.
 */
package com.brivirix.hd3.data.sharingfile

import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.manager.StringPluralsId
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.StorageType

class SharingFilesSimpleHtmlTemplate(
    private val resourceManager: ResourceManager,
    private val linkList: List<CloudShareLink>,
    private val options: AttachmentLinkShareOptions?,
) : SharingFilesHtmlTemplate {
    /**
     * Order matters: the header comes first, then the links, then exactly one footer branch.
     */
    override fun getHtmlTemplate(): String = buildString {
        append(getTitle())
        appendLinkItems(this)
        if (showOnlyJiranCloudItem()) {
            append(getShareOptions())
        } else {
            append(getLine())
        }
    }

    // True only when every link belongs to DirectCloud alone or to GIGAPOD alone.
    override fun showOnlyJiranCloudItem(): Boolean {
        // OneDrive links are grouped with GoogleDrive here, so a mix of those two still counts as
        // one non-Jiran group.
        val googleDrive = linkList.filter {
            it.storageType == StorageType.GoogleDrive
                || it.storageType == StorageType.OneDrive
        }
        val directCloud = linkList.filter { it.storageType == StorageType.DirectCloud }
        val gigapod = linkList.filter { it.storageType == StorageType.GIGAPOD }

        val hasOneType = (directCloud.isNotEmpty() && googleDrive.isEmpty() && gigapod.isEmpty()
            || (gigapod.isNotEmpty() && googleDrive.isEmpty() && directCloud.isEmpty()))

        // Example: one DirectCloud and one OneDrive link give counter 2, so the result is false.
        // An empty linkList gives counter 0 and hasOneType false, so the result is also false.
        val counter = listOf(googleDrive, directCloud, gigapod)
            .count { it.isNotEmpty() }
        return if (counter >= 2) {
            false
        } else if (hasOneType) {
            true
        } else {
            false
        }
    }

    private fun getTitle() = buildString {
        // Sizes are summed as Long. An empty list yields a header reading 0 files and a formatted
        // size of 0.
        var totalSize = 0L
        for (link in linkList) {
            totalSize += link.size
        }
        val stringManager = resourceManager.asStringManager()
        append("<b>${linkList.size} ${stringManager.getQuantityText(StringPluralsId.SharingFilesQuantity, linkList.size)} - ${stringManager.formatSize(totalSize)}</b><br>")
    }

    private fun appendLinkItems(stringBuilder: StringBuilder) {
        for (link in linkList) {
            stringBuilder.append(getLink(link))
        }
    }

    private fun getLink(link: CloudShareLink) = buildString {
        val stringManager = resourceManager.asStringManager()
        append("<a href=\"${escapeHtml(link.url)}\" target=\"_BLANK\">☁️ ${escapeHtml(link.name)}(${stringManager.formatSize(link.size)})</a><br>")
    }

    /**
     * A null value becomes an empty string. Example: a"b&c becomes a&quot;b&amp;c, so it cannot
     * close the href attribute or start a tag.
     */
    private fun escapeHtml(text: String?): String {
        if (text == null) return ""
        val sb = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&#39;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    private fun getShareOptions(): String {
        val stringManager = resourceManager.asStringManager()
        return buildString {
            // With null options, the result is an empty string, so the Jiran branch ends with no
            // divider at all.
            if (options != null) {
                val expireDateTitle = stringManager.getString(StringResId.ExpireDate)
                val expireDate = options.viewingExpireDate ?: stringManager.getString(StringResId.NoLimit)
                val visitLimitTitle = stringManager.getString(StringResId.VisitLimit)
                append("----------<br>")
                // A visitLimit of 0 or less shows the UnLimited text, and a null viewingExpireDate
                // shows the NoLimit text.
                append("<i>$expireDateTitle : $expireDate, $visitLimitTitle : ${if (options.visitLimit > 0) options.visitLimit else stringManager.getString(StringResId.UnLimited)}<br>----------<br><span>&nbsp;</span>")
            }
        }
    }


    private fun getLine(): String = "----------<br>"


    companion object {
        const val officeNoteAttachmentIcon: String = "sharing-officenote.png"

        /**
         * fileName is appended unchanged to a fixed base path, with no escaping.
         */
        fun getIconPath(fileName: String): String {
            return "https://www.files.example/resources/fileicon/$fileName"
        }
    }
}
