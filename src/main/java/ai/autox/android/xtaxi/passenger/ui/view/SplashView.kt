/*
 * A vertical LinearLayout that inflates the splash layout into itself when constructed and offers
 * setters for the back button's click listener, the title text and the loading text. Each setter
 * looks its child up by id on every call, so the ids must exist in that layout.
 */
package ai.autox.android.xtaxi.passenger.ui.view

import ai.autox.android.xtaxi.core.common.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class SplashView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_flutter_splash, this)
    }

    fun setBackListener(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.back).setOnClickListener(listener)
    }

    fun setTitle(text: String?) {
        findViewById<TextView>(R.id.tv_title).text = text
    }

    fun setLoadingText(loadingText: String) {
        findViewById<TextView>(R.id.tv_loading).text = loadingText
    }
}
