/*
 * Gives the program's storage layout under one data folder passed in at construction. Each
 * directory getter builds the path afresh and creates the folder if it is missing, so callers can
 * write into the result without checking. Subclasses can override any getter to move a location.
 */
package android.content

import java.io.File

/**
 * The desktop compat layer's Context: the program's data folder and the directories under it. The start
 * constructs it with the data folder; [filesDir], [cacheDir], the database directory and the download
 * directory are made under that folder when first asked for, as Android makes an app's own directories.
 */
open class Context(val dataDir: File) {

    /** The program's package name, used in its content URIs. */
    open val packageName: String get() = PACKAGE_NAME

    open val filesDir: File get() = dir("files")

    open val cacheDir: File get() = dir("cache")

    open fun getApplicationContext(): Context = this

    /** The file of the database [name]: under the data folder's databases directory, or [name] itself when absolute. */
    open fun getDatabasePath(name: String): File {
        val file = File(name)
        // An absolute name is returned untouched, and its parent folder is not created.
        return if (file.isAbsolute) file else File(dir("databases"), name)
    }

    /** A private file [name] in [filesDir]. */
    open fun getFileStreamPath(name: String): File = File(filesDir, name)

    /** Where downloaded files are saved. */
    open fun getExternalDownloadDir(): File = dir("download")

    /** Where signature files are kept. */
    open fun getSignatureDir(): File = dir("signature")

    /**
     * Runs on every call, so a folder deleted while the program runs is made again on the next
     * request.
     */
    private fun dir(name: String): File = File(dataDir, name).apply { if (!isDirectory) mkdirs() }

    companion object {
        const val PACKAGE_NAME = "so.rework.app.desktop"
    }
}
