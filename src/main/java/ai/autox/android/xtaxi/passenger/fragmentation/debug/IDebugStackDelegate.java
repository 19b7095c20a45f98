/*
 * Lifecycle hooks plus calls that show or log the fragment stack for debugging.
 */
package ai.autox.android.xtaxi.passenger.fragmentation.debug;

public interface IDebugStackDelegate {
    void onCreate();

    void onPostCreate();

    void onDestroy();

    void showFragmentStackHierarchyView();

    void logFragmentRecords(String TAG);
}
