package com.brivirix.hd3.domain.model.virtual

/**
 * Whether an account may schedule mail: it may, the workspace turned it off, or the account has no
 * scheduled send at all.
 */
enum class ScheduleSendPermission { Enabled, Disabled, Gone }
