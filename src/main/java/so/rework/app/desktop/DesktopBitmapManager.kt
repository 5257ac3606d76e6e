/*
 * Scales images through AWT: resize reads the file, works out one scale factor for both sides, and
 * only when shrinking redraws into a new BufferedImage that is wrapped as ImageBitmap.
 */
package so.rework.app.desktop

import android.graphics.ImageBitmap
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.BitmapManager
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Images read with javax.imageio. */
class DesktopBitmapManager : BitmapManager {
    /**
     * The image at [path], scaled down to fit [maxWidth] x [maxHeight] with its proportions kept;
     * null when the file is not an image ImageIO reads.
     */
    override fun resize(path: String, maxWidth: Int, maxHeight: Int): ImageBitmap? {
        // ImageIO.read gives null for a format it can't read, so the elvis below returns null both
        // for that and for a read failure that was logged.
        val image = try {
            ImageIO.read(File(path))
        } catch (e: Exception) {
            LogTimber.tag(TAG).w(e, "cannot read image %s", path)
            null
        } ?: return null
        // Worked: 4000x2000 into 800x800 gives min(1.0, 0.2, 0.4) = 0.2, so 800x400; the 1.0 cap
        // means a small image is returned at its own size, never enlarged.
        val scale = minOf(1.0, maxWidth.toDouble() / image.width, maxHeight.toDouble() / image.height)
        if (scale >= 1.0) return ImageBitmap(image)
        // coerceAtLeast(1) keeps a very thin image from truncating to a zero width or height.
        val width = (image.width * scale).toInt().coerceAtLeast(1)
        val height = (image.height * scale).toInt().coerceAtLeast(1)
        val type = if (image.colorModel.hasAlpha()) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB
        val scaled = BufferedImage(width, height, type)
        scaled.createGraphics().apply {
            setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            drawImage(image, 0, 0, width, height, null)
            dispose()
        }
        return ImageBitmap(scaled)
    }

    private companion object {
        const val TAG = "Bitmap"
    }
}
