/*
 * A tab cell with a checkbox pinned to the top end, stacked above centred text. The checkbox
 * mirrors the bound item's isChoice flag and cannot be clicked, so it changes only when setTabItem
 * runs again. Selection is shown separately by the text colour: blue when selected, black
 * otherwise. This means a cell can be checked without being selected, and the reverse. The nested
 * Factory builds the cell for multi-select items and binds them through setTabItem.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab.itemview;

import ai.autox.android.xtaxi.core.utils.ResUtils;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabAdapter;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabContainer;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabViewFactory;
import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabItem;
import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabMultiSelectItem;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

public class TabMultiSelectView extends LinearLayoutCompat {

    private TextView contentText;
    private CheckBox checkBox;

    TabMultiSelectItem tabItem;



    public TabMultiSelectView(@NonNull Context context){
        this(context,null);
    }

    public TabMultiSelectView(@NonNull  Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public TabMultiSelectView(@NonNull  Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);

        checkBox = new CheckBox(getContext());
        // Not clickable, so the box does not consume touches or toggle itself; its checked state
        // comes only from the bound item.
        checkBox.setClickable(false);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        addView(checkBox,params);

        contentText = new TextView(getContext());
        // Text size is given in raw pixels from the 14dp conversion.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.INSTANCE.dp2px(14f));
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(Color.BLACK);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(contentText, params);

    }


    /**
     * tabItem must be non-null, since its text is read without a check. The item is kept in a
     * field but only read here.
     */
    public void setTabItem(TabMultiSelectItem tabItem){
        this.tabItem = tabItem;
        contentText.setText(tabItem.text);
        if(tabItem.isChoice){
            checkBox.setChecked(true);
        }
        else{
            checkBox.setChecked(false);
        }
    }




    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            contentText.setTextColor(Color.BLUE);
        }
        else{
            contentText.setTextColor(Color.BLACK);
        }
    }



    public static class Factory implements TabViewFactory<TabMultiSelectView, TabMultiSelectItem>{

        @Override
        public View onCreateView(TabContainer container, int pos, TabAdapter adapter) {
            return new TabMultiSelectView(container.getContext());
        }

        @Override
        public void bindData(TabMultiSelectView view, TabMultiSelectItem data, int pos, TabAdapter adapter) {
            view.setTabItem(data);
        }

        @Override
        public int getViewType() {
            return TabItem.Type.TYPE_TAB_MULTI_SELECT_TEXT;
        }
    }
}
