package ai.autox.android.xtaxi.passenger.debugtool.fragment;

/**
 * Settings of the debug fragment-stack view, installed once at start-up and read by each
 * DebugStackDelegate.
 */
public class Fragmentation {

    /**
     * No stack view.
     */
    public static final int NONE = 0;
    /**
     * A floating button on each page that opens the stack view.
     */
    public static final int BUBBLE = 2;

    private static volatile Fragmentation sInstance;

    private final boolean mDebug;
    private final int mStackViewMode;

    private Fragmentation(FragmentationBuilder builder) {
        mDebug = builder.mDebug;
        mStackViewMode = builder.mStackViewMode;
    }

    /**
     * @return the installed settings; before install, a stack view that is off
     */
    public static Fragmentation getDefault() {
        if (sInstance == null) {
            return new Fragmentation(new FragmentationBuilder());
        }
        return sInstance;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public boolean isDebug() {
        return mDebug;
    }

    public int getStackViewMode() {
        return mStackViewMode;
    }

    public static class FragmentationBuilder {
        private boolean mDebug;
        private int mStackViewMode = NONE;

        /**
         * @param mode NONE or BUBBLE
         */
        public FragmentationBuilder stackViewMode(int mode) {
            mStackViewMode = mode;
            return this;
        }

        /**
         * The stack view shows only when debug is true.
         */
        public FragmentationBuilder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
