/*
 * Implements a fourteen-parameter function type by delegating each call to signatureMapper, so
 * invoking it yields a SignatureProxy.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.SignatureProxy
import com.brivirix.hd3.data.model.mapper.signatureMapper

internal object RestoreSignatureWithIdMapper : (
    Long, String, String, String?, String?, String?,
    Long, Long, Long, String?, Long, Long, Long, String?
) -> SignatureProxy by (::signatureMapper)
