/*
 * Three image slots, with the light and dark branding logos kept apart.
 */
package com.brivirix.hd3.domain.model

/** The branding images a managed configuration can set. */
enum class LogoType {
    BrandingLogo,
    BrandingDarkLogo,
    SplashLogo,
}
