/*
 * Skips views that are GONE and reassigns text only when it changed.
 */
package ai.autox.android.xtaxi.passenger.utils.ext

import android.view.View
import android.widget.TextView

fun TextView.updateText(newText: String){
    if (visibility == View.GONE){
        return
    }
    if (newText != text){
        text = newText
    }
}
