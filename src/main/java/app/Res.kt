/*
 * Each alias names the same class as its R counterpart, so StringRes.app_name is the same id as
 * R.string.app_name.
 */
package app

// The resource classes under the short names the code uses.
typealias StringRes = R.string
typealias IdRes = R.id
typealias LayoutRes = R.layout
typealias DrawableRes = R.drawable
typealias ColorRes = R.color
typealias StyleRes = R.style
typealias AnimRes = R.anim
