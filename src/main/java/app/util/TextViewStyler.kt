/*
 * Keeps the current typeface family but makes it bold, then sets letter spacing to 0.3 em.
 */
package app.util

import android.graphics.Typeface
import android.widget.TextView

/** Styles the bot-check code so it reads as a code to type back: bold and spaced out. */
object TextViewStyler {
    fun style(textView: TextView) {
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        textView.letterSpacing = 0.3f
    }
}
