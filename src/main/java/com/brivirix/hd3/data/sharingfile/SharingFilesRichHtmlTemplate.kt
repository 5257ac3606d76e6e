/*
 * Builds an HTML block that lists cloud share links, with a file-type icon, a storage icon, the
 * name and the size for each link. Creating the class fills an extension-to-icon map, and each
 * call to getHtmlTemplate then wraps a table in marker comments and a styled div. The table holds
 * a title row with the link count and total size, then one row per link, then a closing row. That
 * last row is either the expiry and visit-limit summary from options or a plain divider, depending
 * on showOnlyJiranCloudItem. Every icon source is staticIconRoot with a file name from the
 * companion object appended.
 */
package com.brivirix.hd3.data.sharingfile

import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.manager.StringPluralsId
import com.brivirix.hd3.domain.manager.StringResId
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.drive.CloudShareLink
import com.brivirix.hd3.domain.model.drive.StorageType
import org.apache.commons.io.FilenameUtils

/**
 * Renders the given linkList as rich HTML; options is read only when the share-options row is
 * chosen, and a null options falls back to the no-limit and unlimited strings.
 */
class SharingFilesRichHtmlTemplate(
    private val resourceManager: ResourceManager,
    private val linkList: List<CloudShareLink>,
    private val options: AttachmentLinkShareOptions?,
) : SharingFilesHtmlTemplate {
    /**
     * Maps a lower-case extension without the dot, such as "pdf", to an icon file name; the keys
     * are case-sensitive, so "PDF" matches nothing and gets the general icon.
     */
    private val drawableMaps = HashMap<String, String>()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so drawableMaps must
     * stay declared above this block or loadImage would see a null map.
     */
    init {
        loadImage()
    }

    override fun getHtmlTemplate(): String {
        val sb = StringBuilder()
        // The opening and closing marker comments bracket the whole fragment, so the block can be
        // found as one unit in the surrounding text.
        sb.append("<!-- rework-sharing-html-template -->")
        sb.append("<div class=\"rework-sharing-html-template\">\n")
        sb.append(lineStart)
        sb.append(tableStart)
        sb.append(getTitle())
        appendLinkItems(sb)
        // The expiry and visit-limit row is added only when every link shares one of the three
        // storage groups below; otherwise the table just ends with a divider row.
        if (showOnlyJiranCloudItem()) {
            sb.append(getShareOptions())
        } else {
            sb.append(getLine())
        }
        sb.append(tableEnd)
        sb.append(lineEnd)
        sb.append("</div>\n")
        sb.append("<!-- rework-sharing-html-template-end -->")
        sb.append("\n")
        return sb.toString()
    }

    /**
     * Check if all links come from a single storage among DirectCloud, GIGAPOD and RendaVan storage
     */
    override fun showOnlyJiranCloudItem(): Boolean {
        // GoogleDrive and OneDrive fall into one bucket, so links from only those two count as a
        // single storage here.
        val googleList = linkList.filter { it.storageType == StorageType.GoogleDrive || it.storageType == StorageType.OneDrive }
        val directCloudList = linkList.filter { it.storageType == StorageType.DirectCloud }
        val gigapodList = linkList.filter { it.storageType == StorageType.GIGAPOD }
        val storageList = linkList.filter { it.storageType == StorageType.RendaVanStorage }
        val existData1 = googleList.isNotEmpty() && directCloudList.isEmpty() && gigapodList.isEmpty()
            && storageList.isEmpty()
        val existData2 = directCloudList.isNotEmpty() && googleList.isEmpty() && gigapodList.isEmpty()
            && storageList.isEmpty()
        val existData3 = gigapodList.isNotEmpty() && googleList.isEmpty() && directCloudList.isEmpty()
            && storageList.isEmpty()
        val existData4 = storageList.isNotEmpty() && googleList.isEmpty() && directCloudList.isEmpty()
            && gigapodList.isEmpty()

        // check if only one item is not empty
        val existDataCount = listOf(googleList, directCloudList, gigapodList, storageList).count { it.isNotEmpty() }
        if (existDataCount >= 2) {
            return false
        }

        // Example: three GIGAPOD links leave only gigapodList non-empty, so existData3 is true and
        // the share options are shown.
        if (existData2 || existData3 || existData4) {
            return true
        }
        // Google Drive / OneDrive links alone get no share options
        if (existData1) {
            return false
        }
        // Also reached for an empty linkList, where all buckets are empty and every existData flag
        // is false.
        return false
    }


    /**
     * Rows are written in linkList order, each one built by getLink.
     */
    private fun appendLinkItems(sb: StringBuilder) {
        for (item in linkList) {
            sb.append(getLink(item))
        }
    }

    /**
     * Builds the header row with the download-cloud icon, the link count, a pluralised label and
     * the summed size. Example: sizes 1000, 2000 and 500 give "3 <plural text> - " followed by
     * formatSize(3500).
     */
    private fun getTitle(): String {
        val sb = StringBuilder()
        // Summed as a Long so the total of several large files keeps full range.
        var totalSize = 0L
        linkList.forEach {
            totalSize += it.size
        }
        val stringManager = resourceManager.asStringManager()
        sb.append("<tr>\n")
        sb.append("<td style=\"padding:0px 10px;\">\n")
            .append("<img src=\"${getIconPath(DOWNLOAD_CLOUD)}\" style=\"padding-right:5px; padding-bottom:5px; border:0; vertical-align:middle;\" height=\"20\" width=\"20\">\n")
            .append("<span style=\"font-weight:bold; vertical-align:middle;\">")
            .append("${linkList.size} ${stringManager.getQuantityText(
                StringPluralsId.SharingFilesQuantity, 
                linkList.size)
            } - ${stringManager.formatSize(totalSize)}")
            .append("</span>\n")
            .append("</td>\n")
        sb.append("</tr>")
        return sb.toString()
    }

    /**
     * Returns two rows: a divider row, then a gray row that reads "ExpireDate : value, VisitLimit
     * : value".
     */
    private fun getShareOptions(): String {
        val sb = StringBuilder()
        val stringManager = resourceManager.asStringManager()
        sb.append("<tr>\n")
        sb.append("<td style=\"padding-left:10px; vertical-align:middle;\">\n")
            .append("<hr style=\"border:solid 0.5px lightgray;\"/>\n")
        sb.append("</tr>")

        val expireDateTitle = stringManager.getString(StringResId.ExpireDate)
        // Any non-null viewingExpireDate is shown as given; only null falls back to the no-limit
        // text.
        val expireDate = options?.viewingExpireDate ?: stringManager.getString(StringResId.NoLimit)
        val visitLimitTitle = stringManager.getString(StringResId.VisitLimit)
        val visitLimit = options?.visitLimit ?: 0
        // A zero or negative limit, or a null options, shows the unlimited text. Example:
        // visitLimit 5 prints "5", while a missing value becomes 0 and prints the unlimited
        // string.
        val visitLimitValue = if (visitLimit > 0) visitLimit else stringManager.getString(StringResId.UnLimited)

        sb.append("<tr>\n")
        sb.append("<td style=\"padding-bottom:10px; padding-left:10px; vertical-align:middle; border-bottom:solid 0.5px lightgray; color:gray;\">\n")
            .append("<span>")
            .append("$expireDateTitle : $expireDate")
            .append("</span>, ")
            .append("<span>")
            .append("$visitLimitTitle : $visitLimitValue")
            .append("</span>\n")
        sb.append("</td>\n")
        sb.append("</tr>")
        return sb.toString()
    }

    /**
     * Divider row used when share options are not shown; it matches the first row that
     * getShareOptions writes.
     */
    private fun getLine(): String {
        return """<tr>
<td style="padding-left:10px; vertical-align:middle;">
<hr style="border:solid 0.5px lightgray;"/>
</tr>"""
    }

    /**
     * Each row shows the storage icon, the file-type icon picked from the name's extension, a link
     * that opens in a new target, and the formatted size in parentheses.
     */
    private fun getLink(link: CloudShareLink): String {
        val sb = StringBuilder()
        val stringManager = resourceManager.asStringManager()
        sb.append("<tr>\n")
        sb.append("<td style=\"padding:5px 10px; vertical-align:middle;\">\n")
            .append("<img style=\"border:0; vertical-align:middle\" height=\"18\" width=\"18\" src=\"${getCloudTypeIconPath(link)}\">\n")
            .append("<img src=\"${getIconPath(getFileTypeIcon(link.name))}\" style=\"border:0; vertical-align:middle;\" height=\"18\" width=\"18\">\n")
            .append("<span style=\"padding-left:5px; vertical-align: middle\">")
            .append("<a href=\"${escapeHtml(link.url)}\" target=\"_BLANK\" style=\"text-decoration:none; color:#262626; padding-right:5px; vertical-align:middle\">${escapeHtml(link.name)}</a>")
            .append("</span>\n")
            .append("<span style=\"color:gray; vertical-align: middle\">")
            .append("(${stringManager.formatSize(link.size)})")
            .append("</span>\n")
        sb.append("</td>\n")
        sb.append("</tr>\n")
        return sb.toString()
    }

    // Keeps link values from breaking out of the generated markup
    private fun escapeHtml(text: String?): String {
        // The ampersand must be replaced first; otherwise the entities produced by the later
        // replacements would be escaped a second time, e.g. "<" would end up as "&amp;lt;".
        return (text ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    }

    /**
     * RendaVanStorage links reuse the download-cloud icon shown in the title row.
     */
    private fun getCloudTypeIconPath(link: CloudShareLink): String {
        return when(link.storageType) {
            StorageType.GoogleDrive -> getIconPath(ACCESSORY_GOOGLE_DRIVE)
            StorageType.DirectCloud -> getIconPath(ACCESSORY_DIRECTCLOUD)
            StorageType.GIGAPOD -> getIconPath(ACCESSORY_GIGAPOD)
            StorageType.RendaVanStorage -> getIconPath(DOWNLOAD_CLOUD)
            StorageType.OneDrive -> getIconPath(ACCESSORY_ONEDRIVE)
            else -> throw IllegalArgumentException("Unknown storage type")
        }
    }

    /**
     * FilenameUtils.getExtension returns null for a null name, which gives FILE_GENERAL. A name
     * with no extension yields an empty string, which has no map entry and also falls back.
     */
    fun getFileTypeIcon(name: String?): String {
        val fileExt = FilenameUtils.getExtension(name) ?: return FILE_GENERAL
        return drawableMaps[fileExt]?: FILE_GENERAL
    }

    /**
     * Joins by plain concatenation, so fileName must not start with a slash, since staticIconRoot
     * already ends with one.
     */
    fun getIconPath(fileName: String): String {
        return staticIconRoot + fileName
    }

    /**
     * Fills drawableMaps once, from init; calling it again only rewrites the same entries. Every
     * key is lower case, and anything not listed falls back to FILE_GENERAL in getFileTypeIcon.
     */
    fun loadImage() {
        drawableMaps.put("doc", FILE_WORD)
        drawableMaps.put("docx", FILE_WORD)
        drawableMaps.put("dot", FILE_WORD)
        drawableMaps.put("dotx", FILE_WORD)
        drawableMaps.put("docm", FILE_WORD)
        drawableMaps.put("dotm", FILE_WORD)
        drawableMaps.put("rtf", FILE_WORD)
        drawableMaps.put("ppt", FILE_POWERPOINT)
        drawableMaps.put("ppa", FILE_POWERPOINT)
        drawableMaps.put("pptx", FILE_POWERPOINT)
        drawableMaps.put("potx", FILE_POWERPOINT)
        drawableMaps.put("ppsx", FILE_POWERPOINT)
        drawableMaps.put("ppam", FILE_POWERPOINT)
        drawableMaps.put("pptm", FILE_POWERPOINT)
        drawableMaps.put("potm", FILE_POWERPOINT)
        drawableMaps.put("ppsm", FILE_POWERPOINT)
        drawableMaps.put("pot", FILE_POWERPOINT)
        drawableMaps.put("pps", FILE_POWERPOINT)
        drawableMaps.put("xls", FILE_EXCEL)
        drawableMaps.put("xlsx", FILE_EXCEL)
        drawableMaps.put("xlsm", FILE_EXCEL)
        drawableMaps.put("xlw", FILE_EXCEL)
        drawableMaps.put("xla", FILE_EXCEL)
        drawableMaps.put("xlc", FILE_EXCEL)
        drawableMaps.put("xlm", FILE_EXCEL)
        drawableMaps.put("xlt", FILE_EXCEL)
        drawableMaps.put("hwp", FILE_HWP)
        drawableMaps.put("hwpx", FILE_HWP)
        drawableMaps.put("css", FILE_CODE)
        drawableMaps.put("htm", FILE_CODE)
        drawableMaps.put("html", FILE_CODE)
        drawableMaps.put("java", FILE_CODE)
        drawableMaps.put("js", FILE_CODE)
        drawableMaps.put("py", FILE_CODE)
        drawableMaps.put("png", FILE_IMAGE)
        drawableMaps.put("jpg", FILE_IMAGE)
        drawableMaps.put("jpeg", FILE_IMAGE)
        drawableMaps.put("bmp", FILE_IMAGE)
        drawableMaps.put("gif", FILE_IMAGE)
        drawableMaps.put("heic", FILE_IMAGE)
        drawableMaps.put("heif", FILE_IMAGE)
        drawableMaps.put("raw", FILE_IMAGE)
        drawableMaps.put("svg", FILE_IMAGE)
        drawableMaps.put("tiff", FILE_IMAGE)
        drawableMaps.put("aac", FILE_AUDIO)
        drawableMaps.put("aiff", FILE_AUDIO)
        drawableMaps.put("flac", FILE_AUDIO)
        drawableMaps.put("m4a", FILE_AUDIO)
        drawableMaps.put("mp3", FILE_AUDIO)
        drawableMaps.put("ogg", FILE_AUDIO)
        drawableMaps.put("wav", FILE_AUDIO)
        drawableMaps.put("mp4", FILE_VIDEO)
        drawableMaps.put("mov", FILE_VIDEO)
        drawableMaps.put("mpeg", FILE_VIDEO)
        drawableMaps.put("mpg", FILE_VIDEO)
        drawableMaps.put("wmv", FILE_VIDEO)
        drawableMaps.put("flv", FILE_VIDEO)
        drawableMaps.put("mkv", FILE_VIDEO)
        drawableMaps.put("3gp", FILE_VIDEO)
        drawableMaps.put("avi", FILE_VIDEO)
        drawableMaps.put("pdf", FILE_PDF)
        drawableMaps.put("psd", FILE_PHOTOSHOP)
        drawableMaps.put("eps", FILE_PHOTOSHOP)
        drawableMaps.put("txt", FILE_TEXT)
        drawableMaps.put("log", FILE_TEXT)
        drawableMaps.put("md", FILE_TEXT)
        drawableMaps.put("7z", FILE_ARCHIVE)
        drawableMaps.put("apk", FILE_ARCHIVE)
        drawableMaps.put("cab", FILE_ARCHIVE)
        drawableMaps.put("dmg", FILE_ARCHIVE)
        drawableMaps.put("gz", FILE_ARCHIVE)
        drawableMaps.put("jar", FILE_ARCHIVE)
        drawableMaps.put("kgb", FILE_ARCHIVE)
        drawableMaps.put("pea", FILE_ARCHIVE)
        drawableMaps.put("rar", FILE_ARCHIVE)
        drawableMaps.put("zip", FILE_ARCHIVE)
        drawableMaps.put("zipx", FILE_ARCHIVE)
    }

    /**
     * Holds the fixed markup pieces and icon file names shared by every instance; lineStart and
     * lineEnd wrap the table that tableStart and tableEnd open and close.
     */
    companion object {
        const val lineStart =
            "<div style=\"width:100%; margin-right:auto; color:#263e58; font-family:Segoe UI, Arial, sans-serif;\">"
        const val lineEnd = "</div>\n"
        const val tableStart =
            "<table style=\"width:100%; font-size:14px; padding:0px 0px 20px 0px;\" border=\"0\">\n" +
                    "<tbody>\n"
        const val tableEnd = "</tbody>\n" +
                "</table>\n"
        const val blankImageWidth = 18
        const val logoBlankImageWidth = 20
        /**
         * Prefix for every icon source written into the HTML; each icon constant below is appended
         * to it by getIconPath.
         */
        const val staticIconRoot = "https://icons.example/resources/fileicon/"
        // attachment icon options
        const val DOWNLOAD_CLOUD = "download-cloud.png"
        const val ACCESSORY_DIRECTCLOUD = "sharing-directcloud.png"
        const val ACCESSORY_GIGAPOD = "sharing-gigapod.png"
        const val ACCESSORY_GOOGLE_DRIVE = "sharing-google-drive.png"
        const val ACCESSORY_ONEDRIVE = "sharing-onedrive.png"
        // attachment file type options
        const val FILE_ARCHIVE = "file-archive.png"
        const val FILE_AUDIO = "file-audio.png"
        const val FILE_CODE = "file-code.png"
        const val FILE_EXCEL = "file-excel.png"
        const val FILE_GENERAL = "file-general.png"
        const val FILE_HWP = "file-hwp.png"
        const val FILE_IMAGE = "file-image.png"
        const val FILE_PDF = "file-pdf.png"
        const val FILE_PHOTOSHOP = "file-photoshop.png"
        const val FILE_POWERPOINT = "file-powerpoint.png"
        const val FILE_TEXT = "file-text.png"
        const val FILE_VIDEO = "file-video.png"
        const val FILE_WORD = "file-word.png"
    }
}
