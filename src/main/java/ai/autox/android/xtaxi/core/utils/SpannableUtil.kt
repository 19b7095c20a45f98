/*
 * Collects text in one SpannableStringBuilder through chained appends; build returns that same
 * builder, so appends made after build still change the returned text.
 */
package ai.autox.android.xtaxi.core.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

/**
 * Builds a text from pieces, each optionally clickable.
 */
class SpannableUtil private constructor() {

    private val builder = SpannableStringBuilder()

    fun append(text: String): SpannableUtil {
        builder.append(text)
        return this
    }

    fun append(text: String, span: ClickableSpan): SpannableUtil {
        // EXCLUSIVE_EXCLUSIVE limits the span to exactly this piece, so text appended next is not
        // clickable.
        builder.append(text, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): CharSequence = builder

    companion object {
        fun newInstance() = SpannableUtil()
    }
}
