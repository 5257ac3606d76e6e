/*
 * Gives null when the inline image has no content URI; otherwise it builds a signature file, using
 * an empty name when none is available.
 */
package com.brivirix.hd3.data.extension

import com.brivirix.hd3.domain.model.InlineImage
import com.brivirix.hd3.domain.model.signature.SignatureImageFile

fun InlineImage.toSignatureFiles(): SignatureImageFile? {
    val localContentUri = contentUri ?: return null

    return SignatureImageFile(
        name = nameSafely ?: "",
        path = localContentUri,
        contentId = contentId,
        originUri = uri
    )

}
