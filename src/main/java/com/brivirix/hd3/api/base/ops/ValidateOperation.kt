/*
 * Declares the check of an account's server settings and sign-in, which gives a ValidateResult.
 */
package com.brivirix.hd3.api.base.ops

import com.brivirix.hd3.domain.model.ValidateResult

/** Checks that the account's server settings and sign-in work. */
interface ValidateOperation {
    fun validate(emailAddress: String?, accountId: Long): ValidateResult?
}
