package com.solnetro.randomtalk.util

import android.content.Intent
import android.net.Uri
import com.solnetro.randomtalk.R
import app.BaseApplication

object MarketOpener {
    fun openMarket(appName: String, link: String?) {
        // A null or empty link falls back to this app's own store page.
        val marketLink = if (link?.isNotEmpty() == true) link else "market://details?id=" + BaseApplication.context.packageName

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketLink))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BaseApplication.context.startActivity(intent)
        } catch (ex: Exception) {
            Toaster.show(
                String.format(
                    BaseApplication.context.getString(R.string.fail_open_market)!!,
                    appName
                )
            )
        }
    }
}
