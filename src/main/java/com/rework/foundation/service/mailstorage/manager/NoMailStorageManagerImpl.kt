package com.rework.foundation.service.mailstorage.manager

/**
 * The MailStorageManager used when the workspace backend is switched off: it holds nothing and calls nothing.
 */
object NoMailStorageManagerImpl : MailStorageManager
