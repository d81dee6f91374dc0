/*
 * The constant names differ in case from value, so send value rather than name().
 */
package com.solnetro.base.model

/**
 * [value] is the string sent to the server (updateUser, bot check).
 */
enum class Gender(val value: String) {
    Male("male"),
    Female("female"),
    Anyone("anyone")
}
