/*
 * The input to LandingHandler.landing: the address entered, the chosen app configuration and the
 * manual-setup flag.
 */
package com.brivirix.hd3.domain.accountsetup

import com.brivirix.hd3.domain.restriction.AppConfigId

data class LandingParam(
    val emailAddress: String,
    val appConfigId: AppConfigId,
    val isManualSetup: Boolean
)
