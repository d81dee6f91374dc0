/*
 * Exposes adlibKey, read from AppConfig.accessor when the object first initializes.
 */
package com.solnetro.randomtalk.values

import com.solnetro.randomtalk.AppConfig

object SharedValueHolder {
    val adlibKey = AppConfig.accessor.adlibKey
}
