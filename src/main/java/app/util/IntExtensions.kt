/*
 * Formats integers with thousands grouping and picks one of ten profile icons from an integer's
 * last digit.
 */
package app.util

import app.DrawableRes

import java.text.DecimalFormat

fun Int.formatNumber(): String {
    // Groups thousands with no decimals, so 1234567 becomes 1,234,567 in a comma-grouping locale.
    val formatter = DecimalFormat("#,##0")
    return formatter.format(this.toLong())
}

fun Int.getProfileIconRes(): Int {
    // Kotlin's % keeps the sign, so -3 gives -3, falls to else, and gets icon 0.
    return when (this % 10) {
        0 -> DrawableRes.icon_profile_0_48dp
        1 -> DrawableRes.icon_profile_1_48dp
        2 -> DrawableRes.icon_profile_2_48dp
        3 -> DrawableRes.icon_profile_3_48dp
        4 -> DrawableRes.icon_profile_4_48dp
        5 -> DrawableRes.icon_profile_5_48dp
        6 -> DrawableRes.icon_profile_6_48dp
        7 -> DrawableRes.icon_profile_7_48dp
        8 -> DrawableRes.icon_profile_8_48dp
        9 -> DrawableRes.icon_profile_9_48dp
        else -> DrawableRes.icon_profile_0_48dp
    }
}
