/*
 * Blurs a bitmap for Glide. transform copies the source pixels into an int array and runs blurPass
 * along the rows into a second array. It then runs blurPass along the columns back into the first
 * array and writes that array into a bitmap taken from Glide's pool. equals, hashCode and
 * updateDiskCacheKey all derive from the ID and the radius, so Glide can treat two instances with
 * the same radius as the same cached transformation.
 */
package com.transsion.ad.view.blur

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image with a box blur of [radius] pixels (clamped to 1..25),
 * one horizontal and one vertical pass, edges clamped. Used for the blurred backgrounds of ads.
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    companion object {
        /**
         * Part of every cache key; changing this string makes Glide treat previously cached blurs
         * as different results.
         */
        private const val ID = "com.transsion.ad.view.blur.BlurTransformation.1"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
        private const val MAX_RADIUS = 25
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // A radius of 0 becomes 1 and 40 becomes 25, so the averaging window is always between 3
        // and 51 pixels wide.
        val r = radius.coerceIn(1, MAX_RADIUS)
        val pixels = IntArray(width * height)
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height)
        val temp = IntArray(pixels.size)
        // The horizontal pass must fully finish into temp before the vertical pass reads it,
        // because the vertical pass writes back into pixels.
        blurPass(pixels, temp, width, height, r, true)
        blurPass(temp, pixels, width, height, r, false)
        // The pooled bitmap may hold old contents, but setPixels below overwrites every pixel of
        // it.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    /**
     * One box-blur pass along rows ([horizontal]) or columns, with a running sum per channel:
     * each output pixel is the mean of the 2r+1 pixels around it.
     */
    private fun blurPass(src: IntArray, dst: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // Neighbours along a row are 1 index apart and along a column width indexes apart; every
        // index below is start + position * step.
        val step = if (horizontal) 1 else width
        // Divisor for the window mean, e.g. r = 2 gives 5.
        val div = 2 * r + 1
        for (line in 0 until lines) {
            val start = if (horizontal) line * width else line
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            // Primes the sums for position 0; out-of-range offsets clamp to the edge, so with r =
            // 2 the indexes read are 0, 0, 0, 1, 2 and the edge pixel counts three times.
            for (k in -r..r) {
                val p = src[start + k.coerceIn(0, length - 1) * step]
                // ushr keeps alpha in 0..255 where shr would turn alpha of 128 or more negative;
                // the largest sum, 255 * 51 = 13005, fits easily.
                a += p ushr 24
                red += (p shr 16) and 0xff
                green += (p shr 8) and 0xff
                blue += p and 0xff
            }
            for (i in 0 until length) {
                // Integer division truncates each mean, e.g. a red sum of 14 over div 5 gives 2.
                dst[start + i * step] = ((a / div) shl 24) or ((red / div) shl 16) or ((green / div) shl 8) or (blue / div)
                // Slides the window from i to i + 1: drop i - r and add i + r + 1, e.g. r = 2 at i
                // = 0 drops clamped index 0 and adds index 3.
                val out = src[start + (i - r).coerceIn(0, length - 1) * step]
                val into = src[start + (i + r + 1).coerceIn(0, length - 1) * step]
                a += (into ushr 24) - (out ushr 24)
                red += ((into shr 16) and 0xff) - ((out shr 16) and 0xff)
                green += ((into shr 8) and 0xff) - ((out shr 8) and 0xff)
                blue += (into and 0xff) - (out and 0xff)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius goes in as four big-endian bytes after the ID; it is the radius as given, not
        // the clamped value.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on the radius alone, matching the cache key and hashCode.
        return other is BlurTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius))
    }

    override fun toString(): String {
        return "BlurTransformation(radius=$radius)"
    }
}
