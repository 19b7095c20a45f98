package ai.autox.android.xtaxi.passenger.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A row of tabs: one item view per item of its TabAdapter, created by the adapter, then bound.
 */
public class TabContainer extends LinearLayout {

    private TabAdapter mAdapter;

    public TabContainer(@NonNull Context context) {
        this(context, null);
    }

    public TabContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the item views with the ones of the new adapter.
     */
    public void setAdapter(TabAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                mAdapter.onDestoryView(this, getChildAt(i), i);
            }
            mAdapter.setContainer(null);
        }
        removeAllViews();
        mAdapter = adapter;
        adapter.setContainer(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.onCreateView(this, i);
            addView(view);
            adapter.bindData(view, i);
        }
    }

    public int getItemViewCount() {
        return getChildCount();
    }

    public View getItemview(int pos) {
        return getChildAt(pos);
    }
}
