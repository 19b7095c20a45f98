/*
 * A tab cell that shows one centred image and switches between the bound item's default and
 * selected drawables as the view's selected state changes. The nested Factory creates the cell for
 * image-type items and binds data through setData. setData picks the drawable from the current
 * selected state, and setSelected picks it again from the stored item. Because of this, binding
 * before or after selecting shows the same image.
 */
package ai.autox.android.xtaxi.passenger.ui.view.tab.itemview;

import ai.autox.android.xtaxi.passenger.ui.view.tab.TabAdapter;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabContainer;
import ai.autox.android.xtaxi.passenger.ui.view.tab.TabViewFactory;
import ai.autox.android.xtaxi.passenger.ui.view.tab.data.TabItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TabImageView extends FrameLayout {

    private ImageView mImageView;

    private TabItem mData;

    public TabImageView(@NonNull Context context) {
        this(context, null);
    }

    public TabImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from both constructor chains. The CENTER scale type draws the drawable unscaled in
     * the middle of the frame.
     */
    private void initView(){
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mImageView, params);
    }

    public TabImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    public TabImageView setData(TabItem item){
        // A null item clears both the image and the stored item, so later setSelected calls only
        // change the base state until new data is bound.
        if(item == null){
            mImageView.setImageDrawable(null);
            mData = null;
            return this;
        }
        mData = item;
        if(isSelected()){
            mImageView.setImageDrawable(item.selectedDrawable);
        }
        else{
            mImageView.setImageDrawable(item.defaultDrawable);
        }
        return this;
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Nothing is bound yet, so there is no drawable to switch.
        if(mData == null){
            return;
        }
        if(selected){
            mImageView.setImageDrawable(mData.selectedDrawable);
        }
        else{
            mImageView.setImageDrawable(mData.defaultDrawable);
        }
    }

    /**
     * Builds a fresh TabImageView from the container's context and binds each item through
     * setData.
     */
    public static class Factory implements TabViewFactory<TabImageView, TabItem>{

        @Override
        public View onCreateView(TabContainer container, int pos, TabAdapter adapter) {
            return new TabImageView(container.getContext());
        }

        @Override
        public void bindData(TabImageView view, TabItem data, int pos, TabAdapter adapter) {
            view.setData(data);
        }

        @Override
        public int getViewType() {
            return TabItem.Type.TYPE_TAB_IMAGE;
        }


    }
}
