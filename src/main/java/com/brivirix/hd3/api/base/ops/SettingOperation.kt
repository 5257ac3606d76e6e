/*
 * Declares reading and writing of an account's server-side settings, where one Method value picks
 * GET or SET for both calls. Success here is SUCCESS, which is -1, unlike the send status, where 0
 * means sent.
 */
package com.brivirix.hd3.api.base.ops

import android.os.Bundle
import com.brivirix.hd3.domain.entity.OOFContentEntity

/** Reads or changes an account's server-side settings: out-of-office replies and user information. */
interface SettingOperation {
    enum class Method { GET, SET }

    /**
     * The status ([SUCCESS] when done) and, for GET, the out-of-office settings the server holds; null when
     * it gave none.
     */
    fun doOOF(method: Method, data: OOFContentEntity?): Pair<Int, OOFContentEntity?>?

    fun doUserInformation(method: Method, data: Bundle?): Bundle?

    companion object {
        /** The status of a call that succeeded, as the engine's callers read it. */
        const val SUCCESS = -1
    }
}
