// Stand-in for AMap's AMap (AMap 3D map SDK, not served), the map of a stand-in TextureMapView: a
// renderer that draws nothing but keeps what is added and the camera. Camera updates (positions,
// bounds with padding) are worked out with Projection's Mercator arithmetic over the view's size
// (the display's size before layout); moves apply at once and report onCameraChangeFinish on the
// next main-loop turn, animations end there (onFinish) unless stopped or replaced first (onCancel).
// Touches on the view (see TextureMapView.drag) reach the gesture listener, drag the camera and
// tap the map.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.MapProjection;
import com.autonavi.amap.mapcore.interfaces.IAMap;

import java.util.ArrayList;
import java.util.List;

public class AMap implements IAMap {
    private static final float MIN_ZOOM = 3;

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new ArrayList<>();
    private final List<OnMapLoadedListener> loadedListeners = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean loaded;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float maxZoom = 20;
    private Point pointToCenter;
    private LatLngBounds limits;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private MyLocationStyle myLocationStyle;
    private CustomMapStyleOptions customMapStyle;
    private OnCameraChangeListener cameraChangeListener;
    private AMapGestureListener gestureListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private float touchX, touchY;
    private boolean dragged;

    AMap(View view) {
        this.view = view;
    }

    // camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        CameraPosition to = resolve(update);
        setCamera(to);
        main.post(() -> finishCamera(to));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        stopAnimation();
        CameraPosition to = resolve(update);
        animationCallback = callback;
        // The camera jumps to the target in one step on the next main-loop turn, with a single
        // onCameraChange, unlike AMap, which eases it over a duration and reports each step along
        // the way.
        animation = () -> {
            animation = null;
            animationCallback = null;
            setCamera(to);
            finishCamera(to);
            if (callback != null) callback.onFinish();
        };
        main.post(animation);
    }

    public void stopAnimation() {
        if (animation == null) return;
        main.removeCallbacks(animation);
        CancelableCallback callback = animationCallback;
        animation = null;
        animationCallback = null;
        if (callback != null) callback.onCancel();
    }

    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
    }

    @Override
    public void setMapStatusLimits(LatLngBounds bounds) {
        limits = bounds;
    }

    public Projection getProjection() {
        return new Projection(camera, center());
    }

    private Point center() {
        return pointToCenter != null ? pointToCenter : new Point(width() / 2, height() / 2);
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private CameraPosition resolve(CameraUpdate update) {
        CameraUpdate.Request r = update.getCameraUpdateFactoryDelegate();
        if (r.cameraPosition != null) return position(r.cameraPosition.target, r.cameraPosition.zoom);
        // bounds: the largest zoom that fits them into the padded rect, centred in that rect
        double x1 = MapProjection.x(r.bounds.southwest.longitude), x2 = MapProjection.x(r.bounds.northeast.longitude);
        double y1 = MapProjection.y(r.bounds.northeast.latitude), y2 = MapProjection.y(r.bounds.southwest.latitude);
        double w = Math.max(1, width() - r.paddingLeft - r.paddingRight);
        double h = Math.max(1, height() - r.paddingTop - r.paddingBottom);
        double fit = Math.min(w / (256 * (x2 - x1)), h / (256 * (y2 - y1)));
        float zoom = clampZoom((float) (Math.log(fit) / Math.log(2)));
        double s = Projection.scale(zoom);
        Point c = center();
        double x = (x1 + x2) / 2 + (c.x - r.paddingLeft - w / 2) / s;
        double y = (y1 + y2) / 2 + (c.y - r.paddingTop - h / 2) / s;
        return position(new LatLng(MapProjection.lat(y), MapProjection.lon(x)), zoom);
    }

    private float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(maxZoom, zoom));
    }

    private CameraPosition position(LatLng target, float zoom) {
        if (limits != null) {
            target = new LatLng(
                    Math.max(limits.southwest.latitude, Math.min(limits.northeast.latitude, target.latitude)),
                    Math.max(limits.southwest.longitude, Math.min(limits.northeast.longitude, target.longitude)));
        }
        return new CameraPosition(target, clampZoom(zoom), camera.tilt, camera.bearing);
    }

    private void setCamera(CameraPosition to) {
        camera = to;
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(to);
    }

    private void finishCamera(CameraPosition at) {
        if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(at);
    }

    // touches from the view: a press, a drag that moves the camera, a release, or a tap

    boolean onTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                touchX = e.getX();
                touchY = e.getY();
                dragged = false;
                if (gestureListener != null) gestureListener.onDown(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - touchX, dy = e.getY() - touchY;
                if (uiSettings.isScrollGesturesEnabled() && (dx != 0 || dy != 0)) {
                    Point c = center();
                    setCamera(position(getProjection().fromScreenLocation(
                            new Point(Math.round(c.x - dx), Math.round(c.y - dy))), camera.zoom));
                    if (gestureListener != null) gestureListener.onScroll(dx, dy);
                    dragged = true;
                }
                touchX = e.getX();
                touchY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (gestureListener != null) gestureListener.onUp(e.getX(), e.getY());
                if (dragged) {
                    CameraPosition at = camera;
                    main.post(() -> finishCamera(at));
                } else {
                    if (gestureListener != null) gestureListener.onSingleTap(e.getX(), e.getY());
                    if (mapClickListener != null) mapClickListener.onMapClick(
                            getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                }
                break;
            // Only one-finger drags and taps are handled; a second pointer is ignored, so there is
            // no pinch zoom, rotation or double-tap zoom as on AMap's map.
            default:
                break;
        }
        return true;
    }

    // life

    void load() {
        main.post(() -> {
            if (loaded) return;
            loaded = true;
            for (OnMapLoadedListener l : new ArrayList<>(loadedListeners)) l.onMapLoaded();
        });
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        animation = null;
        animationCallback = null;
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListeners.add(listener);
        if (loaded) main.post(listener::onMapLoaded);
    }

    // listeners and settings

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Activates the location source (which then reports to this map) or deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) {
            // A fix is only kept for getMyLocation: nothing is drawn and the camera never follows
            // it, unlike AMap, which shows the position and can centre on each fix when the
            // MyLocationStyle asks for it.
            locationSource.activate(location -> myLocation = location);
        } else {
            locationSource.deactivate();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }

    public CustomMapStyleOptions getCustomMapStyle() {
        return customMapStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    // overlays

    public Marker addMarker(MarkerOptions options) {
        return new Marker(this, overlays, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(overlays, options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(overlays, options);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(overlays, options);
    }

    /** Host side: every overlay on the map (markers, polylines, polygons, circles), oldest first. */
    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
