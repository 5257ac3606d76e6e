/*
 * Builds and reads colon-separated sync status strings: the make functions write them and the get
 * functions parse them back, falling back to -1 or 0 on null, a wrong prefix, a wrong number of
 * parts or a non-number.
 */
package com.brivirix.hd3.domain.status

/**
 * A mailbox's last sync result as one string: "P:<changes>" after a sync a push (ping) started,
 * "S:<changes>" after any other successful sync, "F:<status>:<failures>" after a failed one,
 * with the number of failures in a row.
 */
object SyncFrom {
    private const val PING = "P"
    private const val SYNC = "S"
    private const val FAIL = "F"

    @JvmStatic
    fun makeSyncResult(fromPing: Boolean, changeCount: Int): String =
        "${if (fromPing) PING else SYNC}:$changeCount"

    @JvmStatic
    fun makeFailResult(status: Int, failCount: Int): String = "$FAIL:$status:$failCount"

    @JvmStatic
    fun isPingResult(result: String?): Boolean = result?.split(':')?.firstOrNull() == PING

    /** The changes of a successful sync; -1 for a failed one or none. */
    @JvmStatic
    fun getResultChangeCount(result: String?): Int {
        // "S:4" splits into two parts and gives 4, while "F:500:3" has three parts and gives -1.
        val parts = result?.split(':') ?: return -1
        if (parts.size != 2 || (parts[0] != PING && parts[0] != SYNC)) return -1
        return parts[1].toIntOrNull() ?: -1
    }

    /** The failures in a row of a failed sync; 0 after a successful one or none. */
    @JvmStatic
    fun getFailCount(result: String?): Int {
        // "F:500:3" gives 3; "P:2" has two parts and gives 0.
        val parts = result?.split(':') ?: return 0
        if (parts.size != 3 || parts[0] != FAIL) return 0
        return parts[2].toIntOrNull() ?: 0
    }
}
