/*
 * Five failure outcomes of account setup, as plain constants that carry no data.
 */
package com.brivirix.hd3.domain.accountsetup

enum class LandingStatus {
    FailedDuplicateAccount,
    FailedDisallowDomain,
    FailedAutoDetect,
    FailedConfigUrl,
    FailedCompliance
}
