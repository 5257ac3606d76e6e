/*
 * from copies the SMTP address and display name out of a packed string; as a data class, two equal
 * pairs compare equal.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.schema.NxConnectedAccountPackedString

/** Another mailbox the account is connected to. */
data class ConnectedAccount(val smtpAddress: String?, val displayName: String?) {
    companion object {
        @JvmStatic
        fun from(packed: NxConnectedAccountPackedString): ConnectedAccount =
            ConnectedAccount(packed.smtpAddress, packed.displayName)
    }
}
