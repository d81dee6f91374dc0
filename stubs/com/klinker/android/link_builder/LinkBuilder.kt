// Stand-in for com.klinker.android.link_builder.LinkBuilder (klinker link_builder, not on Maven Central):
// turns every occurrence of each Link's text inside a TextView's text into a clickable span.
package com.klinker.android.link_builder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class LinkBuilder private constructor(private val textView: TextView) {
    private val links = mutableListOf<Link>()

    fun addLink(link: Link) = apply { links.add(link) }

    fun build() {
        val text = SpannableString(textView.text)
        for (link in links) {
            if (link.text.isEmpty()) continue
            var start = text.indexOf(link.text)
            while (start >= 0) {
                text.setSpan(LinkSpan(link), start, start + link.text.length, 0)
                start = text.indexOf(link.text, start + link.text.length)
            }
        }
        textView.text = text
        // A plain LinkMovementMethod gives no pressed highlight or long-click handling, unlike the
        // library, which uses its own touch movement method.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private class LinkSpan(private val link: Link) : ClickableSpan() {
        override fun onClick(widget: View) {
            link.clickListener?.onClick(link.text)
        }

        override fun updateDrawState(ds: TextPaint) {
            if (link.textColor != 0) ds.color = link.textColor
            ds.isUnderlineText = link.underlined
            if (link.bold) ds.typeface = Typeface.DEFAULT_BOLD
        }
    }

    companion object {
        @JvmStatic
        fun on(textView: TextView) = LinkBuilder(textView)
    }
}
