/*
 * show passes the string resource id straight on to the Toaster.
 */
package app.util

/** The app's messages to the user: toasts through the Toaster. */
object MessageUtils {
    val Toaster = com.solnetro.randomtalk.util.Toaster

    fun show(resId: Int) = Toaster.show(resId)
}
