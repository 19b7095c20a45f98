/*
 * A text tab cell that marks selection with blue, fake-bold text drawn at 22dp instead of 20dp,
 * plus a bar drawable under the text. It can also draw a small filled dot near its right edge as a
 * notification marker. setSelected sets every one of these attributes in both branches, so
 * deselecting restores the plain look exactly. setNotify stores the flag and invalidates, and
 * onDraw then adds or removes the dot. The nested Facotry creates the cell for text-type items and
 * binds only the item's text.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab.itemview;

import ai.autox.android.xtaxi.core.common.R;
import ai.autox.android.xtaxi.core.utils.ResUtils;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabAdapter;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabContainer;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabViewFactory;
import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class TabTextView extends AppCompatTextView {

    private Drawable mSelectedDrawable;
    private Paint pointPaint;

    private int pointSize;

    private boolean notify = false;

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.parseColor("#ff4a6d"));

        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.INSTANCE.dp2px(20f));
        setGravity(Gravity.CENTER_VERTICAL);
        mSelectedDrawable = getResources().getDrawable(R.drawable.bg_tab_text);
        // These bounds are only a start; onSizeChanged widens the bar to the full view width once
        // the view has a size.
        mSelectedDrawable.setBounds(0, 0, ResUtils.INSTANCE.dp2px(10f), ResUtils.INSTANCE.dp2px(3f));
        setTextColor(Color.BLACK);

        pointSize = ResUtils.INSTANCE.dp2px(7f);
        // End padding of pointSize keeps the text clear of the dot that onDraw places near the
        // right edge.
        setPaddingRelative(0, 0, pointSize, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Compound drawables are drawn with their own bounds, so this sets the underline to the
        // view's full width and 3dp tall.
        mSelectedDrawable.setBounds(0, 0, w, ResUtils.INSTANCE.dp2px(3f));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            setTextColor(Color.BLUE);
            // A bottom compound drawable draws the bar beneath the text using the bounds set in
            // onSizeChanged.
            setCompoundDrawablesRelative(null, null, null, mSelectedDrawable);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.INSTANCE.dp2px(22f));
            getPaint().setFakeBoldText(true);
        } else {
            setTextColor(Color.BLACK);
            setCompoundDrawablesRelative(null, null, null, null);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.INSTANCE.dp2px(20f));
            getPaint().setFakeBoldText(false);
        }
    }


    /**
     * Binds only the text and ignores the item's drawables. tabItem must be non-null.
     */
    public TabTextView setData(TabItem tabItem) {
        this.setText(tabItem.text);
        return this;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (notify) {
            // pointSize / 2 is integer division. For example, with pointSize 21 on a 300 by 90
            // view, cx = 300 - 10 = 290, cy = 45 - 21 = 24 and radius = 10. The dot centre sits
            // pointSize above the vertical middle.
            float cx = getMeasuredWidth() - pointSize / 2;
            float cy = getMeasuredHeight() / 2 - pointSize;
            float radius = pointSize / 2;

            canvas.drawCircle(cx, cy, radius, pointPaint);
        }
    }


    public void setNotify(boolean notify) {
        this.notify = notify;
        // Forces a redraw so the dot appears or disappears at once rather than at the next layout
        // change.
        invalidate();
    }

    public boolean isNotify() {
        return this.notify;
    }


    public static class Facotry implements TabViewFactory<TabTextView, TabItem> {


        @Override
        public View onCreateView(TabContainer container, int pos, TabAdapter adapter) {
            return new TabTextView(container.getContext());
        }

        @Override
        public void bindData(TabTextView view, TabItem data, int pos, TabAdapter adapter) {
            view.setData(data);
        }

        @Override
        public int getViewType() {
            return TabItem.Type.TYPE_TAB_TEXT;
        }
    }
}
