/*
 * The two states of the update check setting: on or off.
 */
package com.brivirix.hd3.domain.model

/** Whether the app checks for updates. */
enum class CheckUpdateEnable {
    On,
    Off,
}
