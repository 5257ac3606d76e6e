/*
 * Produces every text of the program in English without resource files. Message ids become words
 * by splitting their names, one plural id gets file or files, byte counts are scaled to units, and
 * the names of system folders come from a fixed table keyed by mailbox type.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.manager.StringManager
import com.brivirix.hd3.domain.manager.StringPluralsId
import com.brivirix.hd3.domain.manager.StringResId
import java.util.Locale

/**
 * The program's texts in plain English: each text is the words of its id's name
 * (`SignatureName` reads "Signature name").
 */
class DesktopStringManager : StringManager {
    override fun getString(id: StringResId): String = words(id.name)

    override suspend fun getStringAsync(id: StringResId): String = getString(id)

    /**
     * The when has no else branch, so it covers every StringPluralsId value; a new value would
     * stop this from compiling until it gets a branch here.
     */
    override fun getQuantityText(id: StringPluralsId, quantity: Int): String = when (id) {
        StringPluralsId.SharingFilesQuantity -> if (quantity == 1) "file" else "files"
    }

    /** Bytes in B, KB, MB, GB or TB, with one decimal above bytes. */
    override fun formatSize(size: Long): String {
        // Sizes under 1024, including negative ones, stay whole bytes. Larger sizes are divided by
        // 1024 until they fall below it or reach TB, so 1536 gives 1.5 KB, 1048576 gives 1.0 MB,
        // and anything beyond 1024 TB remains in TB.
        if (size < 1024) return "$size B"
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit])
    }

    /** A system folder's own name; any other folder keeps the name it was given. */
    override fun getFolderDisplayNameByMailboxType(mailboxType: Int, flags: Int, mailboxName: String?): String =
        MAILBOX_NAMES[mailboxType] ?: mailboxName.orEmpty()

    /**
     * MAILBOX_NAMES is also read by DesktopResourceManager as its fallback for new system
     * mailboxes; the types absent from it, such as 1, 2 or 8, keep whatever name they were given.
     */
    companion object {
        private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

        /** The names of the system mailbox types. */
        @JvmField
        val MAILBOX_NAMES: Map<Int, String> = mapOf(
            0 to "Inbox",
            3 to "Drafts",
            4 to "Outbox",
            5 to "Sent",
            6 to "Trash",
            7 to "Junk",
            9 to "Starred",
            10 to "Unread",
        )

        // A space goes in only where a lowercase letter meets an uppercase one, then the text is
        // lowercased and its first letter capitalised; runs of capitals are not split, so
        // HTTPProxy reads Httpproxy.
        private fun words(name: String): String =
            name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ").lowercase(Locale.US)
                .replaceFirstChar { it.titlecase(Locale.US) }
    }
}
