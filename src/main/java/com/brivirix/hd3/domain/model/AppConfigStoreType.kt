/*
 * Two sources of managed configuration: the market profile and the personal profile.
 */
package com.brivirix.hd3.domain.model

/** Where managed app configuration comes from. */
enum class AppConfigStoreType {
    MarketProfile,
    PersonalProfile,
}
