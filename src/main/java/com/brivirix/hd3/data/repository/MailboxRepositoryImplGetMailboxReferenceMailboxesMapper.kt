/*
 * Casts a fixed list of 51 loosely typed values into the parameters of mailboxMapper and returns
 * the MailboxProxy it builds. The object keeps no state between calls, so each invoke result
 * depends only on the values passed in.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.model.mapper.mailboxMapper
import kotlin.jvm.functions.FunctionN

internal object MailboxRepositoryImplGetMailboxReferenceMailboxesMapper : FunctionN<MailboxProxy> {
    override val arity: Int
        get() = 51

    override fun invoke(vararg args: Any?): MailboxProxy {
        // The check rejects lists that are too short and lists that are too long. For example, 52
        // values throw IllegalArgumentException even though the first 51 would map.
        if (args.size != 51) {
            throw IllegalArgumentException("Expected 51 arguments")
        }

        // Of the 51 slots, 15 are non-null numbers read through Number.toLong(), 17 are nullable
        // Longs and 19 are nullable Strings. The arguments are evaluated from left to right, so
        // the first slot whose value does not match throws at its cast, and no later cast runs.
        return mailboxMapper(
            
            (args[0] as Number).toLong(), 
            args[1] as String?, 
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
