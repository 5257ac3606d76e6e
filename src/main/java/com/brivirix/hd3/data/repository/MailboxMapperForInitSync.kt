/*
 * Makes mailboxMapper callable as an object: FunctionReferenceImpl receives the arity, the class
 * that owns the function, its name and its JVM descriptor. The typed invoke forwards its 51 values
 * unchanged. The vararg invoke from FunctionN counts the values, casts them slot by slot and then
 * routes through the typed invoke. No state is shared between calls.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.model.mapper.mailboxMapper
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to mailboxMapper, called with the 51 mailbox columns of a row.
private object MailboxMapperForInitSync : FunctionReferenceImpl(
    51, Class.forName("com.brivirix.hd3.data.model.mapper.MailboxMapperKt"), "mailboxMapper",
    "mailboxMapper(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/Long;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/Long;Ljava/lang/String;JLjava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;JJLjava/lang/Long;Ljava/lang/String;Ljava/lang/Long;JJJJJJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/brivirix/hd3/data/model/MailboxProxy;",
    1), FunctionN<MailboxProxy> {
    /**
     * The parameter types follow the descriptor: Long where it has J, Long? or String? where it
     * has a boxed type, so these must change together with mailboxMapper.
     */
    fun invoke(
        p0: Long, p1: String?, p2: String?, p3: String?, p4: Long?, p5: Long?, p6: Long, p7: Long?,
        p8: String?, p9: Long?, p10: Long?, p11: Long?, p12: Long?, p13: Long?, p14: Long, p15: Long?, p16: String?, p17: Long,
        p18: Long?, p19: Long?, p20: Long?, p21: Long, p22: Long, p23: Long?, p24: String?, p25: Long?, p26: Long, p27: Long,
        p28: Long, p29: Long, p30: Long, p31: Long, p32: Long, p33: Long, p34: String?, p35: String?, p36: String?, p37: String?,
        p38: Long?, p39: Long?, p40: Long, p41: String?, p42: String?, p43: Long?, p44: String?, p45: String?, p46: String?,
        p47: String?, p48: String?, p49: String?, p50: String?
    ): MailboxProxy {
        // No conversion happens here; the order alone decides which field each value fills, and
        // same-typed neighbours like p44 and p45 can be swapped without a compile error.
        return mailboxMapper(
            p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16,
            p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, p30, p31, p32, p33, p34, p35, p36, p37,
            p38, p39, p40, p41, p42, p43, p44, p45, p46, p47, p48, p49, p50
        )
    }

    /**
     * This is the FunctionN entry, used when the arity exceeds 22 and the caller only has an
     * argument array.
     */
    override fun invoke(vararg args: Any?): MailboxProxy {
        // Checking the count first means 50 values stop here instead of failing later while
        // reading args[50].
        if (args.size != 51) {
            throw IllegalArgumentException("Expected 51 arguments")
        }
        // Primitive long slots cast to Number and call toLong, so an Int 12 becomes 12L. Slots
        // typed Long? or String? cast directly, so a value of another type throws
        // ClassCastException.
        return invoke(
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
