/*
 * Runs a QR scan screen. While it is resumed, it pulls a camera frame every 200 ms and tries to
 * decode it. It can also decode one image picked from the album when the passed ZxingConfig allows
 * it. The first success, failure, cancel or destroy is reported exactly once to QrcodeManager,
 * after which the activity finishes. The camera is opened in onResume and closed in onPause, and
 * the frame loop runs only between those two calls.
 */
package ai.autox.android.xtaxi.passenger.qrcode.android

import ai.autox.android.xtaxi.passenger.api.qrcode.QrcodeService
import ai.autox.android.xtaxi.passenger.proguardbean.ZxingConfig
import ai.autox.android.xtaxi.passenger.qrcode.R
import ai.autox.android.xtaxi.passenger.qrcode.camera.CameraManager
import ai.autox.android.xtaxi.passenger.qrcode.databinding.ActivityCaptureBinding
import ai.autox.android.xtaxi.passenger.qrcode.decode.DecodeImgCallback
import ai.autox.android.xtaxi.passenger.qrcode.impl.QrcodeManager

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

import java.io.IOException

/**
 * The scan screen QrcodeManager opens: decodes the camera's frames (and, when the config shows the
 * album, a picked image) until a code is found, and returns the result or the failure to the
 * caller through QrcodeManager.
 */
class CaptureActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCaptureBinding
    private lateinit var config: ZxingConfig
    private lateinit var cameraManager: CameraManager
    private val handler = Handler(Looper.getMainLooper())
    private val reader = MultiFormatReader()
    /**
     * Set by onScanned and onFailed before they report, so onDestroy adds a destroy failure only
     * when no other outcome was reported.
     */
    private var reported = false

    /**
     * A null frame and a frame with no code are treated alike: the loop runs again after
     * FRAME_INTERVAL_MS. An IOException ends the scan as a failure and does not reschedule.
     */
    private val decodeFrame = object : Runnable {
        override fun run() {
            val result = try {
                cameraManager.frame()?.let { decode(it) }
            } catch (e: IOException) {
                onFailed(QrcodeService.CODE_EXCEPTION, e.message)
                return
            }
            if (result != null) onScanned(result.text) else handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or foreign extra falls back to a default config, which hides the album entry.
        config = intent.getSerializableExtra("zxingConfig") as? ZxingConfig ?: ZxingConfig()
        cameraManager = CameraManager(this)
        binding.backIv.setOnClickListener { onBackPressed() }
        binding.flashLightLayout.setOnClickListener {
            cameraManager.setTorch(!cameraManager.isTorchOn)
            // The label is set after the toggle, so it names the action the next tap will perform.
            binding.flashLightTv.setText(if (cameraManager.isTorchOn) R.string.qrcode_flash_close else R.string.qrcode_flash_open)
        }
        binding.albumLayout.visibility = if (config.isShowAlbum) View.VISIBLE else View.GONE
        binding.albumLayout.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // If the camera cannot be opened, the failure is reported and the frame loop is never
            // started.
            cameraManager.openDriver()
        } catch (e: IOException) {
            onFailed(QrcodeService.CODE_EXCEPTION, e.message)
            return
        }
        handler.post(decodeFrame)
    }

    override fun onPause() {
        super.onPause()
        // The loop is stopped before the driver closes, so no frame is requested from a closed
        // camera.
        handler.removeCallbacks(decodeFrame)
        cameraManager.closeDriver()
        binding.flashLightTv.setText(R.string.qrcode_flash_open)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Results of other requests, a cancelled pick and a result without a URI are all ignored,
        // and live scanning carries on.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || uri == null) return
        // If the stream cannot be opened or the bytes do not decode, image is null, and
        // decodeImage reports a failure, which shows a toast without ending the scan.
        val image = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        decodeImage(image, object : DecodeImgCallback {
            override fun onImageDecodeSuccess(result: Result) = onScanned(result.text)

            override fun onImageDecodeFailed() {
                Toast.makeText(this@CaptureActivity, R.string.qrcode_album_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back counts as a cancel and finishes through onFailed instead of the default back
        // handling.
        onFailed(QrcodeService.CODE_CANCEL, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(decodeFrame)
        if (!reported) {
            reported = true
            QrcodeManager.notifyScanFail(QrcodeService.CODE_EXCEPTION_ACTIVITY_DESTROY, null)
        }
    }

    private fun decodeImage(image: Bitmap?, callback: DecodeImgCallback) {
        val result = image?.let { decode(it) }
        if (result != null) callback.onImageDecodeSuccess(result) else callback.onImageDecodeFailed()
    }

    private fun decode(image: Bitmap): Result? {
        // Holds one ARGB int per pixel, so a 640×480 frame needs 307200 entries.
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))
        return try {
            // A ReaderException means no QR code was found and yields null. reset in finally
            // clears the reader's state before the next frame or image.
            reader.decode(bitmap, HINTS)
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    private fun onScanned(text: String) {
        reported = true
        QrcodeManager.notifyScanSucess(text)
        finish()
    }

    private fun onFailed(code: Int, message: String?) {
        reported = true
        QrcodeManager.notifyScanFail(code, message)
        finish()
    }

    companion object {
        private const val REQUEST_ALBUM = 1
        private const val FRAME_INTERVAL_MS = 200L
        /**
         * Limits decoding to QR codes and reads their bytes as UTF-8.
         */
        private val HINTS = mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
            DecodeHintType.CHARACTER_SET to "utf-8"
        )
    }
}
