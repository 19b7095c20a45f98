/*
 * Shows a TitleData's title in a single text row, inflated from the order title layout. The nested
 * factory creates these holders and reports TitleData as their data type.
 */
package ai.autox.android.xtaxi.passenger.order.ui.viewholder

import ai.autox.android.xtaxi.core.adapter.BaseViewHolder
import ai.autox.android.xtaxi.core.adapter.RecyclerViewAdapter
import ai.autox.android.xtaxi.core.adapter.ViewHolderCreateFactory
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.bean.TitleData
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

class OrderTitleViewHolder(
    viewGroup: ViewGroup,
    adapter: RecyclerViewAdapter) : BaseViewHolder<TitleData>(
    LayoutInflater.from(viewGroup.context).inflate(R.layout.itemview_order_title, viewGroup, false),
    adapter
) {

    override fun initialData(position: Int, data: TitleData) {
        // Looks the text view up on each bind and writes the title into it.
        itemView.findViewById<TextView>(R.id.tv_title).text = data.title
    }
    /****ViewHolderCreateFactory  */
    class OrderTitleViewHolderCreateFactory: ViewHolderCreateFactory {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            adapter: RecyclerViewAdapter
        ): BaseViewHolder<*> {
            return OrderTitleViewHolder(parent, adapter)
        }

        override fun getDataCls(): Class<*> {
            // Declares TitleData as the data type this factory's holders display.
            return TitleData::class.java
        }
    }
}
