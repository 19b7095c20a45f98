/*
 * Base for list item holders: bindView stores the bound item, then lets subclasses fill their
 * views through initialData.
 */
package ai.autox.android.xtaxi.core.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T> internal constructor(
    itemView: View,
    protected val adapter: RecyclerViewAdapter
) : RecyclerView.ViewHolder(itemView) {
    protected var bean: T? = null

    /**
     * bean is replaced even by null, but initialData runs only for non-null data.
     */
    fun bindView(pos: Int, data: T?, payloads: List<Any?>) {
        this.bean = data
        if (data == null) return
        initialData(pos, data, payloads)
    }

    abstract fun initialData(position: Int, data: T)

    /**
     * Override this to use payloads; by default they are ignored and the two-argument initialData
     * runs.
     */
    open fun initialData(position: Int, data: T, payloads: List<Any?>) {
        initialData(position, data)
    }
}
