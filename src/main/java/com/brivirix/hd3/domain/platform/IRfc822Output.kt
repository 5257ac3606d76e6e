package com.brivirix.hd3.domain.platform

import android.content.Context
import com.brivirix.hd3.domain.entity.AccountEntity
import java.io.IOException
import java.io.OutputStream

/** Writes a stored message out as an RFC 822 message, as the domain factory makes it for a protocol version. */
interface IRfc822Output {
    /** Writes the stored message [messageId] of [account] to [out]; its Bcc header only when [sendBcc]. */
    @Throws(IOException::class)
    fun writeTo(context: Context, account: AccountEntity, messageId: Long, out: OutputStream, sendBcc: Boolean)
}
