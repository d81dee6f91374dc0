package com.solnetro.randomtalk

/**
 * The keys the app is given for its outside services (ads, billing). None is given to this
 * build, so each is empty: billing cannot verify a purchase and the ad stand-ins get no key.
 */
object AppConfig {
    val accessor = Keys()

    class Keys {
        val tapjoyKey = ""
        val licenseKey = ""
        val clientSecret = ""
        val adlibKey = ""
    }
}
