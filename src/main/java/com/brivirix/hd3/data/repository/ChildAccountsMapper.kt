/*
 * Exposes the top-level accountMapper as a singleton function object of 73 parameters returning
 * AccountProxy, with no mutable state. Data takes one of two paths. Typed callers pass arguments
 * straight through the first invoke. FunctionN callers pass an array that the vararg invoke
 * validates by length, converts slot by slot and then forwards to the same function. The
 * suppression below permits the pairing of FunctionReferenceImpl with FunctionN<AccountProxy>,
 * whose type arguments for a shared generic supertype do not agree.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.AccountProxy
import com.brivirix.hd3.data.model.mapper.accountMapper

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass receives arity 73, the class that owns accountMapper, its name, and its JVM
 * descriptor, whose parameter list runs in call order with J for primitive long and
 * Ljava/lang/Long; for a nullable boxed Long. For example, the run JJJJJJJJJ after the first 22
 * entries matches p22 through p30, all Long. Nothing compiles against this string, so it must be
 * kept in step with accountMapper by hand, together with the 73 in the size check.
 */
internal object ChildAccountsMapper : FunctionReferenceImpl(73,
    // file facade class of accountMapper, which Kotlin code cannot name directly
    Class.forName("com.brivirix.hd3.data.model.mapper.AccountMapperKt"),
    "accountMapper",
    "accountMapper(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JJJJJJJJJLjava/lang/String;JJJJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JJJLjava/lang/String;Ljava/lang/String;JJJLjava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JJJLjava/lang/String;Ljava/lang/String;JLjava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;J)Lcom/brivirix/hd3/data/model/AccountProxy;",
    1), FunctionN<AccountProxy> {
    /**
     * Direct, cast-free path: because these parameters carry real types, a wrong argument type is
     * a compile error rather than a runtime cast failure, and the values pass to accountMapper
     * positionally unchanged.
     */
    fun invoke(p0: Long,
        p1: String?,
        p2: String?,
        p3: String?,
        p4: Long?,
        p5: Long?,
        p6: Long?,
        p7: Long?,
        p8: Long?,
        p9: Long?,
        p10: String?,
        p11: Long?,
        p12: String?,
        p13: String?,
        p14: String?,
        p15: String?,
        p16: Long?,
        p17: Long?,
        p18: String?,
        p19: String?,
        p20: Long?,
        p21: Long?,
        p22: Long,
        p23: Long,
        p24: Long,
        p25: Long,
        p26: Long,
        p27: Long,
        p28: Long,
        p29: Long,
        p30: Long,
        p31: String?,
        p32: Long,
        p33: Long,
        p34: Long,
        p35: Long,
        p36: Long,
        p37: Long,
        p38: String?,
        p39: String?,
        p40: String?,
        p41: String?,
        p42: Long,
        p43: Long,
        p44: Long,
        p45: String?,
        p46: String?,
        p47: Long,
        p48: Long,
        p49: Long,
        p50: String?,
        p51: String?,
        p52: Long?,
        p53: Long?,
        p54: Long,
        p55: Long,
        p56: Long,
        p57: String?,
        p58: String?,
        p59: Long,
        p60: String?,
        p61: String?,
        p62: Long?,
        p63: Long?,
        p64: String?,
        p65: Long?,
        p66: Long?,
        p67: String?,
        p68: String?,
        p69: String?,
        p70: Long?,
        p71: String?,
        p72: Long): AccountProxy =
        accountMapper(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19,
            p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, p30, p31, p32, p33, p34, p35, p36, p37, p38, p39,
            p40, p41, p42, p43, p44, p45, p46, p47, p48, p49, p50, p51, p52, p53, p54, p55, p56, p57, p58, p59,
            p60, p61, p62, p63, p64, p65, p66, p67, p68, p69, p70, p71, p72)

    /**
     * Kotlin passes all arguments of a function type above 22 parameters as one array to this
     * method, so argument types are known only at run time here.
     */
    override fun invoke(vararg args: Any?): AccountProxy {
        // Rejects any length other than 73 before indexing. Fewer would throw an index error
        // mid-way, and extra elements would be silently ignored.
        if (args.size != 73) {
            throw IllegalArgumentException("Expected 73 arguments")
        }
        // Slots with a primitive long target are cast to Number then widened: an Int 3 in args[22]
        // becomes 3L, but null throws. Slots with Long? or String? targets are plain nullable
        // casts, so null passes through, but for example an Int in args[5] throws
        // ClassCastException.
        return accountMapper((args[0] as Number).toLong(),
            args[1] as String?,
            args[2] as String?,
            args[3] as String?,
            args[4] as Long?,
            args[5] as Long?,
            args[6] as Long?,
            args[7] as Long?,
            args[8] as Long?,
            args[9] as Long?,
            args[10] as String?,
            args[11] as Long?,
            args[12] as String?,
            args[13] as String?,
            args[14] as String?,
            args[15] as String?,
            args[16] as Long?,
            args[17] as Long?,
            args[18] as String?,
            args[19] as String?,
            args[20] as Long?,
            args[21] as Long?,
            (args[22] as Number).toLong(),
            (args[23] as Number).toLong(),
            (args[24] as Number).toLong(),
            (args[25] as Number).toLong(),
            (args[26] as Number).toLong(),
            (args[27] as Number).toLong(),
            (args[28] as Number).toLong(),
            (args[29] as Number).toLong(),
            (args[30] as Number).toLong(),
            args[31] as String?,
            (args[32] as Number).toLong(),
            (args[33] as Number).toLong(),
            (args[34] as Number).toLong(),
            (args[35] as Number).toLong(),
            (args[36] as Number).toLong(),
            (args[37] as Number).toLong(),
            args[38] as String?,
            args[39] as String?,
            args[40] as String?,
            args[41] as String?,
            (args[42] as Number).toLong(),
            (args[43] as Number).toLong(),
            (args[44] as Number).toLong(),
            args[45] as String?,
            args[46] as String?,
            (args[47] as Number).toLong(),
            (args[48] as Number).toLong(),
            (args[49] as Number).toLong(),
            args[50] as String?,
            args[51] as String?,
            args[52] as Long?,
            args[53] as Long?,
            (args[54] as Number).toLong(),
            (args[55] as Number).toLong(),
            (args[56] as Number).toLong(),
            args[57] as String?,
            args[58] as String?,
            (args[59] as Number).toLong(),
            args[60] as String?,
            args[61] as String?,
            args[62] as Long?,
            args[63] as Long?,
            args[64] as String?,
            args[65] as Long?,
            args[66] as Long?,
            args[67] as String?,
            args[68] as String?,
            args[69] as String?,
            args[70] as Long?,
            args[71] as String?,
            (args[72] as Number).toLong())
    }
}
