package com.rework.foundation.service.vault.manager

/**
 * The OfficeVaultManager used when the workspace backend is switched off: it holds nothing and calls nothing.
 */
object NoOfficeVaultManager : OfficeVaultManager
