/*
 * Loads the image at path, scaled to fit maxWidth by maxHeight; null when nothing is produced.
 */
package com.brivirix.hd3.domain.manager

import android.graphics.ImageBitmap

interface BitmapManager {
    fun resize(path: String, maxWidth: Int, maxHeight: Int): ImageBitmap?
}
