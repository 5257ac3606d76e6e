package com.rework.foundation.model.mailbox

/**
 * A recipient the workspace mail server's directory found.
 */
data class RendaVanRecipient(val name: String?, val email: String)
