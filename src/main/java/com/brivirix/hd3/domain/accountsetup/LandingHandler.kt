/*
 * One suspending call that turns a LandingParam into a LandingResult.
 */
package com.brivirix.hd3.domain.accountsetup

interface LandingHandler {
    suspend fun landing(param: LandingParam): LandingResult
}
