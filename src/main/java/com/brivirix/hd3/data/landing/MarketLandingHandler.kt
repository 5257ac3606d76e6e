/*
 * Satisfies the landing handler contract without producing a result: every call to landing throws
 * the exception returned by NPDebug.notImplmented().
 */
package com.brivirix.hd3.data.landing

import com.brivirix.hd3.domain.accountsetup.LandingHandler
import com.brivirix.hd3.domain.accountsetup.LandingParam
import com.brivirix.hd3.domain.accountsetup.LandingResult
import com.brivirix.hd3.domain.debug.NPDebug

class MarketLandingHandler() : LandingHandler {
    override suspend fun landing(param: LandingParam): LandingResult {
        throw NPDebug.notImplmented()
    }
}
