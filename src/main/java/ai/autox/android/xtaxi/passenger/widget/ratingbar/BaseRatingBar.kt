package ai.autox.android.xtaxi.passenger.widget.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * Five whole stars to rate a trip: the platform RatingBar, whose change listener also hands over
 * the bar itself, the new rating and whether the user set it.
 */
open class BaseRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RatingBar(context, attrs) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: BaseRatingBar, rating: Float, fromUser: Boolean)
    }

    init {
        numStars = 5
        stepSize = 1f
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        onRatingBarChangeListener = listener?.let {
            OnRatingBarChangeListener { _, rating, fromUser -> it.onRatingChange(this, rating, fromUser) }
        }
    }
}
