/*
 * Stores the associate type of a shared EWS folder with its mailbox as JSON and reads it back.
 */
package com.brivirix.hd3.domain.model.ews

import com.brivirix.hd3.domain.model.EWSSharedFolderInfo
import org.json.JSONObject

/**
 * What a mailbox keeps about the shared EWS folder it stands for: whether it is a folder or a
 * user's free/busy view. Stored with the mailbox as JSON.
 */
data class EWSMailboxInfo(val associateType: EWSSharedFolderInfo.FolderId.AssociateType?) {
    /**
     * A null type omits the key; create then reads the missing key as an empty name, so null
     * survives the round trip.
     */
    fun toJson(): String = JSONObject().putOpt("associateType", associateType?.name).toString()

    companion object {
        /** The stored info; none, or unreadable JSON, gives null. */
        @JvmStatic
        fun create(json: String?): EWSMailboxInfo? {
            if (json.isNullOrBlank()) return null
            return runCatching {
                val name = JSONObject(json).optString("associateType")
                // Names must match a constant exactly. An unknown name gives an info with a null
                // type, not a null info.
                EWSMailboxInfo(EWSSharedFolderInfo.FolderId.AssociateType.entries.firstOrNull { it.name == name })
            }.getOrNull()
        }
    }
}
