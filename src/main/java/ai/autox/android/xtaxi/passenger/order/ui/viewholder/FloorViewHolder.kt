/*
 * Shows a String in a list row's text view and switches a click-effect background from a bind
 * payload. The row view is inflated and bound once per holder, and the nested factory creates it
 * for String data.
 */
package ai.autox.android.xtaxi.passenger.order.ui.viewholder

import ai.autox.android.xtaxi.core.adapter.BaseViewHolder
import ai.autox.android.xtaxi.core.adapter.RecyclerViewAdapter
import ai.autox.android.xtaxi.core.adapter.ViewHolderCreateFactory
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.ItemviewFloorviewBinding
import android.view.LayoutInflater
import android.view.ViewGroup

class FloorViewHolder(
    viewGroup: ViewGroup,
    adapter: RecyclerViewAdapter
) : BaseViewHolder<String>(
    LayoutInflater.from(viewGroup.context).inflate(R.layout.itemview_floorview, viewGroup, false),
    adapter
) {
    /**
     * Bound once to the inflated row, so later binds reuse the same child views.
     */
    private val binding: ItemviewFloorviewBinding = ItemviewFloorviewBinding.bind(itemView)

    override fun initialData(position: Int, data: String, payloads: List<Any?>) {
        // Only the first payload counts: exactly true sets the click effect, and any other value
        // clears it.
        if (payloads.isNotEmpty()) {
            when (payloads[0]) {
                true -> {
                    binding.tvText.background =
                        itemView.context.getDrawable(R.drawable.bg_floor_view_click_effect)
                }
                else -> {
                    binding.tvText.background = null
                }
            }
        } else {
            // A bind with no payload clears the background, so a recycled row does not keep an old
            // highlight.
            binding.tvText.background = null
        }
        binding.tvText.text = data
    }

    /**
     * Does nothing; all binding happens in the payload overload above.
     */
    override fun initialData(position: Int, data: String) {}

    /****ViewHolderCreateFactory  */
    class FloorViewHolderCreateFactory: ViewHolderCreateFactory {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            adapter: RecyclerViewAdapter
        ): BaseViewHolder<*> {
            return FloorViewHolder(parent, adapter)
        }

        override fun getDataCls(): Class<*> {
            // Reports String as the data type this factory's holders display.
            return String::class.java
        }
    }

}
