/*
 * Converts one row's positional values into a MailboxProxy by casting each index to a set type and
 * calling mailboxMapper with them in that order. As a FunctionN it can be handed over wherever a
 * 51-parameter function is expected. The declared arity, the length check and the cast list must
 * all match mailboxMapper's signature whenever a column is added or moved.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.model.mapper.mailboxMapper
import kotlin.jvm.functions.FunctionN

/** Maps the 51 columns of a mailbox row to a [MailboxProxy]. */
internal object FindMailboxesMapper : FunctionN<MailboxProxy> {
    /**
     * Callers that inspect FunctionN see this count, so it must equal the length that invoke
     * accepts.
     */
    override val arity: Int = 51

    /**
     * The arguments arrive as an untyped vararg array, so nothing checks their types until the
     * casts below run.
     */
    override fun invoke(vararg args: Any?): MailboxProxy {
        // Rejecting a wrong length up front keeps a short array from failing with an index error
        // and keeps extra values from being ignored.
        if (args.size != 51) throw IllegalArgumentException("Expected 51 arguments")
        // The Number-then-toLong casts widen any boxed integer type, so a Short 3 becomes 3L, and
        // they throw on null. The Long? casts allow null but throw on a boxed Int.
        return mailboxMapper(
            (args[0] as Number).toLong(),
            args[1] as String,
            args[2] as String?,
            args[3] as String?,
            args[4] as Long?,
            args[5] as Long?,
            (args[6] as Number).toLong(),
            args[7] as Long?,
            args[8] as String?,
            args[9] as Long?,
            args[10] as Long?,
            args[11] as Long?,
            args[12] as Long?,
            args[13] as Long?,
            (args[14] as Number).toLong(),
            args[15] as Long?,
            args[16] as String?,
            (args[17] as Number).toLong(),
            args[18] as Long?,
            args[19] as Long?,
            args[20] as Long?,
            (args[21] as Number).toLong(),
            (args[22] as Number).toLong(),
            args[23] as Long?,
            args[24] as String?,
            args[25] as Long?,
            (args[26] as Number).toLong(),
            (args[27] as Number).toLong(),
            (args[28] as Number).toLong(),
            (args[29] as Number).toLong(),
            (args[30] as Number).toLong(),
            (args[31] as Number).toLong(),
            (args[32] as Number).toLong(),
            (args[33] as Number).toLong(),
            args[34] as String?,
            args[35] as String?,
            args[36] as String?,
            args[37] as String?,
            args[38] as Long?,
            args[39] as Long?,
            (args[40] as Number).toLong(),
            args[41] as String?,
            args[42] as String?,
            args[43] as Long?,
            args[44] as String?,
            args[45] as String?,
            args[46] as String?,
            args[47] as String?,
            args[48] as String?,
            args[49] as String?,
            args[50] as String?
        )
    }
}
