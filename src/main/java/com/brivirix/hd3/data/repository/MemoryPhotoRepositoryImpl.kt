package com.brivirix.hd3.data.repository

import android.content.Context
import android.net.Uri

import com.brivirix.hd3.data.utils.LruCache
import com.brivirix.hd3.domain.model.PhotoData
import com.brivirix.hd3.domain.repository.MemoryPhotoRepository

class MemoryPhotoRepositoryImpl constructor(
    val context: Context
) : MemoryPhotoRepository {

    private val lruCache = LruCache<String, PhotoData>(50)

    fun findPhoto(uri: Uri): PhotoData? {
        // Any URI outside this provider's photo path returns null without touching the cache.
        if (!uri.toString().startsWith("content://${context.packageName}.provider/photo")) {
            return null
        }

        val key = uri.lastPathSegment
        return lruCache.get(key)
    }

    override fun findPhoto(email: String): PhotoData? {
        val uri = Uri.parse("content://${context.packageName}.provider/photo/$email")
        return findPhoto(uri)
    }

    override fun putPhoto(key: String, photo: PhotoData): Uri {
        // An existing entry is kept rather than replaced, and both branches return the same URI
        // for the key.
        return if (lruCache.containsKey(key)) {
            Uri.parse("content://${context.packageName}.provider/photo/$key")
        } else {
            lruCache.putElement(key, photo)
            Uri.parse("content://${context.packageName}.provider/photo/$key")
        }
    }

    fun clear() {
        lruCache.clear()
    }
}
