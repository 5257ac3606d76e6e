package com.brivirix.hd3.domain.model.thirdparty

/**
 * A third-party application the workspace backend issues tokens for.
 */
class ThirdPartyApp
