/*
 * Binds a DataUserOrder into an order row showing origin, destination, local creation time and
 * status text. Cancelled and done orders get a grey status, and other orders get the layout's own
 * colour back. The factory attaches one click listener per holder, and it reads the last bound
 * order. The click stores a navigation lambda in NavigationUtils.toMainActivity and then calls the
 * onOrderItemClick callback with the order's status, id and arrival-confirmation flag.
 */
package ai.autox.android.xtaxi.passenger.order.ui.viewholder

import ai.autox.android.xtaxi.core.adapter.BaseViewHolder
import ai.autox.android.xtaxi.core.adapter.RecyclerViewAdapter
import ai.autox.android.xtaxi.core.adapter.ViewHolderCreateFactory
import ai.autox.android.xtaxi.passenger.bean.map.response.DataUserOrder
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.utils.DateUtils
import ai.autox.android.xtaxi.passenger.order.utils.NavigationUtils
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.launcher.ARouter

class OrderViewHolder(viewGroup: ViewGroup,
                      adapter: RecyclerViewAdapter) : BaseViewHolder<DataUserOrder>(
    LayoutInflater.from(viewGroup.context).inflate(R.layout.itemview_order_new, viewGroup, false), adapter) {
    /**
     * Last bound order, read by the click listener set up in the factory; it stays null until the
     * first bind.
     */
    private var dataUserOrder: DataUserOrder? = null

    /**
     * Captured once at construction, before any bind changes it, so the original status colours
     * can be restored later.
     */
    private val defaultStateColors = itemView.findViewById<AppCompatTextView>(R.id.tv_state).textColors

    override fun initialData(position: Int, data: DataUserOrder) {
        dataUserOrder = data
        val ctx = itemView.context
        itemView.findViewById<AppCompatTextView>(R.id.tv_start).setText(data.origin)
        itemView.findViewById<AppCompatTextView>(R.id.tv_end).setText(data.destination)
        itemView.findViewById<AppCompatTextView>(R.id.tv_time).setText(DateUtils.utc2Local(data.createdAt))
        itemView.findViewById<AppCompatTextView>(R.id.tv_state).setText(data.getStatusMsg(ctx))
        // Decides the colour by comparing the shown status text with the localized cancelled and
        // done strings.
        if (itemView.findViewById<AppCompatTextView>(R.id.tv_state).text == ctx.getString(R.string.order_status_in_canel) ||
            itemView.findViewById<AppCompatTextView>(R.id.tv_state).text == ctx.getString(R.string.order_status_in_done)) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_state).setTextColor(ctx.resources.getColor(R.color.grey_949fb1))
        } else {
            // Restores the original colours, because a recycled holder may still have the grey
            // from a cancelled or done order.
            itemView.findViewById<AppCompatTextView>(R.id.tv_state).setTextColor(defaultStateColors)
        }
    }

    /****ViewHolderCreateFactory  */
    class OrderViewHolderCreateFactory: ViewHolderCreateFactory {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            adapter: RecyclerViewAdapter
        ): BaseViewHolder<*> {
            val holder = OrderViewHolder(parent, adapter)
            // Set once per holder; it reads holder.dataUserOrder at click time so it follows
            // rebinds, and it ignores clicks before the first bind.
            holder.itemView.setOnClickListener { view ->
                val dataUserOrder = holder.dataUserOrder ?: return@setOnClickListener
                // Only stores a lambda that opens the main activity route with the order as the
                // "args" parcelable; it navigates only when something invokes it.
                NavigationUtils.toMainActivity = {
                    ARouter.getInstance().build("/taxi/main_activity").withParcelable("args", dataUserOrder as Parcelable).navigation(view.context)
                }
                // Passes status, order id and confirmed_arrival_dropoff to the registered
                // callback; if none is registered, nothing else happens.
                NavigationUtils.onOrderItemClick?.invoke(dataUserOrder.status, dataUserOrder.order_id, dataUserOrder.confirmed_arrival_dropoff)
            }
            return holder
        }

        override fun getDataCls(): Class<*> {
            // Declares DataUserOrder as the data type these order rows display.
            return DataUserOrder::class.java
        }
    }
}
