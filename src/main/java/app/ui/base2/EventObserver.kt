package app.ui.base2

import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event2]s, simplifying the pattern of checking if the [Event2]'s content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event2]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event2<T>> {
    override fun onChanged(event: Event2<T>?) {
        // Drops null and already consumed events, so an observer that attaches later does not
        // replay them.
        if (event != null && !event.hasBeenHandled) {
            // Mark the event as handled, then pass its content on
            val content = event.peekContent()
            // Marks the event consumed before the callback runs.
            event.getContentIfNotHandled()
            onEventUnhandledContent(content)
        }
    }
}
