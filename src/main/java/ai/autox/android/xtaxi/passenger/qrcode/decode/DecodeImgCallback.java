/*
 * Callback that reports whether decoding an image produced a ZXing Result or failed.
 */
package ai.autox.android.xtaxi.passenger.qrcode.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
