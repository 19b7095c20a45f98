/*
 * Holds the tab items and hands view creation and binding to TabViewFactory objects chosen by each
 * item's type. The constructor registers three factories, and more can be added or removed by
 * type. setData and addData update the item list and a per-type count together. onCreateView
 * builds the view for a position. bindData fills it, and notifyItemChange rebinds an existing
 * view, which works only after setContainer has been called.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab;

import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabItem;
import ai.autox.android.xtaxi.passenger.ui.view.tab.itemview.TabImageView;
import ai.autox.android.xtaxi.passenger.ui.view.tab.itemview.TabMultiSelectView;
import ai.autox.android.xtaxi.passenger.ui.view.tab.itemview.TabTextView;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;

/**
 * TAB数据Adapter
 */
public class TabAdapter {
    private ArrayList<TabItem> mDatas = new ArrayList<>();
    /**
     * Counts items per type; only setData and addData update it, and setData keeps the caller's
     * list itself, so later edits to that list are not counted.
     */
    private SparseArray<Integer> mTypeCounts = new SparseArray<>();
    /**
     * One factory per view type; SparseArray.append replaces an existing key, so a later factory
     * of the same type overrides an earlier one.
     */
    private SparseArray<TabViewFactory> viewFactories = new SparseArray<>();
    private TabContainer container;

    public TabAdapter() {
        registerViewFactory(new TabImageView.Factory());
        registerViewFactory(new TabTextView.Facotry());
        registerViewFactory(new TabMultiSelectView.Factory());
    }

    public int getCount() {
        return mDatas.size();
    }


    public void registerViewFactory(TabViewFactory viewFactory) {
        viewFactories.append(viewFactory.getViewType(), viewFactory);
    }

    public void unRegisterViewFactory(TabViewFactory viewFactory) {
        viewFactories.remove(viewFactory.getViewType());
    }

    /**
     * Types never seen in the data report 0 rather than null.
     */
    public int getItemViewTypeCount(int viewType) {
        Integer types = mTypeCounts.get(viewType);
        if (types == null) {
            return 0;
        }
        return types;
    }

    /**
     * Until this is set, notifyItemChange returns without doing anything.
     */
    void setContainer(TabContainer container) {
        this.container = container;
    }

    public View onCreateView(TabContainer container, int pos) {
        TabItem tabItem = getItem(pos);
        android.view.View view;
        // With no factory for the item's type, a plain empty View is returned, so the caller still
        // gets a non-null view.
        TabViewFactory viewFactory = viewFactories.get(tabItem.type);
        if (viewFactory != null) {
            view = viewFactory.onCreateView(container, pos, this);
            // Layout params stored on the item, when present, override whatever the factory set.
            if (tabItem.params != null) {
                view.setLayoutParams(tabItem.params);
            }
        } else {
            view = new android.view.View(container.getContext());
        }
        return view;
    }

    public void setData(ArrayList<TabItem> datas) {
        // Null data becomes an empty list and the counts are rebuilt from scratch; e.g. types [1,
        // 1, 2] give counts {1: 2, 2: 1}.
        mDatas = datas != null ? datas : new ArrayList<TabItem>();
        mTypeCounts.clear();
        if (datas != null) {
            int len = datas.size();
            for (int i = 0; i < len; i++) {
                int type = mDatas.get(i).type;
                Integer count = mTypeCounts.get(type);
                if (count == null) {
                    mTypeCounts.put(type, 1);
                } else {
                    mTypeCounts.put(type, count + 1);
                }
            }
        }
    }

    /**
     * Null items are ignored, so neither the list nor the counts change.
     */
    public void addData(TabItem item) {
        if (item == null) {
            return;
        }
        mDatas.add(item);
        Integer count = mTypeCounts.get(item.type);
        if (count == null) {
            mTypeCounts.put(item.type, 1);
        } else {
            mTypeCounts.put(item.type, count + 1);
        }
    }


    public void notifyItemChange(int position) {
        if (container == null) {
            return;
        }
        // Positions are checked against the views the container currently holds, not against
        // mDatas, so data added after the views were built is not rebound here.
        if (position < 0 || position > container.getItemViewCount() - 1) {
            return;
        }
        if (position > container.getItemViewCount() - 1) {
            return;
        }
        android.view.View view = container.getItemview(position);
        bindData(view, position);
    }

    /**
     * 根据位置得到item数据
     */
    public TabItem getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }


    public void onDestoryView(TabContainer container, View item, int pos) {

    }

    public void bindData(View view, int pos) {
        TabItem data = getItem(pos);
        // With no factory registered for the item's type, the view is left unchanged.
        TabViewFactory viewFactory = viewFactories.get(data.type);
        if (viewFactory != null) {
            viewFactory.bindData(view, data, pos, this);
        }
    }
}
