/*
 * Creates and binds the view for one tab item type; getViewType gives the key under which
 * TabAdapter registers and looks up the factory.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab;

import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabItem;

import android.view.View;

/**
 * TAB的Oncreate回调函数
 */
public interface TabViewFactory<ItemView extends View, DATA extends TabItem> {
    View onCreateView(TabContainer container, int pos, TabAdapter adapter);

    void bindData(ItemView view, DATA data, int pos, TabAdapter adapter);

    int getViewType();
}
