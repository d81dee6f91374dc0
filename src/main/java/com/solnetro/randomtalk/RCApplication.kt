package com.solnetro.randomtalk

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import app.BaseApplication
import app.chat.ChatItemInfo
import app.device.DeviceInfo
import app.event.BooleanFlag
import app.event.EventBus
import app.ui.base.AppConfig

/**
 * The application. Its component carries the server addresses: the setting `randomtalk.api.url`
 * (API base) and `randomtalk.match.url` (match base), each falling back to AppConfig.
 */
class RCApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // The chat screen shows the network's loss and return (BooleanFlag false / true).
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
            NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = EventBus.post(BooleanFlag(true))
                override fun onLost(network: Network) = EventBus.post(BooleanFlag(false))
            })
    }

    override fun getComponent(): ChatItemInfo = object : ChatItemInfo {
        override val unreadCount: Int get() = 0
        override val name: String get() = System.getProperty(apiUrlSetting) ?: AppConfig.baseUrl
        override val avatarUrl: String get() = System.getProperty(matchUrlSetting) ?: AppConfig.matchUrl
        override val status: String get() = DeviceInfo.uuid(this@RCApplication)
    }

    companion object {
        const val apiUrlSetting = "randomtalk.api.url"
        const val matchUrlSetting = "randomtalk.match.url"
    }
}
