/*
 * Extension helpers for views: click handling through NoDoubleClickListener, replacing a view in
 * place with an inflated layout, and typed lookups by id.
 */
package ai.autox.android.xtaxi.core.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

fun View.setOnDupClickListener(callback: (View) -> Unit) {
    this.setOnClickListener(object : NoDoubleClickListener() {
        override fun onEnhancerClick(v: View) {
            callback.invoke(v)
        }
    })
}

fun View.updateView(layoutRes: Int) {

    // View.findViewById checks the view itself first, so this resolves to the receiver; it needs a
    // set id and a ViewGroup parent.
    val cur = this.findViewById<View>(id)
    val parent = cur.parent as ViewGroup
    val index = parent.indexOfChild(cur)
    val params = cur.layoutParams
    parent.removeView(cur)

    val new = LayoutInflater.from(this.context).inflate(layoutRes, parent, false)
    new.layoutParams = params
    parent.addView(new, index)
    parent.invalidate()
}

inline fun <reified T> Fragment.findById(id: Int): T {
    // With a reified T the cast is checked, so a wrong type throws. A missing view or activity
    // also throws when T is non-null.
    return activity?.findViewById<View>(id) as T
}

inline fun <reified T> Activity.findById(id: Int): T {
    return findViewById<View>(id) as T
}

inline fun <reified T> View.findById(id: Int): T {
    return findViewById<View>(id) as T
}
