/*
 * Searches the mail server's recipient directory through one suspending call.
 */
package com.rework.foundation.service.mailbox.manager

import com.rework.foundation.model.mailbox.RendaVanRecipient

/**
 * The workspace mail server's API.
 */
interface RendaVanApiManager {
    suspend fun searchRecipients(filter: String): List<RendaVanRecipient>
}
