/*
 * Shows floor labels in a fixed-size vertical list and tracks which one is highlighted. A click is
 * first forwarded to the external listener and then passed to `setSelected`. `setSelected` asks
 * the adapter to rebind the new row with payload `true` and the previous row with payload `false`,
 * and `lastSelectIndex` remembers the highlighted row between calls.
 */
package ai.autox.android.xtaxi.passenger.order.control.uicontrol

import ai.autox.android.xtaxi.core.adapter.OnItemClickListener
import ai.autox.android.xtaxi.core.adapter.RecyclerViewAdapter
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.order.databinding.LayoutWidgetFloorBinding
import ai.autox.android.xtaxi.passenger.order.ui.viewholder.FloorViewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

class IndoorFloorSwitchControl(ctx: Context) {
    private val binding = LayoutWidgetFloorBinding.inflate(LayoutInflater.from(ctx))
    private val layoutManager = LinearLayoutManager(ctx)
    private val recycleViewAdapter = RecyclerViewAdapter()

    /**
     * -1 means no row has been highlighted yet, so no row needs a `false` rebind.
     */
    private var lastSelectIndex: Int = -1

    init {
        binding.recyclerView.layoutManager = layoutManager;
        binding.recyclerView.adapter = recycleViewAdapter
        recycleViewAdapter.registerViewHolderCreateFactory(FloorViewHolder.FloorViewHolderCreateFactory())

        // The external listener runs before the highlight moves, so inside it `lastSelectIndex`
        // still points at the old row.
        recycleViewAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int, data: Any?, view: View?) {
                onItemClickListener?.onItemClick(index, data, view)
                setSelected(index)
            }
        })
    }

    fun attachView(viewGroup: ViewGroup) {
        // The size is fixed at 36 by 110 dp, converted with the screen density; at density 2 the
        // list is 72 by 220 pixels.
        val width = (ResContext.density * 36).toInt()
        val height = (ResContext.density * 110).toInt()
        viewGroup.addView(binding.root, ViewGroup.LayoutParams(width, height))
    }

    fun setVisibility(visible: Int) {
        binding.root.visibility = visible
    }

    fun isVisible(): Boolean = binding.root.visibility == View.VISIBLE

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setSelected(index: Int) {
        // Out-of-range indices, including any index while the list is empty, are ignored and leave
        // `lastSelectIndex` unchanged.
        if(index < 0 || index >= recycleViewAdapter.itemCount) {
            return;
        }
        recycleViewAdapter.notifyItemChanged(index, true)
        // Selecting the row that is already highlighted sends only the `true` payload again,
        // without a `false` for the same row.
        if(lastSelectIndex != -1 && lastSelectIndex != index) {
            recycleViewAdapter.notifyItemChanged(lastSelectIndex, false)
        }
        lastSelectIndex = index
    }

    /**
     * `lastSelectIndex` is left as it was, so the next `setSelected` sends a `false` rebind for
     * that index in the new list.
     */
    fun setData(data:List<String>) {
        recycleViewAdapter.setData(data)
    }

    public fun testData() {
        val dataStr = mutableListOf<String>("b1", "b2", "b3", "b4", "b7", "b8")
        setData(dataStr)
    }
}
