/*
 * isPolling is false only for AppStart; Daily and Weekly are polled.
 */
package com.brivirix.hd3.domain.model

/** When the app checks for updates; polling periods are checked by a scheduled job. */
enum class CheckUpdateOption(val isPolling: Boolean) {
    AppStart(false),
    Daily(true),
    Weekly(true),
}
