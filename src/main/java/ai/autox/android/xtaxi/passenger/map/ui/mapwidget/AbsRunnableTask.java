/*
 * Wraps a unit of work as a Runnable that runs the subclass's runTask only if the thread is not
 * interrupted, then reports completion to an optional RunnableTask callback held in a
 * package-visible field. cancelTask routes cancellation to the same callback, errors on either
 * path are printed rather than thrown, and two tasks of the same class are equal when they hold
 * the same callback.
 */
package ai.autox.android.xtaxi.passenger.map.ui.mapwidget;

import java.util.Objects;

public abstract class AbsRunnableTask implements Runnable {

    RunnableTask runnableTask;

    @Override
    public final void run() {
        try {
            // Thread.interrupted clears the flag, so the second check sees only an interrupt
            // raised while runTask ran.
            if (!Thread.interrupted()) {
                runTask();
                if (!Thread.interrupted()) {
                    if (runnableTask != null) {
                        runnableTask.runTask(this);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void cancelTask() {
        try {
            if (runnableTask != null) {
                runnableTask.cancelTask(this);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public abstract void runTask();

    interface RunnableTask {
        void runTask(AbsRunnableTask task);

        void cancelTask(AbsRunnableTask task);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbsRunnableTask that = (AbsRunnableTask) o;
        return Objects.equals(runnableTask, that.runnableTask);
    }

    @Override
    public int hashCode() {
        return Objects.hash(runnableTask);
    }
}
