// Stand-in for AVLoadingIndicatorView (com.wang.avi, not on Maven Central): a plain View that
// shows (visible) or hides itself; the animated dots are not drawn.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AVLoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
