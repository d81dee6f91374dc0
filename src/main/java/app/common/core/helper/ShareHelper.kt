/*
 * Two stateless helpers that build an intent and always launch it through a chooser. shareApp
 * formats invite_message with the store link built from packageName and sends it as plain text.
 * shareToApp opens a mailto to contact_email with a numbered subject.
 */
package app.common.core.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.solnetro.randomtalk.R

/**
 * The settings' share actions: invite friends to the app, write to the app's contact address.
 */
object ShareHelper {

    /** Shares the app's store link through the chooser. */
    fun shareApp(activity: Activity, packageName: String) {
        val text = activity.getString(R.string.invite_message, "https://play.google.com/store/apps/details?id=$packageName")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.invite_title)))
    }

    /** Opens a mail to the contact address with the chosen topic ([index] in the email_title list) as subject. */
    fun shareToApp(activity: Activity, title: String, index: Int) {
        // The subject number is index plus one, so index 0 with title "Bug" gives "[1] Bug".
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)))
            .putExtra(Intent.EXTRA_SUBJECT, "[" + (index + 1) + "] " + title)
        activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.contact_title)))
    }
}
