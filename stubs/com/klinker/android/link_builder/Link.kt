// Stand-in for com.klinker.android.link_builder.Link (klinker link_builder, not on Maven Central):
// a piece of text to make clickable, with its colour, underline, bold and click listener.
package com.klinker.android.link_builder

class Link(val text: String) {
    var textColor: Int = 0
        private set
    var underlined: Boolean = true
        private set
    var bold: Boolean = false
        private set
    var clickListener: OnClickListener? = null
        private set

    fun interface OnClickListener {
        fun onClick(clickedText: String)
    }

    fun setTextColor(color: Int) = apply { textColor = color }
    fun setUnderlined(underlined: Boolean) = apply { this.underlined = underlined }
    fun setBold(bold: Boolean) = apply { this.bold = bold }
    fun setOnClickListener(listener: OnClickListener) = apply { clickListener = listener }
}
