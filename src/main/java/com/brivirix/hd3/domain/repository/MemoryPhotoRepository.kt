/*
 * Finds PhotoData by email, possibly null, and stores an entry under a key, returning a Uri.
 */
package com.brivirix.hd3.domain.repository

import android.net.Uri
import com.brivirix.hd3.domain.model.PhotoData

interface MemoryPhotoRepository {
    fun findPhoto(email: String): PhotoData?
    fun putPhoto(key: String, photo: PhotoData): Uri
}
