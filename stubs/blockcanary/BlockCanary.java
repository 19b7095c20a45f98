// Stand-in for BlockCanary (package blockcanary), the main-thread block detector: it times each
// message the main looper dispatches and logs the ones that take longer than the threshold.
package blockcanary;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class BlockCanary {
    public static void install(Application application, BlockCanaryConfig config) {
        long[] start = {0};
        Looper.getMainLooper().setMessageLogging(line -> {
            if (line.startsWith(">>>>> Dispatching")) {
                start[0] = SystemClock.uptimeMillis();
            } else if (line.startsWith("<<<<< Finished")) {
                long took = SystemClock.uptimeMillis() - start[0];
                if (took > config.blockThresholdTime) {
                    Log.w("BlockCanary", "main thread blocked " + took + " ms: " + line);
                }
            }
        });
    }
}
