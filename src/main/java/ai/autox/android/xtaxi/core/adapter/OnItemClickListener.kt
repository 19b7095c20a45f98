/*
 * Callback for item clicks, given the index, the item data and the item view, where both data and
 * view may be null.
 */
package ai.autox.android.xtaxi.core.adapter

import android.view.View

interface OnItemClickListener {
    fun onItemClick(index: Int, data: Any?, itemView: View?)
}
