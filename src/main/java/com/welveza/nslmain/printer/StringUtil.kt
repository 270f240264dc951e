/*
 * Provides stateless helpers for printed text: it groups a 24-character string, renders a string
 * as a square QR code bitmap, pads a string with spaces to a width, repeats a string, and breaks a
 * string into fixed-length chunks with a separator. Each method depends only on its arguments and
 * the constants, so calls need no order.
 */
package com.welveza.nslmain.printer

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.util.Hashtable

object StringUtil {
    const val SPACE = " "
    const val LF = "\n"

    fun tsnFormat(tsn: String, split: Char): String {
        // Only exactly 24 characters are grouped, as six runs of four joined by split; any other
        // length yields an empty string.
        if (tsn.length != 24) return ""
        val t1 = tsn.substring(0, 4)
        val t2 = tsn.substring(4, 8)
        val t3 = tsn.substring(8, 12)
        val t4 = tsn.substring(12, 16)
        val t5 = tsn.substring(16, 20)
        val t6 = tsn.substring(20, 24)
        return "$t1$split$t2$split$t3$split$t4$split$t5$split$t6"
    }

    fun encodeAsBitMap(str: String, size: Int): Bitmap? {
        val tsHintMap = Hashtable<EncodeHintType, Any>()
        tsHintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        val writer = MultiFormatWriter()
        try {
            // Encodes a size-by-size QR matrix at the highest error correction level; any
            // exception during encoding or bitmap creation makes the method return null.
            val result = writer.encode(str, BarcodeFormat.QR_CODE, size, size, tsHintMap)
            val encoder = BarcodeEncoder()
            return encoder.createBitmap(result)
        } catch (ignored: Exception) {

        }
        return null
    }

    /**
     * @param position 0: text at the start, 1: text centered, 2: text at the end
     */
    fun addstr(str: String, len: Int, position: Int): String {
        // Never truncates: a string already len long or longer comes back unchanged.
        if (len <= str.length) {
            return str
        }

        var result = str
        var pre = 0
        var end = 0

        // Any position other than 0, 1 or 2 leaves both counts at zero, so the string is returned
        // unpadded.
        if (position == 0) {
            end = len - str.length
        } else if (position == 1) {
            // Odd slack puts the extra space at the end: "ab" with len 5 gives pre 1 and end 2, so
            // " ab  ".
            pre = (len - str.length) / 2
            end = len - str.length - pre
        } else if (position == 2) {
            pre = len - str.length
        }
        var i = 0
        while (i < pre) {
            result = SPACE + result
            i++
        }
        i = 0
        while (i < end) {
            result = result + SPACE
            i++
        }
        return result
    }

    fun repeat(str: String, repeat: Int): String {
        if (repeat <= 0) {
            return ""
        }

        var result = str
        val inputLength = result.length
        if (repeat == 1 || inputLength == 0) {
            return result
        }

        // Single characters repeated up to 8192 times are filled directly; longer runs reach the
        // same fill in the when branch for length 1.
        if (inputLength == 1 && repeat <= 8192) {
            return String(CharArray(repeat) { result[0] })
        }
        val outputLength = inputLength * repeat

        when (inputLength) {
            1 -> {
                result = String(CharArray(repeat) { result[0] })
            }
            2 -> {
                val first = result[0]
                val last = result[1]
                val outputArray = CharArray(outputLength)
                // Fills pairs backwards from the last slot: "ab" repeated 3 times writes index 4,
                // then 2, then 0, giving "ababab".
                var index = outputArray.size - 2

                for (i in index downTo 0 step 2) {
                    outputArray[index] = first
                    outputArray[index + 1] = last
                    index -= 2
                }
                result = String(outputArray)
            }
            else -> {
                // Strings of three or more characters are simply appended repeat times.
                val buf = StringBuilder()
                var i = 0
                while (i < repeat) {
                    buf.append(str)
                    i++
                }
                result = buf.toString()
            }
        }
        return result
    }

    /**
     * Splits the string into chunks joined by a separator.
     * @param splitLength length of each chunk
     * @param split separator placed between chunks
     */
    fun wrapSplitStr(str: String, splitLength: Int, split: String): String {
        if (str.length <= splitLength) {
            return str
        }

        // Rounds up for the remainder: "abcdefg", 3, "|" gives "abc|def|g", "abcdef" gives "abc|def".
        val splitNum = (str.length + splitLength - 1) / splitLength
        var result = ""

        for (i in 0 until splitNum) {
            val begin = i * splitLength
            val  end = splitLength * (i + 1)
            // The last chunk takes whatever remains, which may be shorter than splitLength.
            if (end >= str.length) {
                result = result + str.substring(begin) + split
            } else {
                result = result + str.substring(begin, end) + split
            }

        }
        // Every chunk gets a trailing separator, so the one after the last chunk is stripped here.
        if (result.endsWith(split)) {
            result = result.substring(0, result.length - split.length)
        }
        return result
    }
}
