/*
 * Opens the debug tool screen from any given context; a null context does nothing.
 */
package ai.autox.android.xtaxi.passenger.debugtool;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class DebugEntry {
    public static void openDebugTool(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DebugToolActivity.class);
        // Launching from an application context, which has no task of its own, needs the new-task
        // flag.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
