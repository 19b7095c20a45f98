/*
 * Plain data for one tab; the type code picks the item view, which reads the text and the two
 * drawables.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab.data;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class TabItem {

    public int type;
    public String text;
    public Drawable defaultDrawable;
    public Drawable selectedDrawable;
    public LinearLayout.LayoutParams params;

    /**
     * Type codes that match what each item view factory returns from getViewType.
     */
    public interface Type {
        int TYPE_TAB_IMAGE = 0;
        int TYPE_TAB_TEXT = 1;
        int TYPE_TAB_MULTI_SELECT_TEXT = 2;
    }
}
