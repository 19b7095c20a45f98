/*
 * Builds a square or rectangular QR code bitmap from text, optionally with a logo drawn over its
 * centre. The logo is scaled first, then centred, then the code is encoded with high error
 * correction and painted pixel by pixel, with logo pixels replacing code pixels except where the
 * logo is fully transparent.
 */
package ai.autox.android.xtaxi.passenger.qrcode.encode

import ai.autox.android.xtaxi.passenger.qrcode.BuildConfig

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.text.TextUtils

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.Hashtable

class CodeHandler {
    private val TAG = "CodecCreator"


    /**
     * 生成二维码
     * @param content    生成二维码内容
     * @param w          生成二维码宽度
     * @param h          生成二维码高度，一般情况下跟宽度wide相同
     * @param logo       中间需要插入的logo, 没有为null
     * @return 二维码的bitmap
     */
    fun createQRCode(
        content: String?,
        w: Int,
        h: Int,
        logo: Bitmap?
    ): Bitmap? {
        //判断二维码的内容是否为空
        if (TextUtils.isEmpty(content)) {
            // Null or empty content gives no bitmap, and nothing is encoded.
            return null
        }
        // 把输入的文本转为二维码
        var xPos = w / 2
        var yPos = h / 2
        var bitmapLogo: Bitmap? = null
        //判断是否需要LOGO
        if (logo != null) {

            //缩放Logo
            val matrix = Matrix()
            // The logo is scaled so it fits in one fifth of each side, keeping its aspect ratio.
            // For example, w = h = 500 and a 200x100 logo gives min(0.5, 1.0) = 0.5, so the logo
            // becomes 100x50.
            val scaleSize = Math.min(
                w * 1.0f / 5 / logo.width,
                h * 1.0f / 5 / logo.height
            )

            matrix.postScale(scaleSize, scaleSize)
            bitmapLogo = Bitmap.createBitmap(logo, 0, 0, logo.width, logo.height, matrix, true)
        }

        var logoWidth = 0
        var logoHeight = 0
        if (bitmapLogo != null) {
            logoWidth = bitmapLogo.width
            logoHeight = bitmapLogo.height
            // Centres the scaled logo. Continuing the example, xPos = (500 - 100) / 2 = 200 and
            // yPos = (500 - 50) / 2 = 225.
            xPos = (w - logoWidth) / 2
            yPos = (h - logoHeight) / 2
        }

        var martixQRCode: BitMatrix? = null
        var bitmapQRCode: Bitmap? = null
        //生成二维码BitMatrix
        val hst = Hashtable<EncodeHintType, Any?>()
        hst[EncodeHintType.CHARACTER_SET] = "utf-8"
        // Level H keeps the most redundancy, so the code can still be read with its centre covered
        // by the logo.
        hst[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        // Zero margin lets the modules reach the bitmap edges with no quiet zone.
        hst[EncodeHintType.MARGIN] = 0

        try {
            martixQRCode = MultiFormatWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                w,
                h,
                hst
            )
            //二维码控制logo位置
            val pixelsQRCode = IntArray(w * h)
            var y = 0
            while (y < h) {
                var x = 0
                while (x < w) {
                    //获取二维码内容colors
                    if (x >= xPos && x < xPos + logoWidth && y >= yPos && y < yPos + logoHeight) {
                        var pixelLogoColor = bitmapLogo!!.getPixel(x - xPos, y - yPos)
                        // Only fully transparent logo pixels fall back to the code module
                        // underneath. Partly transparent pixels are copied as they are.
                        if (pixelLogoColor == Color.TRANSPARENT) {
                            pixelLogoColor = if (martixQRCode[x, y]) Color.BLACK else Color.WHITE
                        }
                        // The pixel array is row-major, so index y * w + x matches the stride of w
                        // passed to setPixels.
                        pixelsQRCode[y * w + x] = pixelLogoColor
                    } else {
                        if (martixQRCode[x, y]) {
                            pixelsQRCode[y * w + x] = Color.BLACK
                        } else {
                            pixelsQRCode[y * w + x] = Color.WHITE
                        }
                    }
                    x++
                }
                y++
            }
            //生成二维码bitmap
            bitmapQRCode =
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmapQRCode.setPixels(
                pixelsQRCode,
                0,
                w,
                0,
                0,
                w,
                h
            )
        } catch (e: WriterException) {
            // On an encoding failure the trace is printed only in debug builds, and the method
            // returns null.
            if (BuildConfig.DEBUG)
            e.printStackTrace()
        }
        return bitmapQRCode
    }
}
