/*
 * Backs a RecyclerView with one mixed list of beans and picks a holder for each item by the bean's
 * exact runtime class. Each registered factory gets the next view type from a counter and is
 * mapped from its data class. getItemViewType looks that class up, and onCreateViewHolder asks the
 * factory for that type or falls back to DefaultViewHolder. onBindViewHolder passes the bean on
 * only when it matches the holder's generic type argument, so factories must be registered before
 * data is shown.
 */
package ai.autox.android.xtaxi.core.adapter;

import ai.autox.android.xtaxi.core.BuildConfig;
import ai.autox.android.xtaxi.core.R;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Object> mDatas = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Starts at 1 so type 0 stays free for the release-build fallback, which finds no factory and
     * gets a DefaultViewHolder.
     */
    private int viewCount = 1;
    private SparseArray<ViewHolderCreateFactory> factories = new SparseArray<>();
    private Map<Class, Integer> clsToViewType = new HashMap<>();

    public RecyclerViewAdapter setData(List<Object> beans) {
        // Keeps the given list itself, so later inserts go into the caller's list.
        mDatas = beans;
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        notifyDataSetChanged();
        return this;
    }

    public void clearData() {
        mDatas = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RecyclerViewAdapter addData(List<Object> beans) {
        return insertData(beans, mDatas.size());
    }

    public RecyclerViewAdapter insertData(List<Object> beans, int pos) {
        if (beans == null || beans.isEmpty()) return this;
        // pos may equal the size to append: with 3 items, pos 3 adds at the end, while pos 4 or -1
        // does nothing.
        if (pos < 0 || pos > mDatas.size()) return this;

        int realPos = pos;
        mDatas.addAll(realPos, beans);
        notifyItemRangeInserted(realPos, beans.size());
        return this;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolderCreateFactory factory = factories.get(viewType);
        BaseViewHolder holder;
        if (factory == null) {
            holder = new DefaultViewHolder(parent, this);
        } else {
            holder = factory.onCreateViewHolder(parent, this);
        }

        // A holder that handles its own clicks (the order list's rows) keeps its listener.
        if (!holder.itemView.hasOnClickListeners()) holder.itemView.setOnClickListener(v -> {
            // The position is the holder's current adapter position, which follows inserts made
            // since the last bind.
            int pos = holder.getAdapterPosition();
            // Covers a click that arrives after the list was cleared or replaced by a shorter one
            // but before the rows were rebound.
            if (pos == RecyclerView.NO_POSITION || pos >= mDatas.size()) return;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(pos, mDatas.get(pos), v);
            }
        });
        return holder;
    }

    public void registerViewHolderCreateFactory(ViewHolderCreateFactory factory) {
        if (factory == null) return;

        int type = viewCount;
        viewCount++;
        // Registering a second factory for the same data class remaps that class to the newer
        // type; the older factory stays but is no longer chosen.
        clsToViewType.put(factory.getDataCls(), type);
        factories.append(type, factory);
    }

    @Override
    public int getItemViewType(int position) {
        // getClass() matches only the exact class, so a subclass of a registered data class has no
        // view type.
        Integer viewType = clsToViewType.get(mDatas.get(position).getClass());

        if (viewType == null) {
            if (BuildConfig.DEBUG) {
                throw new RuntimeException("No View Type response for " + mDatas.get(position).getClass() + " pos = " + position);
            }
            return 0;
        } else {
            return viewType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // For a holder declared as extending SomeBase<Foo>, the first type argument Foo becomes
        // cls below; a holder whose direct superclass is not generic fails this check.
        Type tp = holder.getClass().getGenericSuperclass();
        if (!(tp instanceof ParameterizedType)) {
            if (BuildConfig.DEBUG) {
                throw new RuntimeException("ViewHolder must be generic class");
            }
            return;
        }

        holder.itemView.setTag(R.id.recyclerview_item_view_pos, position);
        ParameterizedType pt = (ParameterizedType) tp;
        Class<?> cls = (Class<?>) pt.getActualTypeArguments()[0];
        Object data = mDatas.get(position);
        if (cls.isInstance(data)) {
            holder.bindView(position, data, payloads);
        } else {
            // A bean of another type reaches the holder as null rather than failing a cast.
            holder.bindView(position, null, payloads);
        }
    }

    /**
     * Left empty because the framework calls the payloads overload above, which does not delegate
     * here.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
