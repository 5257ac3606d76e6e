package com.brivirix.hd3.domain.model.thirdparty

/**
 * A token the workspace backend issued for a third-party application.
 */
class ThirdPartyToken
