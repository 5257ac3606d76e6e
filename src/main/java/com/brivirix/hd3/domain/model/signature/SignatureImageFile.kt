/*
 * Describes one inline signature image and stores lists of them as JSON. toJsonArray writes each
 * image's name, file URI, Content-ID and origin URI, and fromArray reads them back through
 * Uri.parse. key gives the string the HTML uses for the image, with the origin URI preferred over
 * the Content-ID.
 */
package com.brivirix.hd3.domain.model.signature

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject

/**
 * An inline image of a signature: its file name, where the file is, its Content-ID and, for an
 * image taken from an editor, the URI the HTML shows it under. A signature stores its images as a
 * JSON array.
 */
class SignatureImageFile(
    val fileName: String,
    val uri: Uri?,
    val contentId: String?,
    val originUri: Uri? = null,
    /** A temporary file, made while a signature is parsed, that is deleted after use. */
    val isTemporary: Boolean = false
) {
    /** An image of the editor: [path] is the local file, [originUri] the URI the HTML shows. */
    constructor(name: String, path: Uri, contentId: String?, originUri: Uri?) :
        this(fileName = name, uri = path, contentId = contentId, originUri = originUri)

    /** How the signature's HTML refers to the image: its origin URI, else its Content-ID. */
    val key: String?
        get() = originUri?.toString() ?: contentId?.takeIf { it.isNotEmpty() }?.let { "cid:$it" }

    /**
     * isTemporary is not written, so an image read back by fromArray is never temporary. Null
     * fields are left out rather than stored as JSON null.
     */
    private fun toJson(): JSONObject = JSONObject()
        .put("fileName", fileName)
        .putOpt("uri", uri?.toString())
        .putOpt("contentId", contentId)
        .putOpt("originUri", originUri?.toString())

    companion object {
        @JvmStatic
        fun toJsonArray(images: List<SignatureImageFile>): String = JSONArray(images.map { it.toJson() }).toString()

        /** The images of a stored JSON array; none, or an unreadable array, gives an empty list. */
        @JvmStatic
        fun fromArray(json: String?): List<SignatureImageFile> {
            if (json.isNullOrBlank()) return emptyList()
            // Any bad element, such as an entry that is not an object, throws inside runCatching.
            // The whole list then comes back empty, not just without that element.
            return runCatching {
                val array = JSONArray(json)
                (0 until array.length()).map { i ->
                    val o = array.getJSONObject(i)
                    // A missing key and a JSON null both give null; a missing fileName instead
                    // becomes an empty string.
                    fun opt(key: String): String? = if (o.isNull(key)) null else o.optString(key)
                    SignatureImageFile(
                        fileName = o.optString("fileName"),
                        uri = opt("uri")?.let { Uri.parse(it) },
                        contentId = opt("contentId"),
                        originUri = opt("originUri")?.let { Uri.parse(it) }
                    )
                }
            }.getOrDefault(emptyList())
        }
    }
}
