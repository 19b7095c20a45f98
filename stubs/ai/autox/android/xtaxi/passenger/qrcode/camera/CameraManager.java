// Stand-in for the phone's back camera and its driver (the device the capture screen scans with).
// What the camera sees is the image file named by the system property "standin.camera" (the start
// command's step `qr FILE` sets it): each frame is that picture, read afresh, held up in front of
// a white background; with no such file the camera sees nothing (no frame). The torch is kept.
package ai.autox.android.xtaxi.passenger.qrcode.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CameraManager {
    public static final String IMAGE_PROPERTY = "standin.camera";

    private boolean open;
    private boolean torch;

    public CameraManager(Context context) {
    }

    public void openDriver() throws IOException {
        if (open) throw new IOException("camera already in use");
        open = true;
    }

    public void closeDriver() {
        open = false;
        torch = false;
    }

    public void setTorch(boolean on) {
        if (open) torch = on;
    }

    public boolean isTorchOn() {
        return torch;
    }

    /** The current frame, or null when the camera is closed or sees no picture. */
    public Bitmap frame() throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (!open || path == null || !new File(path).isFile()) return null;
        byte[] data = Files.readAllBytes(new File(path).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) return null;
        int margin = Math.max(picture.getWidth(), picture.getHeight()) / 4;
        Bitmap frame = Bitmap.createBitmap(picture.getWidth() + 2 * margin, picture.getHeight() + 2 * margin,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, margin, margin, null);
        return frame;
    }
}
