package com.fenraria.fenraria.global.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Prepares a picked photo for upload as an avatar: path, EXIF orientation, size, sharpening and
 * base64 encoding.
 */
class BitmapUtil {

    /** Turns a "file://" form into a plain path; other paths are returned unchanged. */
    fun resolveFilePath(path: String): String =
        if (path.startsWith("file://")) Uri.parse(path).path ?: path else File(path).absolutePath

    /** Rotates or mirrors the bitmap as the photo's EXIF orientation says. */
    fun fixOrientation(bitmap: Bitmap, uri: Uri?, path: String): Bitmap {
        val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            else -> return bitmap
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Scales the bitmap down so its longer side is at most [MAX_SIDE] pixels. */
    fun resizeBitmap(bitmap: Bitmap): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    /**
     * Convolves with a size x size kernel whose neighbours weigh [neighbourWeight] and whose centre
     * makes the weights sum to 1 (size 3 and -1 give the usual sharpening kernel).
     */
    fun applyFilter(bitmap: Bitmap, size: Int, neighbourWeight: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val half = size / 2
        val centre = 1 - neighbourWeight * (size * size - 1)
        val src = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        val out = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            var r = 0
            var g = 0
            var b = 0
            for (dy in -half..half) for (dx in -half..half) {
                val p = src[(y + dy).coerceIn(0, h - 1) * w + (x + dx).coerceIn(0, w - 1)]
                val k = if (dx == 0 && dy == 0) centre else neighbourWeight
                r += (p shr 16 and 0xFF) * k
                g += (p shr 8 and 0xFF) * k
                b += (p and 0xFF) * k
            }
            out[y * w + x] = (src[y * w + x] and -0x1000000) or
                (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    fun encodeToBase64(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    private companion object {
        const val MAX_SIDE = 512
    }
}
