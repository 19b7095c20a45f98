/*
 * Supplies a holder whose item view is an empty View made from the parent's context, and whose
 * binding does nothing.
 */
package ai.autox.android.xtaxi.core.adapter

import android.view.View
import android.view.ViewGroup

class DefaultViewHolder internal constructor(
    viewGroup: ViewGroup,
    adapter: RecyclerViewAdapter
) : BaseViewHolder<Any>(View(viewGroup.context), adapter) {
    override fun initialData(position: Int, data: Any) {}
}
