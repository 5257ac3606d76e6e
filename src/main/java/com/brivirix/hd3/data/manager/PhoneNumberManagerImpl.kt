/*
 * Forwards normalizeNumber to PhoneNumberHelper unchanged and returns the helper's result through
 * the PhoneNumberManager interface.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.phonenumber.PhoneNumberHelper
import com.brivirix.hd3.domain.manager.PhoneNumberManager

class PhoneNumberManagerImpl : PhoneNumberManager {
    override fun normalizeNumber(phoneNumber: String): String {
        return PhoneNumberHelper.normalizeNumber(phoneNumber)
    }
}
