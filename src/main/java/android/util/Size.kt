/*
 * Holds a width and a height. hashCode swaps the two 16-bit halves of width before XOR with
 * height, so 1x2 and 2x1 hash differently.
 */
package android.util

/** An immutable width and height, in pixels. */
class Size(val width: Int, val height: Int) {
    override fun equals(other: Any?): Boolean = other is Size && width == other.width && height == other.height
    override fun hashCode(): Int = height xor ((width shl (Integer.SIZE / 2)) or (width ushr (Integer.SIZE / 2)))
    override fun toString(): String = "${width}x$height"
}
