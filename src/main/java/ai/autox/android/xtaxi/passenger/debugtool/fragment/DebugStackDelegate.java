/*
 * Turns the fragment tree of its activity into indented text by walking the support
 * FragmentManager and the child manager of each added fragment. The dialog and logFragmentRecords
 * both show that same text. onPostCreate adds the bubble only under the installed settings, and
 * onDestroy dismisses any dialog still open.
 */
package ai.autox.android.xtaxi.passenger.debugtool.fragment;

import ai.autox.android.xtaxi.passenger.debugtool.R;
import ai.autox.android.xtaxi.passenger.fragmentation.SupportFragment;
import ai.autox.android.xtaxi.passenger.fragmentation.debug.IDebugStackDelegate;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Debug view of an activity's fragments. In the BUBBLE mode of the installed Fragmentation
 * settings, a small button at the side of the activity opens a dialog that lists its fragments,
 * top page first, each with its child fragments indented below it.
 */
public class DebugStackDelegate implements IDebugStackDelegate {

    private final FragmentActivity mActivity;
    /**
     * The last dialog shown; it is kept so that a second tap does not stack dialogs and so that
     * onDestroy can dismiss it.
     */
    private AlertDialog mDialog;

    public DebugStackDelegate(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPostCreate() {
        Fragmentation settings = Fragmentation.getDefault();
        // Until install is called, getDefault returns settings with debug off, so no bubble is
        // added before then.
        if (!settings.isDebug() || settings.getStackViewMode() != Fragmentation.BUBBLE) {
            return;
        }
        TextView bubble = new TextView(mActivity);
        bubble.setText(R.string.fragmentation_stack_bubble);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(Color.argb(153, 0, 0, 0));
        // This converts 8 dp to pixels; at a density of 2.0 it gives 16 px on each side.
        int padding = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        bubble.setOnClickListener(v -> showFragmentStackHierarchyView());
        // The content view is a FrameLayout, so the gravity places the bubble at its end edge,
        // halfway down, above the page content.
        FrameLayout content = mActivity.findViewById(android.R.id.content);
        content.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showFragmentStackHierarchyView() {
        // While a dialog is open a tap does nothing; once it is dismissed, the next tap builds a
        // new dialog from the current tree.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.fragmentation_stack_title)
                .setMessage(hierarchy())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void logFragmentRecords(String TAG) {
        Log.i(TAG, hierarchy());
    }

    private String hierarchy() {
        StringBuilder builder = new StringBuilder();
        appendFragments(builder, mActivity.getSupportFragmentManager(), 0);
        return builder.toString();
    }

    private void appendFragments(StringBuilder builder, FragmentManager fm, int depth) {
        List<Fragment> fragments = fm.getFragments();
        // The list is walked backwards, so the fragment added last is printed first: with A added
        // before B, B comes above A.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // Each level of nesting adds four spaces, so a grandchild of a top-level fragment is
            // indented by eight.
            for (int d = 0; d < depth; d++) {
                builder.append("    ");
            }
            builder.append(fragment instanceof SupportFragment
                    ? ((SupportFragment) fragment).getFragmentName() : fragment.getClass().getSimpleName());
            if (fragment.isHidden()) {
                builder.append(" (hidden)");
            }
            builder.append('\n');
            if (fragment.isAdded()) {
                appendFragments(builder, fragment.getChildFragmentManager(), depth + 1);
            }
        }
    }
}
