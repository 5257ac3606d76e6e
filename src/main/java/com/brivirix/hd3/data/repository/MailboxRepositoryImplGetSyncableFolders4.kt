/*
 * Represents mailboxMapper as a callable object with 51 inputs and a MailboxProxy result. The
 * values can come as separate typed arguments or as one array. In the array route, FunctionN's
 * invoke checks there are exactly 51 elements, casts each to its parameter type and calls the
 * typed invoke. The typed invoke passes everything in the same order to mailboxMapper. The object
 * has no fields of its own. Its parameters, casts and descriptor all follow mailboxMapper's
 * signature and must move with it.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.model.mapper.mailboxMapper
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to mailboxMapper; FunctionN is needed because it takes more than 22 arguments.
internal object MailboxRepositoryImplGetSyncableFolders4 : FunctionReferenceImpl(51, Class.forName("com.brivirix.hd3.data.model.mapper.MailboxMapperKt"), "mailboxMapper", "mailboxMapper(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/Long;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/Long;Ljava/lang/String;JLjava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;JJLjava/lang/Long;Ljava/lang/String;Ljava/lang/Long;JJJJJJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/brivirix/hd3/data/model/MailboxProxy;", 1), FunctionN<MailboxProxy> {
    /**
     * argN maps to args[N - 1] in the array overload. For example, arg27 to arg34, the run of
     * eight non-null Longs, come from args[26] to args[33]. Each is handed unchanged to
     * mailboxMapper in order.
     */
    operator fun invoke(
        arg1: Long,
        arg2: String?,
        arg3: String?,
        arg4: String?,
        arg5: Long?,
        arg6: Long?,
        arg7: Long,
        arg8: Long?,
        arg9: String?,
        arg10: Long?,
        arg11: Long?,
        arg12: Long?,
        arg13: Long?,
        arg14: Long?,
        arg15: Long,
        arg16: Long?,
        arg17: String?,
        arg18: Long,
        arg19: Long?,
        arg20: Long?,
        arg21: Long?,
        arg22: Long,
        arg23: Long,
        arg24: Long?,
        arg25: String?,
        arg26: Long?,
        arg27: Long,
        arg28: Long,
        arg29: Long,
        arg30: Long,
        arg31: Long,
        arg32: Long,
        arg33: Long,
        arg34: Long,
        arg35: String?,
        arg36: String?,
        arg37: String?,
        arg38: String?,
        arg39: Long?,
        arg40: Long?,
        arg41: Long,
        arg42: String?,
        arg43: String?,
        arg44: Long?,
        arg45: String?,
        arg46: String?,
        arg47: String?,
        arg48: String?,
        arg49: String?,
        arg50: String?,
        arg51: String?,
    ): MailboxProxy = mailboxMapper(
        arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10,
        arg11, arg12, arg13, arg14, arg15, arg16, arg17, arg18, arg19, arg20,
        arg21, arg22, arg23, arg24, arg25, arg26, arg27, arg28, arg29, arg30,
        arg31, arg32, arg33, arg34, arg35, arg36, arg37, arg38, arg39, arg40,
        arg41, arg42, arg43, arg44, arg45, arg46, arg47, arg48, arg49, arg50,
        arg51,
    )

    /**
     * FunctionN's single abstract method: it receives all 51 values together and converts them for
     * the typed overload above.
     */
    override fun invoke(vararg args: Any?): MailboxProxy {
        // Checking the count before casting keeps the failure clear: a wrong-sized array raises
        // IllegalArgumentException and no cast or index access ever runs.
        if (args.size != 51) {
            throw IllegalArgumentException("Expected 51 arguments")
        }
        // Non-null Long parameters read their element as a Number and convert it with toLong(), so
        // a Byte 2 at args[40] becomes arg41 = 2L. Nullable Long parameters use a direct cast, so
        // an Integer in such a slot throws ClassCastException. The casts follow the descriptor's
        // order, with J for each non-null long.
        return invoke(
            (args[0] as Number).toLong(), args[1] as String?, args[2] as String?, args[3] as String?,
            args[4] as Long?, args[5] as Long?, (args[6] as Number).toLong(), args[7] as Long?, args[8] as String?,
            args[9] as Long?, args[10] as Long?, args[11] as Long?, args[12] as Long?, args[13] as Long?,
            (args[14] as Number).toLong(), args[15] as Long?, args[16] as String?, (args[17] as Number).toLong(),
            args[18] as Long?, args[19] as Long?, args[20] as Long?, (args[21] as Number).toLong(),
            (args[22] as Number).toLong(), args[23] as Long?, args[24] as String?, args[25] as Long?,
            (args[26] as Number).toLong(), (args[27] as Number).toLong(), (args[28] as Number).toLong(),
            (args[29] as Number).toLong(), (args[30] as Number).toLong(), (args[31] as Number).toLong(),
            (args[32] as Number).toLong(), (args[33] as Number).toLong(), args[34] as String?, args[35] as String?,
            args[36] as String?, args[37] as String?, args[38] as Long?, args[39] as Long?, (args[40] as Number).toLong(),
            args[41] as String?, args[42] as String?, args[43] as Long?, args[44] as String?, args[45] as String?,
            args[46] as String?, args[47] as String?, args[48] as String?, args[49] as String?, args[50] as String?,
        )
    }
}
