/*
 * Carries a result code with a failed command, and turns any throwable a command ends with into
 * such a code, logging it as a warning.
 */
package com.brivirix.hd3.api.activesync.exception

import android.content.Context
import com.brivirix.hd3.LogTimber

/** A failed Exchange command, with the program's result code for it. */
class EasCommonException(val errorCode: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        /** The general failure code the callers use where nothing more is known. */
        const val GENERAL_ERROR = 65632

        /** The result code of an exception a command ended with, logged under the caller's tag. */
        @JvmStatic
        fun handleException(context: Context?, tag: String?, e: Throwable): Int {
            // A null tag logs under EAS.
            LogTimber.tag(tag ?: "EAS").w("command failed: %s", e.toString())
            // Only an EasCommonException keeps its own code. Anything else, for example an
            // IOException, maps to GENERAL_ERROR.
            return (e as? EasCommonException)?.errorCode ?: GENERAL_ERROR
        }
    }
}
