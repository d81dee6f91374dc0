package app.ui.base

import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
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
