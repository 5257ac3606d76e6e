package com.brivirix.hd3.domain.model

/** Where an archived message lives in Enterprise Vault. */
data class EnterpriseVaultMessageItem(val archiveId: String, val savesetId: String)
