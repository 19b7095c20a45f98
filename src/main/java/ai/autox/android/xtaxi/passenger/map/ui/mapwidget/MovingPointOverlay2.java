/*
 * Animates a map overlay along a polyline over a set total duration. setPoints keeps the non-null
 * points, precomputes segment lengths and their total, and moves the overlay to the first point.
 * startSmoothMove then runs a worker loop on a single-thread Rx scheduler that, every 20 ms, turns
 * elapsed time into distance travelled, interpolates a projected point in the current segment and
 * hands it to the MoveListener. Schedulers and subscriptions sit in static maps keyed by type, so
 * instances sharing a type share one worker and cancel each other's runs.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget;

import ai.autox.android.xtaxi.passenger.utils.ALog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class MovingPointOverlay2 {
    /**
     * INIT before a run or after reset, START as the worker begins, RUNNING after each computed
     * step, STOP while paused, FINISH when the loop exits normally.
     */
    enum Status { INIT, START, RUNNING, STOP, FINISH }

    /**
     * Total time for the whole route in milliseconds; elapsed time maps linearly onto
     * totalDistance, so 10 000 ms over 500 m is 50 m per second.
     */
    private long duration = 10 * 1000;
    private AMap aMap;
    /**
     * Moment stopMove paused a run; startSmoothMove shifts animationBeginTime by the pause length
     * so elapsed time leaves the pause out.
     */
    private long pauseMillis;
    /**
     * Sleep between worker steps in milliseconds, about 50 steps per second.
     */
    private final long stepDuration = 20;
    private final LinkedList<LatLng> points = new LinkedList<>();
    /**
     * eachDistance.get(i) is the length in metres from point i to point i+1, so after setPoints it
     * holds one entry fewer than points.
     */
    private final LinkedList<Double> eachDistance = new LinkedList<>();
    private MoveListener moveListener;
    private double totalDistance = 0;
    /**
     * Metres left to travel, reported through MoveListener.move(double).
     */
    private double remainDistance = 0;

    private final Object lock = new Object();
    private final String type;
    private BasePointOverlay baseOverlay = null;
    /**
     * Segment currently being traversed and the worker loop's guard; on timeout it is set to the
     * last point and then stepped back one.
     */
    private int index = 0;
    /**
     * True when no step loop should run: it starts true, the worker clears it on start, and reset
     * or the timeout in getCurPosition raise it to end the loop.
     */
    AtomicBoolean exitFlag = new AtomicBoolean(true);
    private Status status = Status.INIT;
    /**
     * Start of the current run, set by the worker and pushed forward on resume.
     */
    private long animationBeginTime = System.currentTimeMillis();
    /**
     * Static and keyed by type, so all instances with the same type share one scheduler and one
     * current subscription.
     */
    private static final Map<String, Scheduler> schedulerMap = new HashMap<>();
    private static final Map<String, Disposable> disposableMap = new HashMap<>();

    /**
     * 传入地图对象和要移动的覆盖物，type 用于区分各自的调度线程
     */
    public MovingPointOverlay2(AMap aMap, BasePointOverlay baseOverlay,String type) {
        this.type = type;
            // aMap and the overlay are stored only when both are non-null; otherwise both stay
            // null while type is still kept.
            if(aMap != null && baseOverlay != null ) {
                this.aMap = aMap;
                this.baseOverlay = baseOverlay;
            }
    }

    public void updateBasePointOverlay(BasePointOverlay baseOverlay){
        this.baseOverlay = baseOverlay;
    }

    public BasePointOverlay getBaseOverlay() {
        return baseOverlay;
    }

    public void setPoints(List<LatLng> initPoints){
        synchronized (lock) {
            try {
                // Fewer than two points cannot form a segment, so the current route is left
                // untouched.
                if (initPoints == null || initPoints.size() < 2) {
                    return;
                }
                // Pauses a running move before the lists change; synchronized is reentrant, so
                // stopMove can take the same lock here.
                stopMove();
                points.clear();
                for(LatLng latLng: initPoints){
                    if(latLng != null){
                        this.points.add(latLng);
                    }
                }
                eachDistance.clear();
                totalDistance = 0;
                // Example: points A, B, C with A to B 100 m and B to C 300 m give eachDistance
                // [100, 300] and totalDistance 400.
                for (int i = 0; i < points.size() - 1; i++) {
                    LatLng start = points.get(i);
                    LatLng end = points.get(i + 1);
                    double distance = AMapUtils.calculateLineDistance(start, end);
                    eachDistance.add(distance);
                    totalDistance += distance;
                }
                this.remainDistance = totalDistance;
                LatLng startPoint = this.points.get(0);
                baseOverlay.setPosition(startPoint);
                // Ends a running or paused worker and returns status to INIT so the next
                // startSmoothMove begins from the first point.
                reset();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void reset() {
        try {
            // Only RUNNING and STOP are handled; raising exitFlag makes the worker leave at its
            // next check, and disposing the subscription cancels the scheduled run.
            if (status == Status.RUNNING || status == Status.STOP) {
                exitFlag.set(true);

                stopExecute();

                baseOverlay.setAnimation(null);
                status = Status.INIT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * 设置Marker平滑移动的总时间
     *
     * @param duration 毫秒
     */
    public void setTotalDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 开始移动覆盖物
     */
    public void startSmoothMove() {
        // Resume from pause: begin at t=0, pause at t=3000, resume at t=5000 moves the begin to
        // 2000, so the next step sees 3000 ms elapsed.
        if(status == Status.STOP) {
            status = Status.RUNNING;
            long duration = (System.currentTimeMillis() - pauseMillis);
            animationBeginTime += duration;
        }else if(status == Status.INIT || status == Status.FINISH){
            // A fresh start needs a route, and index is reset so the worker's guard index <=
            // points.size() - 1 passes.
            if(points.size() < 2)  {
                return;
            }
            index = 0;
            try {
                // Any subscription already held for this type is disposed before the new run is
                // scheduled.
                startExecute(new RunnableTask());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns elapsed milliseconds into a projected point on the route, updating index and
     * remainDistance and notifying the listener of segment changes, direction and the end.
     */
    private IPoint getCurPosition(long elapsed) {
        // Past the duration the overlay goes to the last point: exitFlag ends the loop, index
        // becomes size minus 2 but not below 0, remaining distance is 0, and the listener gets a
        // final move then end.
        if (elapsed > duration) {
            exitFlag.set(true);
            IPoint obj = new IPoint();
            index = points.size() - 1;
            LatLng latLng = points.get(index);
            this.index = Math.max(--this.index,0);
            this.remainDistance = 0;
            MapProjection.lonlat2Geo(latLng.longitude, latLng.latitude, obj);
            if(moveListener != null){
                moveListener.move(remainDistance);
                moveListener.end();
            }
            return obj;
        }
        // Distance covered grows linearly with time: totalDistance 400 m and duration 10 000 ms at
        // 2500 ms elapsed give 100 m covered and 300 m remaining.
        double percent = elapsed * totalDistance / duration;
        double meters = percent;
        this.remainDistance = totalDistance - meters;
        int index1 = 0;
        double rate = 1;
        // Subtracts segment lengths until the remainder fits: with [100, 300] and 150 m covered it
        // stops at i=1 with rate 50/300; a zero-length segment gives rate 1.
        for (int i = 0; i < eachDistance.size(); i++) {
            double distance = eachDistance.get(i);
            if (meters > distance) {
                meters -= distance;
            } else {
                rate = distance > 0 ? meters / distance : 1;
                index1 = i;
                break;
            }
        }
        // The distance callback fires only when a step enters a different segment, not on every
        // tick.
        if(index1 != this.index){
            if(moveListener != null){
                moveListener.move(remainDistance);
            }
        }
        this.index = index1;
        LatLng p1 = points.get(index1);
        LatLng p2 = points.get(index1 + 1);
        IPoint obj1 = new IPoint();
        MapProjection.lonlat2Geo(p1.longitude, p1.latitude, obj1);
        IPoint obj2 = new IPoint();
        MapProjection.lonlat2Geo(p2.longitude, p2.latitude, obj2);
        int xxx = obj2.x - obj1.x;
        int yyy = obj2.y - obj1.y;
        // Heading is reported only for segments longer than 1 m, so near-duplicate points give no
        // direction change, and it is offset by the camera bearing.
        if(AMapUtils.calculateLineDistance(p1,p2) > 1) {
            float rotate = getRotate(obj1, obj2);
            if (aMap != null && moveListener != null) {
                CameraPosition cameraPosition = aMap.getCameraPosition();
                if(cameraPosition != null) {
                    moveListener.onChangeDirection(cameraPosition.bearing + rotate);
                }
            }
        }
        // Linear interpolation in projected coordinates, truncated to int: rate 0.5 between x 1000
        // and x 1200 gives x 1100.
        return new IPoint((int) (obj1.x + rate * xxx), (int) (obj1.y + rate * yyy));
    }


    /**
     * Heading from start to end in degrees within -180 to 180, with 0 toward smaller y and 90
     * toward larger x at equal y; a null argument gives 0.
     */
    public float getRotate(IPoint start, IPoint end) {
        if(start == null || end == null) return 0;
        double y = end.y;
        double x = end.x;
        return (float) (Math.atan2(x - start.x, start.y - y) / Math.PI * 180);
    }

    /**
     * Only a RUNNING move can pause; while STOP the worker keeps looping without computing steps,
     * and pauseMillis lets startSmoothMove resume where it left off.
     */
    public void stopMove() {
        synchronized (lock) {
            if(status == Status.RUNNING) {
                status = Status.STOP;
                pauseMillis = System.currentTimeMillis();
            }
        }
    }

    public BasePointOverlay getObject() {
        return baseOverlay;
    }

    public LatLng getPosition() {
        LatLng latLng = null;
        if(baseOverlay != null){
            latLng  = baseOverlay.getPosition();
        }
        return latLng;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Removes the overlay and resets, disposes this type's subscription, then shuts down and drops
     * the shared scheduler so the next start for this type builds a new one.
     */
    public void destroy() {
        try {
            removeMarker();
            stopExecute();
            stopScheduler();
            synchronized (lock){
                points.clear();
                eachDistance.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Afterwards the overlay reference is null, so the setters below do nothing until
     * updateBasePointOverlay supplies a new one.
     */
    public void removeMarker() {
        try {
            reset();
            if (baseOverlay != null) {
                baseOverlay.remove();
                baseOverlay = null;
            }
            points.clear();
            eachDistance.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setPosition(LatLng latLng){
        try {
            if(baseOverlay != null){
                baseOverlay.setPosition(latLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRotateAngle(float rotate){
        try {
            if(baseOverlay != null){
                baseOverlay.setRotateAngle(rotate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the overlay angle to 360 - rotate + camera bearing, for example rotate 90 with bearing
     * 30 gives 300; nothing happens without a camera position.
     */
    public void setRotate(float rotate){
        try {
            if(baseOverlay != null  && aMap != null){
                CameraPosition cameraPosition = aMap.getCameraPosition();

                if(cameraPosition != null) {
                    float bearing = cameraPosition.bearing;
                    baseOverlay.setRotateAngle(360 - rotate + bearing);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVisible(boolean isVisible){
        try {
            if(baseOverlay != null){
                baseOverlay.setVisible(isVisible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * move(overlay, point) gets each interpolated projected point, move(distance) the remaining
     * metres on segment changes and at the end, onChangeDirection a bearing-adjusted heading, and
     * end fires when the duration has passed.
     */
    public interface MoveListener {
        void move(BasePointOverlay overlay, IPoint iPoint);

        void move(double distance);

        void onChangeDirection(float rotate);

        void end();
    }

    public void startExecute(Runnable run){
        // The type's scheduler is created on first use by wrapping a new SingleScheduler through
        // the RxJavaPlugins hooks, giving one worker thread per type.
        if(schedulerMap.containsKey(type)){
            Scheduler scheduler = schedulerMap.get(type);
            executeOnScheduler(type,scheduler,run);
        }else {
            Scheduler scheduler = RxJavaPlugins.onSingleScheduler(RxJavaPlugins.initSingleScheduler(new SingleTask()));
            schedulerMap.put(type,scheduler);
            executeOnScheduler(type,scheduler,run);
        }
    }

    private void executeOnScheduler(String type, Scheduler scheduler, Runnable run){
        stopExecute();
        // The whole step loop runs inside the subscribe callback on the scheduler thread; onNext
        // reaches the main thread where it is ignored, and errors are only logged.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            emitter.onNext(1);
            run.run();
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .subscribe(o -> {
                },e->{
                    ALog.INSTANCE.e("---startExecute---","type:"+type +" "+e.toString());
                });
        // Stored per type so stopExecute, from this or any instance with the same type, can
        // dispose it.
        disposableMap.put(type,disposable);
    }

    public void stopExecute(){
        // If disposing interrupts the worker during Thread.sleep, the loop ends through the catch
        // in RunnableTask.
        Disposable remove = disposableMap.remove(type);
        if(remove != null && !remove.isDisposed()){
            remove.dispose();
        }
    }

    private void stopScheduler(){
        // Shutting down stops the thread shared by every instance of this type.
        Scheduler remove = schedulerMap.remove(type);
        if(remove != null){
            remove.shutdown();
        }
    }

    private static final class SingleTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return new SingleScheduler();
        }
    }
    /**
     * Worker loop: sets the begin time, clears exitFlag, then every 20 ms under the lock computes
     * and publishes the next point unless paused.
     */
    private class RunnableTask extends AbsRunnableTask {

        @Override
        public final void runTask() {
            try {
                animationBeginTime = System.currentTimeMillis();
                status = Status.START;
                exitFlag.set(false);
                // Ends when exitFlag is raised by timeout, reset or destroy, or when index passes
                // the last point.
                while (!exitFlag.get()) {
                    if (index <= points.size() - 1) {
                        synchronized (lock) {
                            // Rechecked under the lock because reset or setPoints may have raised
                            // exitFlag while this thread waited; returning here leaves status as
                            // it was instead of FINISH.
                            if (exitFlag.get()) {
                                return;
                            }
                            if(status != Status.STOP) {
                                long elapsed = (System.currentTimeMillis() - animationBeginTime);
                                IPoint iPoint = getCurPosition(elapsed);
                                if (baseOverlay != null && moveListener != null) {
                                    moveListener.move(baseOverlay, iPoint);
                                }
                                status = Status.RUNNING;
                            }else {
                                // A paused move keeps this worker waiting, so a resume continues
                                // from where it stopped.
                            }
                        }
                        // Sleeps outside the lock so setPoints and stopMove are not blocked
                        // between steps.
                        Thread.sleep(stepDuration);
                    } else {
                        break;
                    }
                }
                // Reached only when the loop exits normally; an exception skips FINISH, but
                // exitFlag is still raised below.
                status = MovingPointOverlay2.Status.FINISH;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            exitFlag.set(true);
        }
    }
}
