/*
 * Application base that stores itself in a static field, starts Koin with two modules at creation,
 * and reports whether the user can currently see the app. Callers pass foreground state in through
 * setForeground. getScreenState checks power and keyguard state first and reads that flag only
 * once the screen is on and unlocked. Subclasses supply the ChatItemInfo that the companion hands
 * out.
 */
package app

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.multidex.MultiDexApplication
import app.chat.ChatItemInfo
import app.di.module
import app.di.appModule
import org.koin.core.context.startKoin
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseApplication : MultiDexApplication() {

    /**
     * Starts false, so getScreenState reports APP_ON_BG until setForeground(true) is called.
     */
    private val foreground = AtomicBoolean()

    abstract fun getComponent(): ChatItemInfo

    override fun onCreate() {
        super.onCreate()

        // The companion's context is lateinit, so reading it before this line runs throws
        // UninitializedPropertyAccessException.
        context = this

        initKoin()
    }

    private fun initKoin() {
        startKoin {
            modules(listOf(module, appModule))
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    enum class ScreenState {
        SCREEN_OFF, APP_ON_BG, APP_ON_FG
    }

    fun setForeground(isForeground: Boolean) {
        foreground.set(isForeground)
    }

    // A screen that is off or locked counts as SCREEN_OFF
    fun getScreenState(): ScreenState {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val isScreenOn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            powerManager.isInteractive
        } else {
            @Suppress("DEPRECATION")
            powerManager.isScreenOn
        }
        if (!isScreenOn) return ScreenState.SCREEN_OFF

        val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val isLocked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and up, a shown keyguard returns at once. API 22 and up also checks
            // isDeviceLocked, while API 16 to 21 treat the device as unlocked past this point.
            if (km.isKeyguardLocked) return ScreenState.SCREEN_OFF
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                km.isDeviceLocked
            } else {
                false
            }
        } else {
            km.inKeyguardRestrictedInputMode()
        }
        if (isLocked) return ScreenState.SCREEN_OFF

        return if (foreground.get()) ScreenState.APP_ON_FG else ScreenState.APP_ON_BG
    }

    companion object {
        lateinit var context: BaseApplication

        fun getComponentOrNull(): ChatItemInfo? {
            return context.getComponent()
        }
    }
}
