/*
 * Names the two device platforms, each tied to a fixed integer code.
 */
package app.device

enum class DevicePlatform(val value: Int) {
    Android(1),
    iOS(2)
}
