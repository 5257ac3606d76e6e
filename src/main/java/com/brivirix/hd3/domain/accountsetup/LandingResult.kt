/*
 * Four outcomes that callers can cover with an exhaustive when: Success, Failed with a status, a
 * list of app configurations to choose from, or the data-less UserSelectiveAuthentication object.
 */
package com.brivirix.hd3.domain.accountsetup

import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.restriction.AppConfigId
import com.brivirix.hd3.domain.restriction.NxCompliance

/**
 * Where the account setup goes after the email address is entered.
 */
sealed class LandingResult {
    /**
     * Only the first three fields are required. The others default to null, and autoDetect to
     * true, unless the handler sets them.
     */
    data class Success(
        val isMdmEnabled: Boolean,
        val emailAddress: String,
        val accountType: Int,
        val authorityUrl: String? = null,
        val resourceUrl: String? = null,
        val autoDetect: Boolean = true,
        val receiveHostAuth: HostAuthEntity? = null,
        val sentHostAuth: HostAuthEntity? = null,
        val compliance: NxCompliance? = null
    ) : LandingResult()

    data class Failed(val status: LandingStatus) : LandingResult()

    data class SelectAppConfig(val appConfigList: List<AppConfigId>) : LandingResult()

    object UserSelectiveAuthentication : LandingResult()
}
