/*
 * A directory that finds nothing, used without the workspace backend.
 */
package com.rework.foundation.service.mailbox.manager

import com.rework.foundation.model.mailbox.RendaVanRecipient

/**
 * The RendaVanApiManager used when the workspace backend is switched off: its directory is empty.
 */
object NoRendaVanApiManagerImpl : RendaVanApiManager {
    /**
     * Every filter, even a blank one, returns an empty list at once.
     */
    override suspend fun searchRecipients(filter: String): List<RendaVanRecipient> = emptyList()
}
