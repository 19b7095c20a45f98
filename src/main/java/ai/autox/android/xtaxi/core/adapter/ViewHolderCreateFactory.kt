/*
 * Creates holders for an adapter and reports which data class those holders bind.
 */
package ai.autox.android.xtaxi.core.adapter

import android.view.ViewGroup

interface ViewHolderCreateFactory {
    fun onCreateViewHolder(viewGroup: ViewGroup, baseAdapter: RecyclerViewAdapter): BaseViewHolder<*>
    fun getDataCls(): Class<*>
}
