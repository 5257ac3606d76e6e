/*
 * Hands out the string manager it was built with, names new system mailboxes by their type, and
 * loads bundled files as bytes from the classpath; a leading slash is dropped because ClassLoader
 * paths are relative to the classpath root, and the stream is closed by use after reading.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.manager.ResourceManager
import com.brivirix.hd3.domain.manager.StringManager

/**
 * The files that ship with the program, read from the classpath (e.g. `files/auth/providers.xml`),
 * and its texts through [stringManager].
 */
class DesktopResourceManager(private val stringManager: StringManager) : ResourceManager {
    override fun asStringManager(): StringManager = stringManager

    /** The name a new system mailbox of [type] is created with. */
    override fun getMailboxName(type: Int): String =
        stringManager.getFolderDisplayNameByMailboxType(type, 0, DesktopStringManager.MAILBOX_NAMES[type] ?: "Mailbox $type")

    /** The bytes of the classpath resource at [path], or null when there is none. */
    override fun loadResource(path: String): ByteArray? =
        javaClass.classLoader.getResourceAsStream(path.removePrefix("/"))?.use { it.readBytes() }
}
