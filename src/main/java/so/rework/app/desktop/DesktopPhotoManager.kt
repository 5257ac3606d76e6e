/*
 * Stores and removes account photos as files named after the sanitised email address, with cached
 * copies in a subfolder that clearCache empties in one pass. The folders are created only when a
 * photo is first written, so the delete and clear calls may find nothing to remove.
 */
package so.rework.app.desktop

import com.brivirix.hd3.domain.manager.PhotoManager
import java.io.File

/**
 * Account photos kept as files under [PHOTO_DIR] in the data folder [dataDir], one per email address;
 * photos stored with `cache` go to its [CACHE_DIR] subfolder until they are cleared.
 */
class DesktopPhotoManager(dataDir: File) : PhotoManager {
    private val photoDir = File(dataDir, PHOTO_DIR)
    private val cacheDir = File(photoDir, CACHE_DIR)

    /** Writes [photo] for [emailAddress]; the key it returns is the photo file's path, null when it can't be written. */
    override fun updateAccountPhoto(emailAddress: String?, photo: ByteArray, cache: Boolean): String? {
        val file = photoFile(if (cache) cacheDir else photoDir, emailAddress)
        return try {
            // mkdirs returns false when the folder already exists, which is not treated as an
            // error; a failed write lands in the catch and the caller gets null.
            file.parentFile.mkdirs()
            file.writeBytes(photo)
            file.path
        } catch (e: Exception) {
            null
        }
    }

    override fun clearCachePhoto(emailAddress: String?) {
        // delete just returns false when there is no such file, so clearing a photo that was never
        // cached is harmless.
        photoFile(cacheDir, emailAddress).delete()
    }

    override fun deleteAccountPhoto(emailAddress: String) {
        photoFile(photoDir, emailAddress).delete()
    }

    override fun clearCache() {
        // listFiles is null while the cache folder does not exist, and then nothing is deleted.
        cacheDir.listFiles()?.forEach { it.delete() }
    }

    private fun photoFile(dir: File, emailAddress: String?): File =
        File(dir, emailAddress.orEmpty().lowercase().replace(Regex("[^a-z0-9@._-]"), "_") + ".photo")

    companion object {
        const val PHOTO_DIR = "photos"
        const val CACHE_DIR = "cache"
    }
}
