/*
 * A mutable holder whose fields start null or false; callers set them one by one, so a reader must
 * expect any of them unset.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.restriction.ICompliance
import com.brivirix.hd3.domain.restriction.IComplianceChangeSet

/** A compliance refresh: the policy now in force, what changed for the user and for guests, and request details. */
class ComplianceResult {
    var compliance: ICompliance? = null
    var complianceChangeSet: IComplianceChangeSet? = null
    var guestComplianceChangeSet: IComplianceChangeSet? = null
    var deviceId: String? = null
    var textPlainParams: Boolean = false
}
