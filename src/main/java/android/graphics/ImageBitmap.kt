/*
 * Wraps a BufferedImage so it can be sized, encoded to a stream through ImageIO, and released.
 * recycle drops the image reference. After that, width and height read 0, compress returns false,
 * and toBufferedImage returns null.
 */
package android.graphics

import java.awt.image.BufferedImage
import java.io.OutputStream
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageWriteParam

/** This desktop program's bitmap: a decoded image held in a [BufferedImage]. */
class ImageBitmap(image: BufferedImage) {

    enum class CompressFormat(val formatName: String) { JPEG("jpg"), PNG("png"), WEBP("webp") }

    private var image: BufferedImage? = image

    val width: Int get() = image?.width ?: 0

    val height: Int get() = image?.height ?: 0

    val isRecycled: Boolean get() = image == null

    /**
     * Writes the image to [stream] in [format]; [quality] (0-100) applies to JPEG only.
     * @return false when no writer takes the format or the image was recycled
     */
    fun compress(format: CompressFormat, quality: Int, stream: OutputStream): Boolean {
        val img = image ?: return false
        // The first registered ImageIO writer for the format is used. The JDK's own writers
        // include none for WEBP, so that format returns false unless a plugin adds one.
        val writer = ImageIO.getImageWritersByFormatName(format.formatName).asSequence().firstOrNull() ?: return false
        ImageIO.createImageOutputStream(stream).use { out ->
            writer.output = out
            val param = writer.defaultWriteParam
            // JPEG has no alpha channel, so a translucent image is first painted onto an opaque
            // white canvas of the same size.
            val rgbImage = if (format == CompressFormat.JPEG && img.colorModel.hasAlpha()) {
                BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_RGB).also {
                    it.createGraphics().apply { drawImage(img, 0, 0, java.awt.Color.WHITE, null); dispose() }
                }
            } else img
            if (format == CompressFormat.JPEG && param.canWriteCompressed()) {
                param.compressionMode = ImageWriteParam.MODE_EXPLICIT
                // Quality is clamped and then scaled, so 85 becomes 0.85f and 150 becomes 1.0f.
                param.compressionQuality = quality.coerceIn(0, 100) / 100f
            }
            writer.write(null, IIOImage(rgbImage, null, null), param)
            writer.dispose()
        }
        return true
    }

    /** Frees the pixels; the bitmap can't be drawn or written afterwards. */
    fun recycle() {
        image = null
    }

    fun toBufferedImage(): BufferedImage? = image
}
