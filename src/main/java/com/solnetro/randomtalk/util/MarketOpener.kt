package com.solnetro.randomtalk.util

import android.content.Intent
import android.net.Uri
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.RCApplication

object MarketOpener {
    fun openMarket(appName: String, link: String?) {
        // A null or empty link falls back to this app's own store page.
        val marketLink = if (link?.isNotEmpty() == true) link else "market://details?id=" + RCApplication.instance?.packageName

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketLink))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            RCApplication.instance?.startActivity(intent)
        } catch (ex: Exception) {
            Toaster.showToast(
                String.format(
                    RCApplication.instance?.getString(R.string.fail_open_market)!!,
                    appName
                )
            )
        }
    }
}
