/*
 * Answers every validation with success codes without contacting any server.
 */
package com.brivirix.hd3.api.gsuite.handler

import com.brivirix.hd3.api.base.ops.ValidateOperation
import com.brivirix.hd3.domain.model.ValidateResult

/** A Google account signs in through Google's OAuth, which has checked it already: both sides pass (-1). */
class GmailValidateHandler : ValidateOperation {
    /**
     * The email address and account id are not used.
     */
    override fun validate(emailAddress: String?, accountId: Long): ValidateResult =
        ValidateResult(resultCode = -1, outgoingResultCode = -1)
}
