package com.brivirix.nfm

/**
 * Whether an account's mail can be restored from an Enterprise Vault.
 */
interface NFMVeritas
