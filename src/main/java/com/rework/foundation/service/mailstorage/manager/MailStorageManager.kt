package com.rework.foundation.service.mailstorage.manager

/**
 * The workspace backend's mail storage service.
 */
interface MailStorageManager
