/*
 * A checkbox whose toggle does nothing, so clicks never change its checked state; the state
 * changes only when setChecked is called from code.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatCheckBox

class NoDefaultClickCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    override fun toggle() {
        //截断点击事件
    }
}
