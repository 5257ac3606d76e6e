package com.rework.foundation.service.vault.manager

/**
 * The workspace backend's office vault service.
 */
interface OfficeVaultManager
