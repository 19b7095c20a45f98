// Stand-in for Google Maps' GoogleMap (play-services-maps cannot run without the Google Play
// services app), the map of a stand-in MapView: a renderer that draws nothing but keeps what is
// added and the camera. Camera updates (target and zoom, bounds with padding) are worked out with
// Projection's Mercator arithmetic over the view's size (the display's size before layout) less the
// map padding; a move applies at once, an animation on the next main-loop turn (onFinish) unless
// stopped or replaced first (onCancel), and onCameraIdle follows on the main loop. Drags on the view
// (see MapView.drag) move the camera as gestures.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the added overlays but draws nothing, and each camera change lands whole in
 * one step, unlike Google Maps, which draws tiles and moves the camera over time.
 */
public final class GoogleMap {
    private static final float MIN_ZOOM = 2;

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float maxZoom = 21;
    private int padLeft, padTop, padRight, padBottom;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveCanceledListener moveCanceledListener;
    private InfoWindowAdapter infoWindowAdapter;
    /**
     * Nothing in this class calls it, whereas Google Maps calls it when a shown info window is
     * tapped.
     */
    private OnInfoWindowClickListener infoWindowClickListener;
    private float touchX, touchY;
    private boolean dragged;

    GoogleMap(View view) {
        this.view = view;
    }

    // camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        started(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        move(resolve(update));
        main.post(this::idle);
    }

    /**
     * durationMs is ignored here: the camera jumps to its target on the next main-loop turn,
     * unlike Google Maps, which moves it smoothly over that time.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        stopAnimation();
        CameraPosition to = resolve(update);
        started(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        animationCallback = callback;
        animation = () -> {
            animation = null;
            animationCallback = null;
            move(to);
            if (callback != null) callback.onFinish();
            idle();
        };
        main.post(animation);
    }

    public void stopAnimation() {
        if (animation == null) return;
        main.removeCallbacks(animation);
        CancelableCallback callback = animationCallback;
        animation = null;
        animationCallback = null;
        if (moveCanceledListener != null) moveCanceledListener.onCameraMoveCanceled();
        if (callback != null) callback.onCancel();
        main.post(this::idle);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public Projection getProjection() {
        return new Projection(camera, center());
    }

    private Point center() {
        return new Point(padLeft + (width() - padLeft - padRight) / 2, padTop + (height() - padTop - padBottom) / 2);
    }

    private int width() {
        // A bounds update made before layout uses the display size here, whereas Google Maps
        // throws IllegalStateException for a bounds update with padding before the map has been
        // laid out.
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private CameraPosition resolve(CameraUpdate u) {
        if (u.bounds == null) return position(u.target, u.zoom);
        // bounds: the largest zoom that fits them, less the padding, into the padded map area
        double x1 = Projection.x(u.bounds.southwest.longitude), x2 = Projection.x(u.bounds.northeast.longitude);
        double y1 = Projection.y(u.bounds.northeast.latitude), y2 = Projection.y(u.bounds.southwest.latitude);
        double w = Math.max(1, width() - padLeft - padRight - 2 * u.padding);
        double h = Math.max(1, height() - padTop - padBottom - 2 * u.padding);
        double fit = Math.min(w / (256 * (x2 - x1)), h / (256 * (y2 - y1)));
        return position(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2), (float) (Math.log(fit) / Math.log(2)));
    }

    private CameraPosition position(LatLng target, float zoom) {
        return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(maxZoom, zoom)), camera.tilt, camera.bearing);
    }

    private void started(int reason) {
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
    }

    private void move(CameraPosition to) {
        camera = to;
        if (moveListener != null) moveListener.onCameraMove();
    }

    private void idle() {
        if (animation == null && idleListener != null) idleListener.onCameraIdle();
    }

    /** Touches from the view: a drag moves the camera as a gesture; the release lets it go idle. */
    boolean onTouch(MotionEvent e) {
        // Only single-finger drags are read here; pinch, rotate and tilt gestures that Google Maps
        // handles are ignored, and a release without a drag does nothing.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                touchX = e.getX();
                touchY = e.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - touchX, dy = e.getY() - touchY;
                if (uiSettings.isScrollGesturesEnabled() && (dx != 0 || dy != 0)) {
                    if (!dragged) started(OnCameraMoveStartedListener.REASON_GESTURE);
                    Point c = center();
                    move(position(getProjection().fromScreenLocation(
                            new Point(Math.round(c.x - dx), Math.round(c.y - dy))), camera.zoom));
                    dragged = true;
                }
                touchX = e.getX();
                touchY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) main.post(this::idle);
                break;
            default:
                break;
        }
        return true;
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        animation = null;
        animationCallback = null;
    }

    // listeners and settings

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        moveCanceledListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    // overlays

    public Marker addMarker(MarkerOptions options) {
        return new Marker(this, overlays, options);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(overlays, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(overlays, options);
    }

    /** Host side: every overlay on the map (markers, polylines, circles), oldest first. */
    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
